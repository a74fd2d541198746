package app.util;

import android.support.v7.widget.RecyclerView;

/**
 * Tells StickyHeaderHelper how a RecyclerView lays out its items.
 */
public interface OrientationProvider {

    /**
     * LinearLayoutManager.VERTICAL or HORIZONTAL.
     */
    int getOrientation(RecyclerView recyclerView);

    boolean isReverseLayout(RecyclerView recyclerView);
}
