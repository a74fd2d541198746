/*
 * computeOffsets is the entry point. computeStickyOffset places the header either just before its
 * item or pinned at the clip padding. When buffered is set and hasHeaderOverlap sees the next
 * group's header closing in, adjustForPushedHeader shifts the header back by the overlap.
 * findTopmostChild and isHeaderOverlapping pick the first child that this header does not cover,
 * scanning from the last child in reverse layouts. Spacing around headers comes from rectProvider,
 * and orientation and reverse flags come from orientationProvider on every call.
 */
package app.util;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Computes where a sticky header is drawn over a RecyclerView, and pushes it aside when the next
 * group's header arrives. Items share a header when getHeaderId returns the same id; a negative id
 * means no header.
 */
public class StickyHeaderHelper {

    private final StickyAdapter adapter;
    private final HeaderViewProvider headerProvider;
    private final OrientationProvider orientationProvider;
    private final RectProvider rectProvider;

    /**
     * Scratch rects refilled by every getRect call; a method must finish reading one before it
     * calls another method that refills it, and all calls belong on one thread.
     */
    private final Rect mTempRect1 = new Rect();
    private final Rect mTempRect2 = new Rect();

    public StickyHeaderHelper(StickyAdapter adapter, HeaderViewProvider headerProvider, OrientationProvider orientationProvider, RectProvider rectProvider) {
        this.adapter = adapter;
        this.headerProvider = headerProvider;
        this.orientationProvider = orientationProvider;
        this.rectProvider = rectProvider;
    }

    public boolean isHeaderEdgeReached(View header, int orientation, int position) {
        // True when the header's leading edge is at or before the inset's leading value (for
        // example, a header top of 8 or less against a top inset of 8) and the item has a header.
        boolean atEdge;
        rectProvider.getRect(mTempRect1, header);
        if (orientation == LinearLayoutManager.VERTICAL) {
            atEdge = header.getTop() <= mTempRect1.top;
        } else {
            atEdge = header.getLeft() <= mTempRect1.left;
        }
        return atEdge && adapter.getHeaderId(position) >= 0;
    }

    /**
     * Checks if an item is at the edge of a header section.
     * @param position index of the item to check
     * @param reverse boolean indicating whether to check forward or backward
     * @return boolean indicating whether item is at the edge of a header section.
     */
    public boolean isItemAtGroupEdge(int position, boolean reverse) {
        if (isInvalidPosition(position)) {
            return false;
        }
        // The group id is compared with the previous item's, or the next item's when reverse is
        // set: ids [5, 5, 7] give an edge at position 2 but not at 1. A neighbour outside the list
        // gets -1, so position 0 (or the last position when reversed) is always an edge.
        long headerId = adapter.getHeaderId(position);
        if (headerId < 0) {
            return false;
        }

        int offset = reverse? 1: -1;
        int newPos = position + offset;
        long nextId = isInvalidPosition(newPos) ? -1 : adapter.getHeaderId(newPos);
        return position == (reverse? adapter.getItemCount() -1 : 0)
                || headerId != nextId;
    }

    private boolean isInvalidPosition(int position) {
        return position < 0 || position >= adapter.getItemCount();
    }

    public void computeOffsets(Rect outRect, RecyclerView rv, View header, View itemView, boolean buffered){

        // outRect ends up holding the header's bounds in parent coordinates.
        int orientation = orientationProvider.getOrientation(rv);
        computeStickyOffset(outRect, rv, header, itemView, orientation);

        if (buffered && hasHeaderOverlap(rv, header)) {
            // Repeats the lookup inside hasHeaderOverlap, which returns only a boolean, to get the
            // child whose group is pushing.
            View top = findTopmostChild(rv, header);
            int itemPosition = rv.getChildAdapterPosition(top);
            View nextHeader = headerProvider.getHeaderView(rv, itemPosition);
            adjustForPushedHeader(rv, orientation, outRect, header, top, nextHeader);
        }
    }

    /**
     * Calculate bounds of the sticky header.
     */
    private void computeStickyOffset(Rect outRect, RecyclerView parent, View header, View firstView, int orientation) {
        int clipTopPadding;
        int clipLeftPadding;
        int headerLeftMargin = 0;
        int headerTopMargin = 0;
        final int headerMarginStart;
        int headerTop = 0;
        rectProvider.getRect(mTempRect1, header);


        // The first view's margins are subtracted so that the header lines up with the item's
        // outer edge.
        ViewGroup.LayoutParams layoutParams = firstView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            headerLeftMargin = marginLayoutParams.leftMargin;
            headerTopMargin = marginLayoutParams.topMargin;
        }

        if (orientation == LinearLayoutManager.VERTICAL) {
            clipTopPadding = getClipTopPadding(parent);
            // Takes the later of two positions: directly above the item, or pinned at the clip
            // padding plus the top inset. With zero insets and a 60 px header, an item top of 200
            // gives max(140, 0) = 140, and an item top of 40 gives max(-20, 0) = 0, so the header
            // sticks.
            headerTop = Math.max(firstView.getTop() - headerTopMargin - header.getHeight() - mTempRect1.bottom,
                    clipTopPadding + mTempRect1.top);

            outRect.set(firstView.getLeft() - headerLeftMargin + mTempRect1.left,
                    headerTop,
                    0,
                    0);

        } else {
            clipLeftPadding = getClipLeftPadding(parent);
            headerMarginStart = Math.max(firstView.getLeft() - headerLeftMargin - header.getWidth() - mTempRect1.right,
                    clipLeftPadding + mTempRect1.left);

            outRect.set(headerMarginStart,
                    firstView.getTop() - headerTopMargin + mTempRect1.top,
                    0,
                    0);
        }

        // The size comes from the header's last layout, so the header must be measured and laid
        // out first.
        outRect.right = outRect.left + header.getWidth();
        outRect.bottom = outRect.top + header.getHeight();
    }

    private boolean hasHeaderOverlap(RecyclerView parent, View header) {
        View topChild = findTopmostChild(parent, header);
        int topChildPosition = parent.getChildAdapterPosition(topChild);
        if (topChildPosition == RecyclerView.NO_POSITION) {
            return false;
        }
        boolean reverseLayout = orientationProvider.isReverseLayout(parent);
        // Position 0 never pushes; only a topmost child that starts a new group brings a different
        // header that can collide with this one.
        if (topChildPosition > 0 && isItemAtGroupEdge(topChildPosition, reverseLayout)) {
            // find next header
            View nextHeader = headerProvider.getHeaderView(parent, topChildPosition);
            rectProvider.getRect(mTempRect1, nextHeader);
            rectProvider.getRect(mTempRect2, header);
            if (orientationProvider.getOrientation(parent) == LinearLayoutManager.VERTICAL) {
                // Example with zero insets and padding: a topmost child top of 100 and a 60 px
                // next header give 40, and with this header's bottom at 60, 40 < 60 reports a
                // push.
                int nextHeaderTop = topChild.getTop() - mTempRect1.bottom - nextHeader.getHeight() - mTempRect1.top;
                int ownHeaderBottom = parent.getPaddingTop() + header.getBottom() + mTempRect2.top + mTempRect2.bottom;
                // we have a pushing next header
                if (nextHeaderTop < ownHeaderBottom) {
                    return true;
                }
            } else {
                int nextHeaderStart = topChild.getLeft() - mTempRect1.right - nextHeader.getWidth() - mTempRect1.left;
                int ownHeaderEnd = parent.getPaddingLeft() + header.getRight() + mTempRect2.left + mTempRect2.right;
                if (nextHeaderStart < ownHeaderEnd) {
                    return true;
                }
            }
        }
        return false;
    }

    private void adjustForPushedHeader(RecyclerView parent, int orientation, Rect outRect, View header, View top, View nextHeader) {
        rectProvider.getRect(mTempRect1, nextHeader);
        rectProvider.getRect(mTempRect2, header);
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Continuing that example: bufferedHeaderBottom is 0 and nextHeaderTop = 100 - 60 - 60
            // = -20, so outRect.top moves up by 20.
            int bufferedHeaderBottom = getClipTopPadding(parent) + mTempRect2.top + mTempRect2.bottom;
            int nextHeaderTop = top.getTop() - nextHeader.getHeight() - mTempRect1.bottom
                    - mTempRect1.top - header.getHeight() - bufferedHeaderBottom;
            if (nextHeaderTop < bufferedHeaderBottom) {
                outRect.top += nextHeaderTop;
            }
        } else {
            int bufferedHeaderRight = getClipLeftPadding(parent) + mTempRect2.left + mTempRect2.right;
            int nextHeaderLeft = top.getLeft() - nextHeader.getWidth() - mTempRect1.right
                    - mTempRect1.left - header.getWidth() - bufferedHeaderRight;
            if (nextHeaderLeft < bufferedHeaderRight) {
                outRect.left += nextHeaderLeft;
            }
        }
    }

    /**
     * Finds the topmost child of the RecyclerView that is not covered by the header.
     *
     * @param parent The RecyclerView used to check the children.
     * @param header The current sticky header view.
     * @return The first child view, in layout order, not covered by the header, or null.
     */
    private View findTopmostChild(RecyclerView parent, View header) {
        boolean reverseLayout = orientationProvider.isReverseLayout(parent);
        final int childCount = parent.getChildCount();
        // Reverse layouts scan from the last child down; the method returns null if every child is
        // covered or there are no children.
        int start = reverseLayout ? childCount - 1 : 0;
        int inc = reverseLayout ? -1 : 1;
        for (int i = start; i >= 0 && i <= parent.getChildCount() -1; i += inc) {
            final View child = parent.getChildAt(i);
            if (!isHeaderOverlapping(parent, child, header, orientationProvider.getOrientation(parent))) {
                return child;
            }
        }
        return null;
    }

    private boolean isHeaderOverlapping(RecyclerView parent, View child, View header, int orientation) {
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                .getLayoutParams();
        rectProvider.getRect(mTempRect1, header);
        final int childAdapterPosition = parent.getChildAdapterPosition(child);
        // A child with no adapter position, or whose header is a different object, counts as
        // uncovered, so findTopmostChild returns it at once.
        if (childAdapterPosition == RecyclerView.NO_POSITION
                || headerProvider.getHeaderView(parent, childAdapterPosition) != header) {
            return false;
        }

        if (orientation == LinearLayoutManager.VERTICAL) {
            // Compares the child's outer leading edge with the header's far edge plus clip padding
            // and both insets; a strictly smaller value means the child is covered.
            final int childTop = child.getTop() - params.topMargin;
            final int headerBottom = header.getBottom() + getClipTopPadding(parent) + mTempRect1.bottom + mTempRect1.top;
            return childTop < headerBottom;
        } else {
            final int childStart = child.getLeft() - params.leftMargin;
            final int headerEnd = header.getRight() + getClipLeftPadding(parent)
                    + mTempRect1.right
                    + mTempRect1.left;
            return childStart < headerEnd;
        }
    }


    private int getClipTopPadding(RecyclerView parent) {
        // When the layout manager clips to padding, headers pin inside the parent's padding;
        // otherwise they pin at 0.
        return parent.getLayoutManager().getClipToPadding() ? parent.getPaddingTop() : 0;
    }

    private int getClipLeftPadding(RecyclerView parent) {
        return parent.getLayoutManager().getClipToPadding() ? parent.getPaddingLeft() : 0;
    }


}
