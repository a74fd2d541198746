/*
 * An item decoration that leaves mSize pixels after each child and paints that gap. getItemOffsets
 * reserves the space below or to the right depending on mMode. onDraw then fills a rectangle in
 * that space for every attached child, spanning the list's inner width or height.
 */
package com.tools.dminibrowser.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Line of size px in one colour after every list row: below the row in a VERTICAL list, to its
 * right in a HORIZONTAL one (the mode takes LinearLayoutManager's orientation values).
 */
public class DividerLine extends RecyclerView.ItemDecoration {

    private final int mMode;
    /**
     * The default thickness is 1 px, and setSize does not itself request a new layout or redraw.
     */
    private int mSize = 1;
    private final Paint mPaint = new Paint();

    public DividerLine(int mode) {
        mMode = mode;
        mPaint.setColor(0xFFE0E0E0);
    }

    public void setSize(int size) {
        mSize = size;
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any mode other than VERTICAL is treated as horizontal, both here and in onDraw.
        if (mMode == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mSize);
        } else {
            outRect.set(0, 0, mSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // RecyclerView gives its children RecyclerView.LayoutParams, which is what this cast
            // relies on.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mMode == LinearLayoutManager.VERTICAL) {
                // Adding the margin and the translation keeps the divider under a row while it
                // animates; for example bottom 200, margin 4 and translation 10.4 give a top of
                // 214.
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mSize, mPaint);
            } else {
                // This is the same calculation along x for horizontal lists, so the divider
                // follows a row that is sliding sideways.
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                c.drawRect(left, parent.getPaddingTop(), left + mSize, parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }
}
