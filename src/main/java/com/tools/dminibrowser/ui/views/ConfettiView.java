/*
 * Animates a fixed set of 60 rotating strips that fall through the view and wrap back to the top.
 * onSizeChanged seeds each strip, onDraw advances it by the real time since the last frame and
 * schedules the next one, and the shared frame timestamp is reset whenever timing must restart.
 */
package com.tools.dminibrowser.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * Coloured paper strips falling and turning over the whole view. It animates by itself while it
 * is shown and stops when hidden.
 */
public class ConfettiView extends View {

    private static final int COUNT = 60;
    private static final int[] COLORS = {0xFFE53935, 0xFFFFB300, 0xFF43A047, 0xFF1E88E5, 0xFF8E24AA, 0xFF00ACC1};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random mRandom = new Random();
    private final float[] mX = new float[COUNT];
    private final float[] mY = new float[COUNT];
    private final float[] mSpeed = new float[COUNT];
    private final float[] mAngle = new float[COUNT];
    private final float[] mSpin = new float[COUNT];
    private final int[] mColor = new int[COUNT];
    private final float mPieceSize;
    private long mLastFrame;

    public ConfettiView(Context context) {
        this(context, null);
    }

    public ConfettiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPieceSize = 6 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Strips start in the band one view-height above the top, falling 0.2 to 0.5 heights and
        // turning 90 to 360 degrees per second; colours cycle through COLORS by index.
        for (int i = 0; i < COUNT; i++) {
            mX[i] = mRandom.nextFloat() * w;
            mY[i] = mRandom.nextFloat() * h - h;
            mSpeed[i] = (0.2f + mRandom.nextFloat() * 0.3f) * h;
            mAngle[i] = mRandom.nextFloat() * 360;
            mSpin[i] = 90 + mRandom.nextFloat() * 270;
            mColor[i] = COLORS[i % COLORS.length];
        }
        // Zero means no previous frame, so the next draw moves nothing.
        mLastFrame = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Returning here also skips scheduling the next frame.
        if (w == 0 || h == 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // Time steps are capped at 100 ms, so after a 2 s stall strips move as if 0.1 s passed.
        float seconds = mLastFrame == 0 ? 0 : Math.min(now - mLastFrame, 100) / 1000f;
        mLastFrame = now;
        for (int i = 0; i < COUNT; i++) {
            mY[i] += mSpeed[i] * seconds;
            mAngle[i] += mSpin[i] * seconds;
            // A strip that left the bottom starts again above the top.
            if (mY[i] > h + mPieceSize) {
                mY[i] = -mPieceSize;
                mX[i] = mRandom.nextFloat() * w;
            }
            mPaint.setColor(mColor[i]);
            canvas.save();
            canvas.translate(mX[i], mY[i]);
            canvas.rotate(mAngle[i]);
            // A 12 by 6 dp rectangle centred on the strip's position.
            canvas.drawRect(-mPieceSize, -mPieceSize / 2, mPieceSize, mPieceSize / 2, mPaint);
            canvas.restore();
        }
        // The loop continues only while the view and its ancestors are visible; otherwise the
        // timestamp is cleared so resuming does not count the hidden time.
        if (isShown()) {
            postInvalidateOnAnimation();
        } else {
            mLastFrame = 0;
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Invalidating on becoming visible restarts the loop that onDraw ended.
        mLastFrame = 0;
        if (visibility == VISIBLE) {
            invalidate();
        }
    }
}
