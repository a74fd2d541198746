/*
 * Draws a draggable bubble and moves its overlay window by editing the layout params it was given
 * and pushing them to the WindowManager. setParams must be called before touches can drag it; the
 * static size fields are filled at construction.
 */
package com.tools.dminibrowser.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * Round floating bubble shown as an overlay window by FloatWindowManager. Dragging it moves the
 * window through the layout params handed in with setParams.
 */
public class FloatWindowView extends View {

    /** Size of the bubble in px, set by the constructor for the window's layout params. */
    public static int viewWidth;
    public static int viewHeight;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final WindowManager mWindowManager;
    private WindowManager.LayoutParams mParams;
    private float mDownRawX;
    private float mDownRawY;
    private int mDownX;
    private int mDownY;

    public FloatWindowView(Context context, FloatWindowListener listener) {
        super(context);
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // 55 dp square; being static, the size is shared by all instances and rewritten by each
        // one built.
        viewWidth = Math.round(55 * getResources().getDisplayMetrics().density);
        viewHeight = viewWidth;
    }

    public void setParams(WindowManager.LayoutParams params) {
        mParams = params;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored: the view always takes the static size.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Radius fits the smaller side; a white dot at 35% of it sits on the translucent blue
        // disc.
        float r = Math.min(getWidth(), getHeight()) / 2f;
        mPaint.setColor(0xCC4A8CE1);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, mPaint);
        mPaint.setColor(0xFFFFFFFF);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r * 0.35f, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no window params there is nothing to move, so default View handling applies.
        if (mParams == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates stay valid while the window itself moves under the
                // finger.
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mDownX = mParams.x;
                mDownY = mParams.y;
                return true;
            case MotionEvent.ACTION_MOVE:
                // The window follows the finger's total offset since down: down at raw (100, 200)
                // with params (10, 20), then a move to (130, 190), gives (40, 10).
                mParams.x = mDownX + Math.round(event.getRawX() - mDownRawX);
                mParams.y = mDownY + Math.round(event.getRawY() - mDownRawY);
                try {
                    mWindowManager.updateViewLayout(this, mParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Up is consumed, with no click.
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface FloatWindowListener {
    }
}
