package app.util;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Adapter for sticky headers; getHeaderId returns an item's header group id, negative for no
 * header.
 */
public interface StickyAdapter<VH extends RecyclerView.ViewHolder> {
    VH createHeadViewHolder(ViewGroup viewGroup);

    void bindHeadItem(VH viewHolder, int position);

    int getItemCount();

    long getHeaderId(int position);
}
