/*
 * Lists open tabs as fixed-width cards with a title, a screenshot and a close button, using the
 * tag to choose between MainActivity's normal and privacy screenshot lists. onBindViewHolder wires
 * each card to one OnMultiItemClickListener: the close button reports a click, and touches on the
 * screenshot are sorted into a tap or an upward swipe. The touch start point is one adapter field
 * shared by every card.
 */
package com.tools.dminibrowser.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.activity.MainActivity;
import com.tools.dminibrowser.ui.views.RoundImageView;

import java.util.List;

public class MultiTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "MultiTabAdapter";

    private List<String> items;
    private LayoutInflater mInflater;
    private Context mContext;
    private OnMultiItemClickListener itemClickListener;
    private String tag;
    /**
     * Raw Y of the last ACTION_DOWN on any card's screenshot; written on press and read on
     * release.
     */
    private float touchStartY = 0;

    private int width;

    public MultiTabAdapter(Context mContext, List<String> items, String tag) {
        this.mContext = mContext;
        this.items = items;
        this.tag = tag;

        mInflater = LayoutInflater.from(this.mContext);
        // Each card takes the screen width divided by 2.2, truncated: a 1080px wide screen gives
        // 490px.
        width = (int) (this.mContext.getResources().getDisplayMetrics().widthPixels / 2.2);
    }

    /**
     * The index is ignored; every row is rebound.
     */
    public void refresh(int index){
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_multi_tab_item, parent,
                false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Replaces the width from the layout file with the computed card width.
        params.width = width;
        view.setLayoutParams(params);
        return new MultiTabViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final MultiTabViewHolder tabHolder = (MultiTabViewHolder) holder;
        tabHolder.mTvTitle.setText(items.get(position));
        // Any tag other than "normal" reads the privacy screenshots.
        if(tag.equals("normal")){
            // A screenshot is set only when the title and bitmap lists have the same size, so
            // indexes line up; otherwise the image view keeps what it already shows.
            if(items.size()==MainActivity.normalShotBitmaps.size()){
                tabHolder.picView.setImageBitmap(MainActivity.normalShotBitmaps.get(position));
            }
        }else{
            if(items.size()==MainActivity.privacyShotBitmaps.size()){
                tabHolder.picView.setImageBitmap(MainActivity.privacyShotBitmaps.get(position));
            }
        }

        tabHolder.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Listeners get the position captured at bind time, not the holder's current
                    // position.
                    itemClickListener.onItemClick(position, holder.itemView);
                }
            }
        });

        // A short tap opens the image, an upward drag of more than 150px counts as a swipe
        tabHolder.picView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchStartY = event.getRawY();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // For example, a press at 800 and release at 790 is a tap; a release at 600,
                    // 200px higher, is a swipe; moves between 20 and 150px, or downward, do
                    // nothing. A cancelled gesture can still count as a swipe but never as a tap.
                    if(Math.abs(touchStartY - event.getRawY())<20 && event.getAction() == MotionEvent.ACTION_UP) {
                        if (itemClickListener != null) {
                            itemClickListener.onImageClick(position, tabHolder.picView);
                        }
                    }else if(touchStartY - event.getRawY() > 150) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemSwipe(position, holder.itemView);
                        }
                    }
                }

                // Consumes every event, so the image view gets no other touch handling.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setOnMultiItemClickListener(OnMultiItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnMultiItemClickListener {
        void onItemClick(int position, View view);

        void onItemSwipe(int position, View view);

        void onImageClick(int position, RoundImageView picView);
    }

    public static class MultiTabViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvTitle;
        private RoundImageView picView;
        private ImageView closeView;

        public MultiTabViewHolder(View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            closeView = itemView.findViewById(R.id.iv_close);
            picView = itemView.findViewById(R.id.iv_pic);
        }
    }
}
