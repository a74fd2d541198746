/*
 * An item decoration that reserves space for group headers and draws them. getItemOffsets and
 * onDrawOver both ask StickyHeaderHelper whether a row sits at a group edge. Both get header views
 * from mHeaderProvider, which creates, binds, measures and lays out a header the first time its id
 * appears, then reuses it from mHeaderViews. Where each header is drawn comes from the helper's
 * computeOffsets, which receives the orientation and margin providers defined here.
 */
package com.tools.dminibrowser.ui.views.recyclerview_sticky;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import app.util.HeaderViewProvider;
import app.util.OrientationProvider;
import app.util.RectProvider;
import app.util.StickyAdapter;
import app.util.StickyHeaderHelper;

/**
 * Draws the adapter's group headers (made by createHeadViewHolder/bindHeadItem) above the first
 * row of each group, and keeps the header of the top group stuck to the list's top edge until the
 * next group's header pushes it away. Header views are made once per getHeaderId value.
 * Works with a LinearLayoutManager.
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {

    private final StickyAdapter mAdapter;
    /**
     * Headers are keyed by getHeaderId, and a cached view is never rebound here, so later data
     * changes for that id do not reach its header.
     */
    private final LongSparseArray<View> mHeaderViews = new LongSparseArray<>();
    private final Rect mTempRect = new Rect();
    private final Rect mHeaderBounds = new Rect();

    private final OrientationProvider mOrientationProvider = new OrientationProvider() {
        @Override
        public int getOrientation(RecyclerView recyclerView) {
            // The layout manager must be a LinearLayoutManager or a subclass of it, because the
            // unchecked cast fails for any other type.
            return ((LinearLayoutManager) recyclerView.getLayoutManager()).getOrientation();
        }

        @Override
        public boolean isReverseLayout(RecyclerView recyclerView) {
            return ((LinearLayoutManager) recyclerView.getLayoutManager()).getReverseLayout();
        }
    };

    /** A header's margins, from its layout params. */
    private final RectProvider mRectProvider = new RectProvider() {
        @Override
        public void getRect(Rect rect, View view) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                // The rect holds margins, not coordinates: right and bottom carry the right and
                // bottom margin widths.
                rect.set(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
            } else {
                // Plain LayoutParams have no margins, so all four margins count as zero.
                rect.set(0, 0, 0, 0);
            }
        }
    };

    private final HeaderViewProvider mHeaderProvider = new HeaderViewProvider() {
        @Override
        public View getHeaderView(RecyclerView parent, int position) {
            long headerId = mAdapter.getHeaderId(position);
            View header = mHeaderViews.get(headerId);
            if (header == null) {
                RecyclerView.ViewHolder holder = mAdapter.createHeadViewHolder(parent);
                // The header is bound with the position of the first row that asks for this id,
                // and other rows with the same id reuse that binding.
                mAdapter.bindHeadItem(holder, position);
                header = holder.itemView;
                if (header.getLayoutParams() == null) {
                    // getChildMeasureSpec below reads width and height from the params, so a
                    // header without params defaults to full width and wrapped height.
                    header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                int widthSpec;
                int heightSpec;
                if (mOrientationProvider.getOrientation(parent) == LinearLayoutManager.VERTICAL) {
                    widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
                    // A vertical list fixes the header width to the list width and leaves its
                    // height free; a horizontal list does the reverse.
                    heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
                } else {
                    widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.UNSPECIFIED);
                    heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.EXACTLY);
                }
                // The list padding is subtracted, so a MATCH_PARENT header in a 1080 px list with
                // 16 px padding on each side measures 1048 px wide.
                int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                        parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams().width);
                int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                        parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height);
                header.measure(childWidth, childHeight);
                // The header is laid out at the origin, and drawing later translates the canvas to
                // its place instead of moving the view.
                header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
                mHeaderViews.put(headerId, header);
            }
            return header;
        }
    };

    private final StickyHeaderHelper mHelper;

    public StickyRecyclerHeadersDecoration(StickyAdapter adapter) {
        mAdapter = adapter;
        mHelper = new StickyHeaderHelper(adapter, mHeaderProvider, mOrientationProvider, mRectProvider);
    }

    /**
     * Leaves room for a header above (or before) the first row of each group.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // Rows without an adapter position, such as ones being removed, get no header space.
        if (position == RecyclerView.NO_POSITION
                || !mHelper.isItemAtGroupEdge(position, mOrientationProvider.isReverseLayout(parent))) {
            return;
        }
        View header = mHeaderProvider.getHeaderView(parent, position);
        mRectProvider.getRect(mTempRect, header);
        if (mOrientationProvider.getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            // The space above the row is the header height plus its top and bottom margins; for
            // example 48 + 8 + 8 gives 64 px.
            outRect.top = header.getHeight() + mTempRect.top + mTempRect.bottom;
        } else {
            outRect.left = header.getWidth() + mTempRect.left + mTempRect.right;
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        // An empty list or adapter has nothing to stick, so the method returns without drawing.
        if (parent.getChildCount() <= 0 || mAdapter.getItemCount() <= 0) {
            return;
        }
        int orientation = mOrientationProvider.getOrientation(parent);
        boolean reverse = mOrientationProvider.isReverseLayout(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View itemView = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(itemView);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            // The row that reached the top edge carries its group's stuck header.
            boolean sticky = mHelper.isHeaderEdgeReached(itemView, orientation, position);
            // A row that is both sticky and at a group edge still draws its header only once.
            if (sticky || mHelper.isItemAtGroupEdge(position, reverse)) {
                View header = mHeaderProvider.getHeaderView(parent, position);
                mHelper.computeOffsets(mHeaderBounds, parent, header, itemView, sticky);
                // Saving and restoring keeps this translation from shifting the next header drawn.
                canvas.save();
                canvas.translate(mHeaderBounds.left, mHeaderBounds.top);
                header.draw(canvas);
                canvas.restore();
            }
        }
    }
}
