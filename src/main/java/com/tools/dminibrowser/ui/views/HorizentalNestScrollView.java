/*
 * A NestedScrollView that leaves a gesture to its children whenever the finger has moved at least
 * as far sideways as vertically since touch-down, so horizontal scrollers inside it still get
 * those moves.
 */
package com.tools.dminibrowser.ui.views;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HorizentalNestScrollView extends NestedScrollView {

    private float downX;
    private float downY;

    public HorizentalNestScrollView(Context context) {
        this(context, null);
    }

    public HorizentalNestScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizentalNestScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveY = ev.getY();
                float moveX = ev.getX();
                float dy = Math.abs(moveY - downY);
                float dx = Math.abs(moveX - downX);
                // Returning false leaves horizontal and even diagonal moves to the child; for
                // example, dx 30 and dy 10 is not intercepted, while dx 10 and dy 30 goes on to
                // the normal vertical-scroll check.
                if (dy <= dx) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
