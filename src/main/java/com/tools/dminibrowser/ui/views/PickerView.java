/*
 * A wheel-style picker that shows one selected string in the middle of a white band, with one item
 * above and one below, and lets the user drag through the list in a cycle. The list is rotated in
 * place instead of moving an index. Dragging past half a row moves an item from one end of the
 * list to the other while selectedIndex stays put, so the middle slot shows a new item. On
 * release, a Timer posts ticks to a Handler that eases the leftover offset back to zero and then
 * reports the centered item to the listener.
 */
package com.tools.dminibrowser.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.util.BrowserUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PickerView extends View {
    private float maxTextSize = 80;// 最大textsize
    private float minTextSize = 80;// 最小的textsize

    private float maxAlpha = 255;// 最大透明度
    private float minAlpha = 120;// 最小透明度

    private int defaultTextColor = 666666;

    private OnSelectListener selectListener;
    private Timer timer;
    private ScrollTimerTask scrollTask;
    private Paint backgroundPaint;
    private List<String> items;

    private int viewHeight;// 控件总高度
    private int viewWidth;
    private Paint mPaint;
    private Paint otherTextPaint;
    private Paint dividerPaint;
    /**
     * Drawing also reads the slots at this index minus 1 and plus 1, so both must be in range;
     * after setSelected it equals items.size() / 2.
     */
    private int selectedIndex;// 控件中间的值

    /**
     * Positive while dragged down; rotating the list keeps it within half a row spacing, 1.75 *
     * minTextSize.
     */
    private float scrollOffset = 0;// 滑动的距离
    private boolean isInit = false;
    private boolean scrollEnabled = true;

    private Path mPath = new Path();


    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.selectListener = onSelectListener;
    }

    private void notifySelected() {
        if (selectListener != null)
            selectListener.onSelect(items.get(selectedIndex));
    }

    public void setData(List<String> items) {
        // The caller's list is kept as given, and later rotations reorder it.
        this.items = items;
        selectedIndex = items.size() / 4;
        invalidate();
    }

    public void setSelected(int selected) {
        selectedIndex = selected;
        // Rotates the chosen item to index size / 2 while selectedIndex follows it; for example,
        // 10 items and selected 7 give p = -2, and two rotations move the item to index 5.
        int p = items.size() / 2 - selectedIndex;
        if (p < 0) {
            for (int i = 0; i < -p; i++) {
                rotateToNext();
                selectedIndex--;
            }
        } else if (p > 0) {
            for (int i = 0; i < p; i++) {
                rotateToPrevious();
                selectedIndex++;
            }
        }
        invalidate();
    }

    /**
     * Selects the first equal item; a string that is not in the list changes nothing.
     */
    public void setSelected(String selectedItem) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(selectedItem)) {
                setSelected(i);
                break;
            }
        }
    }

    private void rotateToNext() {
        // The head item moves to the tail, so every other item shifts up one index.
        String topItem = items.get(0);
        items.remove(0);
        items.add(topItem);
    }

    private void rotateToPrevious() {
        String bottomItem = items.get(items.size() - 1);
        items.remove(items.size() - 1);
        items.add(0, bottomItem);
    }

    public PickerView(Context context) {
        super(context);
        init(context);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // Text sizes scale with height: a 600 px view gives a 100 px center size and about 58.8 px
        // for the other items.
        maxTextSize = viewHeight / 6f;
        minTextSize = maxTextSize / 1.7f;
        // Drawing waits for this flag because the sizes and the band path depend on the measured
        // height.
        isInit = true;
        mPath.reset();
        // This uses integer division; with height 600 the band runs from 205 to 395, the same
        // lines the dividers are drawn on.
        mPath.moveTo(0, viewHeight/8*3-20);
        mPath.lineTo(viewWidth, viewHeight/8*3-20);
        mPath.lineTo(viewWidth, viewHeight/8*5+20);
        mPath.lineTo(0, viewHeight/8*5+20);
        mPath.close();
        invalidate();
    }

    private void init(Context context) {
        timer = new Timer();
        items = new ArrayList<String>();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(Color.parseColor("#27655C"));

        otherTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        otherTextPaint.setStyle(Paint.Style.FILL);
        otherTextPaint.setTextAlign(Paint.Align.CENTER);
        otherTextPaint.setColor(Color.parseColor("#5A5C5B"));

        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint.setStrokeWidth(BrowserUtils.dpToPx(context, 1.0F));
        dividerPaint.setColor(Color.parseColor("#d6d2e9"));

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.parseColor("#FFFFFF"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInit)
            drawSelectedItem(canvas);
    }

    private void drawSelectedItem(Canvas canvas) {
        // A quarter of the height serves as the radius, so the centered text shrinks and fades as
        // it is dragged away from the middle.
        float scale = computeScale(viewHeight / 4.0f, scrollOffset);
        float selectTextSize = minTextSize + (maxTextSize - minTextSize) * scale;
        mPaint.setTextSize(selectTextSize);
        mPaint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * scale));

        float x = (float) (viewWidth / 2.0);// 中间
        float y = (float) (viewHeight / 2.0);
        Paint.FontMetricsInt fmi = mPaint.getFontMetricsInt();
        // The baseline places the vertical middle of the font box on y, which centers the text.
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawPath(mPath, backgroundPaint);
        canvas.drawText(items.get(selectedIndex), x, baseline, mPaint);
        canvas.drawLine(0, (float) (viewHeight / 8) + y + 20, viewWidth, (float) (viewHeight / 8) + y + 20, dividerPaint);
        canvas.drawLine(0, y - (float) (viewHeight / 8) -20, viewWidth, y - (float) (viewHeight / 8) - 20, dividerPaint);
        // Each loop runs once, so only the nearest neighbour above and below is drawn.
        for (int i = 1; i < (1 + 1); i++) {
            drawOtherItem(canvas, i, -1);// 上
        }
        for (int i = 1; i < (1 + 1); i++) {
            drawOtherItem(canvas, i, 1);// 下
        }
    }

    private void drawOtherItem(Canvas canvas, int position, int type) {
        // Rows are 3.5 * minTextSize apart; at height 600 that is about 205.9 px, about 1.37 times
        // the 150 px radius, so the scale clamps to 0 and neighbours draw at minimum size and
        // alpha 120.
        float distance = position * 3.5f * minTextSize + type * scrollOffset;
        float scale = computeScale(viewHeight / 4.0f, distance);
        float selectTextSize = minTextSize + (maxTextSize - minTextSize) * scale;
        otherTextPaint.setTextSize(selectTextSize);
        otherTextPaint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * scale));
        float y = (float) (viewHeight / 2.0 + type * distance);
        Paint.FontMetricsInt fmi = otherTextPaint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        // Reads the slots at selectedIndex - 1 and + 1 directly, with no wrap-around.
        canvas.drawText(items.get(selectedIndex + type * position),
                (float) (viewWidth / 2.0), baseline, otherTextPaint);
    }

    /**
     * Computes 1 - (distance / diameter)^2, clamped at 0: full size at the center and none beyond
     * the radius.
     */
    private float computeScale(float diameter, float distance) {
        float distanceRatio = distance / diameter;
        float scale = (float) (1 - Math.pow(distanceRatio, 2));
        return scale < 0 ? 0 : scale;
    }

    private float lastTouchY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handleTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                handleTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
                handleTouchUp(event);
                break;
            default:
                break;
        }
        // Always consuming the event keeps the rest of the gesture coming to this view.
        return true;
    }

    private void handleTouchDown(MotionEvent event) {
        // A new touch stops any settling, leaving the offset where it was so the drag can
        // continue.
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        lastTouchY = event.getY();
    }

    private void handleTouchMove(MotionEvent event) {
        scrollOffset += (event.getY() - lastTouchY);
        // Crossing half a row downward brings the previous item into the middle and wraps the
        // offset back by one row; for example, an offset of 110 with a 205.9 px row becomes about
        // -95.9.
        if (scrollOffset > 3.5f * minTextSize / 2) {
            rotateToPrevious();
            scrollOffset -= 3.5f * minTextSize;
        } else if (scrollOffset < (-3.5f * minTextSize / 2)) {
            rotateToNext();
            scrollOffset += 3.5f * minTextSize;
        }
        lastTouchY = event.getY();
        invalidate();
    }

    private void handleTouchUp(MotionEvent event) {
        // A release without any drag needs no settling and sends no selection.
        if (Math.abs(scrollOffset) < 0.0001) {
            scrollOffset = 0;
            return;
        }
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        scrollTask = new ScrollTimerTask(scrollHandler);
        // Ticks run every 10 ms on the Timer's thread; the task only posts a message, so the
        // offset changes on the Handler's thread.
        timer.schedule(scrollTask, 0, 10);
    }

    /**
     * Created without a Looper, the Handler runs on the thread that built the view.
     */
    Handler scrollHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Each tick moves the offset 2 px toward zero; once it is under 2 px, it snaps to
            // zero, the task is cancelled and the centered item is reported, but only if a task
            // was active.
            if (Math.abs(scrollOffset) < 2) {
                scrollOffset = 0;
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                    notifySelected();
                }
            } else
                scrollOffset -= scrollOffset / Math.abs(scrollOffset) * 2;
            invalidate();
        }
    };

    class ScrollTimerTask extends TimerTask {
        Handler handler;

        public ScrollTimerTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }

    public void setCanScroll(boolean canScroll) {
        this.scrollEnabled = canScroll;
    }

    public interface OnSelectListener {
        void onSelect(String selectedItem);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When scrolling is off, the view receives no touch events at all and returns false to its
        // parent.
        if (scrollEnabled) {
            return super.dispatchTouchEvent(ev);
        }

        return false;
    }
}
