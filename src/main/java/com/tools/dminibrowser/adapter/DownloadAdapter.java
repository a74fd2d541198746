/*
 * RecyclerView adapter over its own list of DownloadData. onBindViewHolder shows a row in one of
 * two states: a progress bar with bytes and speed while a download runs, or the file's size on
 * disk otherwise. The click, long-press and menu handlers read the holder's adapter position when
 * they fire, not when they are bound. They then look the item up in the list, so they report the
 * row's current data even after rows move without rebinding.
 */
package com.tools.dminibrowser.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.model.DownloadData;

import app.util.FileTypeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of downloaded files: type icon, name, and progress while a download runs, else the file
 * size. A tap, a long press and the row's menu button go to the OnItemActionListener.
 */
public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.DownloadViewHolder> {

    /**
     * Needed by Formatter to produce localized size strings.
     */
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The adapter's own list: setData copies into it, and getList hands it out for in-place edits.
     */
    private List<DownloadData> mList = new ArrayList<>();
    private OnItemActionListener mListener;

    public DownloadAdapter(Context context, List<DownloadData> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        if (list != null) {
            mList.addAll(list);
        }
    }

    /**
     * Despite its name, this sets the listener for all three row actions.
     */
    public void setOnPauseOrStartListener(OnItemActionListener listener) {
        mListener = listener;
    }

    public void setData(List<DownloadData> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<DownloadData> getList() {
        return mList;
    }

    public void clearData() {
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * Does exactly what clearData does.
     */
    public void clearAll() {
        clearData();
    }

    @Override
    public DownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DownloadViewHolder(mInflater.inflate(R.layout.item_download_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final DownloadViewHolder holder, int position) {
        final DownloadData data = mList.get(position);
        holder.nameText.setText(data.getName());
        holder.iconImage.setImageResource(getTypeIcon(FileTypeUtils.getFileTypeCode(data.getName())));

        // A row counts as running only when the total is known (above 0) and not yet reached. For
        // example, 500 of 1000 bytes shows the bar. A total of 0, or current equal to total, shows
        // the finished state.
        if (data.getTotalLength() > 0 && data.getCurrentLength() < data.getTotalLength()) {
            holder.progressBar.setVisibility(View.VISIBLE);
            // The int cast drops any fractional part of the percentage.
            holder.progressBar.setProgress((int) data.getPercentage());
            holder.infoText.setText(Formatter.formatFileSize(mContext, data.getCurrentLength()) + "/"
                    + Formatter.formatFileSize(mContext, data.getTotalLength()) + "  "
                    + Formatter.formatFileSize(mContext, Math.max(data.getLimit(), 0)) + "/s");
        } else {
            holder.progressBar.setVisibility(View.GONE);
            // The url is read as a local file path, and the size comes from disk. File.length
            // gives 0 when the file does not exist.
            long length = data.getUrl() != null ? new File(data.getUrl()).length() : 0;
            holder.infoText.setText(Formatter.formatFileSize(mContext, length));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_POSITION means the row is being removed or the data changed before layout, so
                // the tap is dropped.
                int pos = holder.getAdapterPosition();
                if (mListener != null && pos != RecyclerView.NO_POSITION) {
                    mListener.onItemClick(pos, mList.get(pos));
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getAdapterPosition();
                if (mListener != null && pos != RecyclerView.NO_POSITION) {
                    mListener.onItemLongClick(pos, mList.get(pos), holder.itemView);
                }
                // Returns true even with no listener, which consumes the long press so no click
                // follows it.
                return true;
            }
        });
        holder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (mListener != null && pos != RecyclerView.NO_POSITION) {
                    mListener.onItemMenuShow(pos, mList.get(pos), v);
                }
            }
        });
    }

    /**
     * Icon for a FileTypeUtils type code.
     */
    private static int getTypeIcon(int type) {
        // The codes must match FileTypeUtils.getFileTypeCode and the order of
        // DownloadFileAdapter's ICONS. Any unknown code gets the generic icon.
        switch (type) {
            case 0:
                return R.mipmap.apk;
            case 1:
                return R.mipmap.picture;
            case 2:
                return R.mipmap.video;
            case 3:
                return R.mipmap.doc;
            case 4:
                return R.mipmap.rar;
            case 5:
                return R.mipmap.music;
            default:
                return R.mipmap.other;
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static class DownloadViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconImage;
        private TextView nameText;
        private ProgressBar progressBar;
        private TextView infoText;
        private View menuButton;

        public DownloadViewHolder(View itemView) {
            super(itemView);
            iconImage = itemView.findViewById(R.id.iv_download_icon);
            nameText = itemView.findViewById(R.id.tv_download_name);
            progressBar = itemView.findViewById(R.id.pb_download);
            infoText = itemView.findViewById(R.id.tv_download_info);
            menuButton = itemView.findViewById(R.id.tv_download_menu);
        }
    }

    public interface OnItemActionListener {
        void onItemClick(int position, DownloadData data);

        void onItemLongClick(int position, DownloadData data, View view);

        void onItemMenuShow(int position, DownloadData data, View view);
    }
}
