package app.util;

import android.graphics.Rect;
import android.view.View;

/**
 * Gives StickyHeaderHelper the space around a header view.
 */
public interface RectProvider {

    /**
     * Fills outRect with the header's margins on each side.
     */
    void getRect(Rect outRect, View header);
}
