package com.tools.dminibrowser.ui.views.gesturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import app.util.OnActionResultListener;
import app.util.OnDoneListener;
import app.util.OnToggleListener;
import app.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Pattern lock drawn as a 3x3 grid of rings. A drag joins the rings it passes into a pattern,
 * stored as the ring numbers 1..9 in drawing order (for example "1235").
 * With no stored pattern the view is in set mode: the first pattern goes to
 * OnActionResultListener.onOptionSelected(size), which accepts or refuses it, and the second
 * must repeat it (onSuccess stores it, onFailure keeps waiting for a matching repeat).
 * In verify mode each pattern is compared with the stored one and reported through
 * OnToggleListener.onStateChanged; every retryLimit-th miss in a row calls OnDoneListener.onDone.
 */
public class GestureLockViewGroup extends FrameLayout {

    private static final String KEY_GESTURE_PASSWORD = "gesture_lock_password";

    private static final int COLOR_NORMAL = 0xFFBDBDBD;
    private static final int COLOR_SELECTED = 0xFF4A8CE1;
    private static final int COLOR_WRONG = 0xFFFF2500;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    /** Ring numbers 1..9 touched by the current drag, in order. */
    private final List<Integer> mSelected = new ArrayList<>();

    private float mCellSize;
    private float mOffsetX;
    private float mOffsetY;
    private float mTouchX;
    private float mTouchY;
    private boolean mDrawing;
    private boolean mWrong;

    /** True while drawing is checked against the stored pattern. */
    private boolean mPasswordMode;
    /** First pattern of set mode waiting for its repeat, or null. */
    private String mFirstPassword;

    private int mRetryLimit;
    private int mFailCount;

    private OnToggleListener mGestureEventListener;
    private OnActionResultListener mPasswordSettingListener;
    private OnDoneListener mRetryLimitListener;

    public GestureLockViewGroup(Context context) {
        this(context, null);
    }

    public GestureLockViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPasswordMode = isPasswordSet();
    }

    public void setGestureEventListener(OnToggleListener listener) {
        mGestureEventListener = listener;
    }

    public void setGesturePasswordSettingListener(OnActionResultListener listener) {
        mPasswordSettingListener = listener;
    }

    public void setRetryLimit(int limit, OnDoneListener listener) {
        mRetryLimit = limit;
        mRetryLimitListener = listener;
    }

    public String getPassword() {
        return PreferenceHelper.getInstance(getContext()).getString(KEY_GESTURE_PASSWORD, "");
    }

    public void setPassword(String password) {
        PreferenceHelper.getInstance(getContext()).putString(KEY_GESTURE_PASSWORD, password);
    }

    public boolean isPasswordSet() {
        return !TextUtils.isEmpty(getPassword());
    }

    /**
     * Removes the stored pattern and any half-set one; the next patterns set a new one.
     */
    public void clearPassword() {
        setPassword("");
        mFirstPassword = null;
        mPasswordMode = false;
    }

    /**
     * Checks the next patterns against the stored one again, dropping a half-set pattern.
     */
    public void enablePasswordMode() {
        mFirstPassword = null;
        mPasswordMode = true;
        resetAndRedraw();
    }

    /**
     * Clears the drawn pattern from the grid. The set-mode step and the stored pattern stay.
     */
    public void resetAndRedraw() {
        mSelected.clear();
        mDrawing = false;
        mWrong = false;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float side = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        mCellSize = side / 3f;
        mOffsetX = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - side) / 2f;
        mOffsetY = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - side) / 2f;
    }

    private float centerX(int number) {
        return mOffsetX + mCellSize * ((number - 1) % 3 + 0.5f);
    }

    private float centerY(int number) {
        return mOffsetY + mCellSize * ((number - 1) / 3 + 0.5f);
    }

    /**
     * Number 1..9 of the ring under (x, y), or 0 when the point lies between rings.
     */
    private int findCell(float x, float y) {
        float radius = mCellSize * 0.35f;
        for (int n = 1; n <= 9; n++) {
            float dx = x - centerX(n);
            float dy = y - centerY(n);
            if (dx * dx + dy * dy <= radius * radius) {
                return n;
            }
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mCellSize <= 0) {
            return false;
        }
        mTouchX = event.getX();
        mTouchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                resetAndRedraw();
                mDrawing = true;
                addCell(mTouchX, mTouchY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDrawing) {
                    addCell(mTouchX, mTouchY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDrawing) {
                    addCell(mTouchX, mTouchY);
                    mDrawing = false;
                    if (!mSelected.isEmpty()) {
                        onPatternDrawn(toPassword(mSelected));
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                resetAndRedraw();
                break;
        }
        invalidate();
        return true;
    }

    private void addCell(float x, float y) {
        int cell = findCell(x, y);
        if (cell > 0 && !mSelected.contains(cell)) {
            mSelected.add(cell);
        }
    }

    private static String toPassword(List<Integer> cells) {
        StringBuilder sb = new StringBuilder();
        for (int cell : cells) {
            sb.append(cell);
        }
        return sb.toString();
    }

    private void onPatternDrawn(String pattern) {
        if (mPasswordMode) {
            boolean matched = pattern.equals(getPassword());
            mWrong = !matched;
            if (matched) {
                mFailCount = 0;
            } else {
                mFailCount++;
            }
            if (mGestureEventListener != null) {
                mGestureEventListener.onStateChanged(matched);
            }
            if (!matched && mRetryLimit > 0 && mFailCount >= mRetryLimit) {
                mFailCount = 0;
                if (mRetryLimitListener != null) {
                    mRetryLimitListener.onDone();
                }
            }
        } else if (mFirstPassword == null) {
            boolean accepted = mPasswordSettingListener == null
                    || mPasswordSettingListener.onOptionSelected(mSelected.size());
            mWrong = !accepted;
            if (accepted) {
                mFirstPassword = pattern;
            }
        } else if (pattern.equals(mFirstPassword)) {
            setPassword(pattern);
            mFirstPassword = null;
            mPasswordMode = true;
            if (mPasswordSettingListener != null) {
                mPasswordSettingListener.onSuccess();
            }
        } else {
            mWrong = true;
            if (mPasswordSettingListener != null) {
                mPasswordSettingListener.onFailure();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCellSize <= 0) {
            return;
        }
        int activeColor = mWrong ? COLOR_WRONG : COLOR_SELECTED;
        float ringRadius = mCellSize * 0.3f;
        mPaint.setStrokeWidth(mCellSize * 0.02f + 1);
        for (int n = 1; n <= 9; n++) {
            boolean selected = mSelected.contains(n);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(selected ? activeColor : COLOR_NORMAL);
            canvas.drawCircle(centerX(n), centerY(n), ringRadius, mPaint);
            if (selected) {
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(centerX(n), centerY(n), ringRadius * 0.3f, mPaint);
            }
        }
        if (mSelected.isEmpty()) {
            return;
        }
        mPath.reset();
        for (int i = 0; i < mSelected.size(); i++) {
            int n = mSelected.get(i);
            if (i == 0) {
                mPath.moveTo(centerX(n), centerY(n));
            } else {
                mPath.lineTo(centerX(n), centerY(n));
            }
        }
        if (mDrawing) {
            mPath.lineTo(mTouchX, mTouchY);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.argb(160, Color.red(activeColor), Color.green(activeColor), Color.blue(activeColor)));
        mPaint.setStrokeWidth(mCellSize * 0.04f + 1);
        canvas.drawPath(mPath, mPaint);
    }
}
