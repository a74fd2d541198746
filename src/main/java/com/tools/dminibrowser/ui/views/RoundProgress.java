/*
 * Draws a translucent disc with a faint ring, a white arc that starts at the top and covers
 * mProgress of the circle, and a white cross. animateProgress drives mProgress linearly from 0 to
 * 1 and redraws on every frame. The AnimEndListener is called only when a run ends without being
 * cancelled, either by a newer animateProgress call or by the view being detached from its window.
 */
package com.tools.dminibrowser.ui.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Circular countdown: a ring whose arc fills once over the given duration, then tells its
 * AnimEndListener.
 */
public class RoundProgress extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mStrokeWidth;
    /** Filled part of the ring, 0 to 1. */
    private float mProgress;
    private ValueAnimator mAnimator;
    private AnimEndListener mEndAnimListener;

    public RoundProgress(Context context) {
        this(context, null);
    }

    public RoundProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 3 dp, so at density 3.0 it is 9 px; onDraw also uses it to inset the oval.
        mStrokeWidth = 3 * getResources().getDisplayMetrics().density;
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setEndAnimListener(AnimEndListener listener) {
        mEndAnimListener = listener;
    }

    /**
     * Fills the ring from empty in duration milliseconds.
     */
    public void animateProgress(int duration) {
        if (mAnimator != null) {
            // Cancelling the previous run stops two animators from writing mProgress at once, and
            // its cancel flag keeps it from reporting an end.
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(duration);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            // This flag belongs to each animator. cancel() also triggers onAnimationEnd, so the
            // flag keeps a cancelled run from calling onFinished.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled && mEndAnimListener != null) {
                    mEndAnimListener.onFinished();
                }
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops frame updates once the view leaves the window, and because the run
        // counts as cancelled, the listener is not told.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mStrokeWidth / 2;
        // Insetting by half the stroke keeps the whole stroke inside the view; with a 9 px stroke
        // the oval runs from 4.5 px to width minus 4.5 px.
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0x66000000);
        canvas.drawOval(mRect, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(0x66FFFFFF);
        canvas.drawOval(mRect, mPaint);
        mPaint.setColor(0xFFFFFFFF);
        // The arc starts at -90 degrees (twelve o'clock) and sweeps clockwise, so a mProgress of
        // 0.25 draws a 90-degree quarter arc.
        canvas.drawArc(mRect, -90, 360 * mProgress, false, mPaint);
        // A cross in the middle marks it as the close control.
        float c = getWidth() / 2f;
        float m = getHeight() / 2f;
        // Each cross arm reaches a seventh of the smaller side from the centre; in a 70 px view d
        // is 10, so the cross spans 20 px.
        float d = Math.min(getWidth(), getHeight()) / 7f;
        // The cross uses the same white stroke paint that the arc was just drawn with.
        canvas.drawLine(c - d, m - d, c + d, m + d, mPaint);
        canvas.drawLine(c - d, m + d, c + d, m - d, mPaint);
    }

    public interface AnimEndListener {
        void onFinished();
    }
}
