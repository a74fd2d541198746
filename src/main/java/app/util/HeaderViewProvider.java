/*
 * Supplies the header view for a RecyclerView adapter position.
 */
package app.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface HeaderViewProvider {
    View getHeaderView(RecyclerView parent, int position);
}
