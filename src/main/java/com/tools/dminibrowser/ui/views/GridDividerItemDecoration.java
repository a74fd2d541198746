/*
 * Draws thin dividers between the cells of a grid RecyclerView and reserves space for them.
 * getItemOffsets leaves room to the right of and below each cell, except on the last column and
 * the last row. onDraw paints a right divider beside every attached child and a bottom divider
 * below each attached child but the last. Divider sizes are cached per adapter position in two
 * sparse arrays, filled lazily by getItemOffsets and refreshed on every draw. Each divider comes
 * from a DividerProvider registered for the item's view type, or else from the shared default
 * drawable.
 */
package com.tools.dminibrowser.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.tools.dminibrowser.R;

public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    /**
     * Maps adapter position to the right divider's thickness; getItemOffsets reads it for
     * outRect.right.
     */
    private final SparseIntArray rightDividerHeights = new SparseIntArray();
    private final SparseIntArray bottomDividerHeights = new SparseIntArray();
    private final SparseArray<DividerProvider> dividerProviders = new SparseArray();
    private Drawable defaultBottomDivider;
    private Drawable defaultRightDivider;
    /**
     * Compared against 1, the layout managers' vertical orientation constant, to decide which axis
     * holds the spans.
     */
    private int mOrientation;

    public GridDividerItemDecoration(Context context, int orientation) {
        this.initDividers(context);
        this.setOrientation(orientation);
    }

    private void initDividers(Context context) {
        // Both defaults are the same Drawable instance, so setting bounds for one moves the other.
        // Each is drawn right after its bounds are set.
        // The color gets the thickness of the theme's list divider.
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        // Only this drawable's intrinsic size is used; the theme divider itself is never drawn.
        Drawable listDivider = a.getDrawable(0);
        a.recycle();
        GradientDrawable divider = new GradientDrawable();
        divider.setColor(context.getResources().getColor(R.color.color_center_home_search_black));
        divider.setSize(listDivider.getIntrinsicWidth(), listDivider.getIntrinsicHeight());
        this.defaultRightDivider = divider;
        this.defaultBottomDivider = this.defaultRightDivider;
    }

    public void setOrientation(int orientation) {
        this.mOrientation = orientation;
    }

    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        this.drawRightDividers(c, parent);
        this.drawBottomDividers(c, parent);
    }

    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = this.getSpanCount(parent);
        // The count comes from the adapter, not from attached children, so the edge tests see the
        // whole data set.
        int childCount = parent.getAdapter().getItemCount();
        int itemPosition = parent.getChildAdapterPosition(view);
        // Heights are computed once per position and then reused; drawing later overwrites them
        // with the size actually drawn.
        if (this.rightDividerHeights.indexOfKey(itemPosition) < 0) {
            this.rightDividerHeights.put(itemPosition, this.getRightDivider(parent, itemPosition).getIntrinsicHeight());
        }

        if (this.bottomDividerHeights.indexOfKey(itemPosition) < 0) {
            this.bottomDividerHeights.put(itemPosition, this.getBottomDivider(parent, itemPosition).getIntrinsicHeight());
        }

        outRect.set(0, 0, this.rightDividerHeights.get(itemPosition), this.bottomDividerHeights.get(itemPosition));
        // Edge cells lose the offset on that side, so no gap is left along the grid's outer
        // border.
        if (this.isBottomEdge(itemPosition, spanCount, childCount)) {
            outRect.bottom = 0;
        }

        if (this.isRightEdge(itemPosition, spanCount, childCount)) {
            outRect.right = 0;
        }

    }

    private boolean isRightEdge(int pos, int spanCount, int childCount) {
        if (this.mOrientation == 1) {
            // Vertical grid: spans are columns, so every spanCount-th item ends a row; with
            // spanCount 4, positions 3, 7 and 11 are right edges.
            return (pos + 1) % spanCount == 0;
        } else {
            // Horizontal grid: the last, possibly partial, column forms the right edge; with 10
            // items and spanCount 4, 10 % 4 = 2, so positions 8 and 9 qualify.
            int bottomCount = childCount % spanCount;
            // A remainder of 0 means the last line is full, so all spanCount items in it count.
            bottomCount = bottomCount == 0 ? spanCount : bottomCount;
            return pos >= childCount - bottomCount;
        }
    }

    private boolean isBottomEdge(int pos, int spanCount, int childCount) {
        if (this.mOrientation == 1) {
            // Vertical grid: the last row is the bottom edge; with 8 items and spanCount 4 the
            // remainder is 0, bottomCount becomes 4, and positions 4 to 7 qualify.
            int bottomCount = childCount % spanCount;
            bottomCount = bottomCount == 0 ? spanCount : bottomCount;
            return pos >= childCount - bottomCount;
        } else {
            // Horizontal grid: spans are rows, so every spanCount-th item sits at the bottom of
            // its column.
            return (pos + 1) % spanCount == 0;
        }
    }

    /**
     * Only the two grid managers report spans; with any other layout manager, getItemOffsets
     * throws.
     */
    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        } else {
            throw new UnsupportedOperationException("the GridDividerItemDecoration can only be used in the RecyclerView which use a GridLayoutManager or StaggeredGridLayoutManager");
        }
    }

    public void drawBottomDividers(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childSize = parent.getChildCount();

        // The loop stops one short, so the last attached child gets no bottom divider.
        for (int i = 0; i < childSize - 1; ++i) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            Drawable bottomDivider = this.getBottomDivider(parent, params.getViewAdapterPosition());
            // Adding the translation keeps the divider attached to a child while the child is
            // animated.
            int top = child.getBottom() + params.bottomMargin + Math.round(ViewCompat.getTranslationY(child));
            int bottom = top + bottomDivider.getIntrinsicHeight();
            // Refreshes the cached height so that later getItemOffsets calls match what was drawn.
            this.bottomDividerHeights.put(params.getViewAdapterPosition(), bottomDivider.getIntrinsicHeight());
            bottomDivider.setBounds(left, top, right, bottom);
            bottomDivider.draw(c);
        }

    }

    public void drawRightDividers(Canvas c, RecyclerView parent) {
        // Right dividers span the parent's full padded height, not only the child's height.
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        int childSize = parent.getChildCount();

        for (int i = 0; i < childSize; ++i) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            Drawable rightDivider = this.getRightDivider(parent, params.getViewAdapterPosition());
            int left = child.getRight() + params.rightMargin + Math.round(ViewCompat.getTranslationX(child));
            // The thickness is the drawable's intrinsic height, the same value that is cached for
            // outRect.right.
            int right = left + rightDivider.getIntrinsicHeight();
            this.rightDividerHeights.put(params.getViewAdapterPosition(), rightDivider.getIntrinsicHeight());
            rightDivider.setBounds(left, top, right, bottom);
            rightDivider.draw(c);
        }

    }

    /**
     * Looks up a provider by the item's view type; types without a provider fall back to the
     * default drawable.
     */
    private Drawable getBottomDivider(RecyclerView parent, int childAdapterPosition) {
        int itemViewType = parent.getAdapter().getItemViewType(childAdapterPosition);
        DividerProvider dividerProvider = this.dividerProviders.get(itemViewType);
        return dividerProvider != null ? dividerProvider.getBottomDivider(parent, childAdapterPosition) : this.defaultBottomDivider;
    }

    private Drawable getRightDivider(RecyclerView parent, int childAdapterPosition) {
        int itemViewType = parent.getAdapter().getItemViewType(childAdapterPosition);
        DividerProvider dividerProvider = this.dividerProviders.get(itemViewType);
        return dividerProvider != null ? dividerProvider.getRightDivider(parent, childAdapterPosition) : this.defaultRightDivider;
    }

    /**
     * Supplies per-position divider drawables for one view type; the intrinsic height of each
     * returned drawable sets both the reserved space and the drawn thickness.
     */
    public interface DividerProvider {
        Drawable getRightDivider(RecyclerView parent, int position);

        Drawable getBottomDivider(RecyclerView parent, int position);
    }
}
