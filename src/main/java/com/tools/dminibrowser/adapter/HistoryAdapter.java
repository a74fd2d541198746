/*
 * Binds browsing-history rows from a cursor into a RecyclerView list and groups them under sticky
 * date headers. bindView reads the title, url and favicon columns for each row and forwards taps
 * and long presses to the listener set through setOnHistoryItemClickListener. getHeaderId reduces
 * each row's visited_date to the start of its local day, so rows from the same day share one
 * header id, and bindHeadItem labels that header as today, yesterday or a yyyy-MM-dd date. The
 * cursor must supply these four columns, and both header methods move the shared cursor's
 * position.
 */
package com.tools.dminibrowser.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.cursoradapter.RecyclerViewCursorAdapter;

import app.util.BrowserUtils;
import app.util.StickyAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HistoryAdapter extends RecyclerViewCursorAdapter<HistoryAdapter.HistoryViewHolder>
        implements StickyAdapter<HistoryAdapter.HistoryHeadViewHolder> {

    public static final String TAG = "HistoryAdapter";
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Shared by getHeaderId and bindHeadItem; the pattern keeps only the date in the default time
     * zone, which is what lets format-then-parse drop the time of day.
     */
    private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd");

    public HistoryAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }


    /**
     * Left empty so this adapter does no work of its own when a content change is reported.
     */
    @Override
    protected void onContentChanged() {
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryViewHolder(mInflater.inflate(R.layout.layout_history_item, parent, false));
    }

    @Override
    public void bindView(final HistoryViewHolder holder, Cursor cursor) {
        final String title = cursor.getString(cursor.getColumnIndex("title"));
        final String url = cursor.getString(cursor.getColumnIndex("url"));
        final byte[] bytes = cursor.getBlob(getCursor().getColumnIndex("favicon"));

        // A row with no favicon blob gets the default bookmark icon instead.
        if (bytes != null) {
            holder.favicon.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        } else {
            holder.favicon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_book_defalut));
        }

        // An empty title falls back to the url; if both are empty, setText is not called and the
        // view keeps whatever text it already held.
        if (!TextUtils.isEmpty(title)) {
            holder.mTvTitle.setText(title);
        } else if (!TextUtils.isEmpty(url)) {
            holder.mTvTitle.setText(url);
        }

        // Listeners are set again on every bind, so a recycled view reports the url of the row it
        // now shows; itemClickListener is read at click time, so it may be set after binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(url);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                //确认振动反馈
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                        | HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
                if (itemClickListener != null) {
                    itemClickListener.onItemLongClick(url, holder.itemView);
                }
                // Returning true consumes the long press, so the ordinary click does not fire as
                // well.
                return true;
            }
        });
    }

    @Override
    public long getHeaderId(int position) {
        // For example, a visit at 14:35:20.500 becomes 00:00:00.000 of that local day, so every
        // visit from that day yields the same header id.
        long id = 0;
        if (getCursor() != null && getCursor().getCount() >= position) {
            // Moves the shared cursor, so callers must not rely on its position after this call.
            getCursor().moveToPosition(position);
            id = getCursor().getLong(getCursor().getColumnIndex("visited_date"));
            try {
                //去掉 时、分、秒、毫秒，只保留日期
                id = mFormat.parse(mFormat.format(new Date(id))).getTime();
            } catch (ParseException e) {
                // On a parse failure, id keeps the raw timestamp, which puts that row under a
                // header of its own.
                e.printStackTrace();
            }
        }
        // With no cursor, every position gets header id 0.
        return (getCursor() != null ? id : 0);
    }

    @Override
    public HistoryHeadViewHolder createHeadViewHolder(ViewGroup parent) {
        return new HistoryHeadViewHolder(mInflater.inflate(R.layout.layout_history_head_item, parent, false));
    }

    @Override
    public void bindHeadItem(HistoryHeadViewHolder viewholder, int position) {
        if (getCursor() != null && getCursor().getCount() >= position) {
            getCursor().moveToPosition(position);
            long time = getCursor().getLong(getCursor().getColumnIndex("visited_date"));
            if (BrowserUtils.isToday(time)) {
                viewholder.dateText.setText(R.string.today);
            } else if (BrowserUtils.isYesterday(time)) {
                viewholder.dateText.setText(R.string.yesterday);
            } else {
                // Dates older than yesterday are shown in the same yyyy-MM-dd pattern used for
                // grouping.
                viewholder.dateText.setText(mFormat.format(new Date(time)));
            }
        }
    }

    public static class HistoryViewHolder extends RecyclerView.ViewHolder {

        private ImageView favicon;
        private TextView mTvTitle;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            favicon = (ImageView) itemView.findViewById(R.id.iv_his_favicon);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_his_title);
        }
    }

    public static class HistoryHeadViewHolder extends RecyclerView.ViewHolder {

        private TextView dateText;

        public HistoryHeadViewHolder(View view) {
            super(view);
            dateText = (TextView) view.findViewById(R.id.tv_his_head);
        }
    }

    /**
     * Stays null until a listener is set; both click handlers check for null before calling it.
     */
    private OnHistoryItemClickListener itemClickListener;

    public void setOnHistoryItemClickListener(OnHistoryItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnHistoryItemClickListener {
        void onItemClick(String url);

        void onItemLongClick(String url, View view);
    }
}
