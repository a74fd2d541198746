/*
 * Adapter for a grid with one cell per file category. The cell at position i takes its title and
 * icon from the parallel TITLES and ICONS arrays, and its text from the i-th summary string.
 * Because position and type code are the same number, a tap reports the position as the type.
 */
package com.tools.dminibrowser.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tools.dminibrowser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the download folder's file categories. Item i is the "size@count" summary of the
 * FileTypeUtils type code i (0 apk, 1 image, 2 video, 3 document, 4 archive, 5 audio, 6 other),
 * and a tap on it reports that type code.
 */
public class DownloadFileAdapter extends RecyclerView.Adapter<DownloadFileAdapter.FileViewHolder> {

    /**
     * TITLES and ICONS are indexed by type code and must stay the same length and in the same
     * order.
     */
    private static final int[] TITLES = {R.string.apk, R.string.picture, R.string.videos,
            R.string.document, R.string.rar, R.string.music, R.string.others};
    private static final int[] ICONS = {R.mipmap.apk, R.mipmap.picture, R.mipmap.video,
            R.mipmap.doc, R.mipmap.rar, R.mipmap.music, R.mipmap.other};

    private LayoutInflater mInflater;
    /**
     * Each entry is "size@count", in type-code order.
     */
    private List<String> mList = new ArrayList<>();
    private OnItemActionListener mListener;

    public DownloadFileAdapter(Context context, List<String> list) {
        mInflater = LayoutInflater.from(context);
        if (list != null) {
            mList.addAll(list);
        }
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        mListener = listener;
    }

    public void setData(List<String> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FileViewHolder(mInflater.inflate(R.layout.item_download_file_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final FileViewHolder holder, int position) {
        // Rows past the seventh get no title or icon set here.
        if (position < TITLES.length) {
            holder.titleText.setText(TITLES[position]);
            holder.iconImage.setImageResource(ICONS[position]);
        }
        // "size@count": the size goes first, the count follows in brackets.
        String[] summary = mList.get(position).split("@");
        // "1.2 MB@3" shows as "1.2 MB (3)". A string without "@" is shown whole. "a@b@c" shows as
        // "a (b)".
        holder.sizeText.setText(summary.length > 1 ? summary[0] + " (" + summary[1] + ")" : summary[0]);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (mListener != null && pos != RecyclerView.NO_POSITION) {
                    // The position is passed as the type code.
                    mListener.onFileTypeClick(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static class FileViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconImage;
        private TextView titleText;
        private TextView sizeText;

        public FileViewHolder(View itemView) {
            super(itemView);
            iconImage = itemView.findViewById(R.id.iv_file_icon);
            titleText = itemView.findViewById(R.id.tv_file_title);
            sizeText = itemView.findViewById(R.id.tv_file_size);
        }
    }

    public interface OnItemActionListener {
        void onFileTypeClick(int type);
    }
}
