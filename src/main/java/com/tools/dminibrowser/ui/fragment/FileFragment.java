/*
 * Shows a grid summarizing downloaded files by category along with the free storage space, and
 * opens a per-type file browser when a category is tapped. The summary is built off the main
 * thread by FileLoadTask, which scans the download cache folder and hands its list to
 * updateFileList on the main thread. A broadcast receiver registered in onViewReady and
 * unregistered in onDestroyView reruns the scan whenever the update-file action is sent.
 * ButterKnife binds the views first, so the grid and space label exist before anything else in
 * onViewReady touches them.
 */
package com.tools.dminibrowser.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ClipDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.just.library.AgentWebConfig;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.DownloadFileAdapter;
import com.tools.dminibrowser.base.BaseFragment;
import com.tools.dminibrowser.ui.activity.download.DownloadFileActivity;
import com.tools.dminibrowser.ui.activity.download.FileLookActivity;
import com.tools.dminibrowser.ui.views.GridDividerItemDecoration;

import app.util.AnalyticsLogger;
import app.util.FileUtils;
import app.util.StorageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileFragment extends BaseFragment implements DownloadFileAdapter.OnItemActionListener {
    @BindView(R.id.rv_file)
    RecyclerView mRvFile;
    /**
     * Returned by ButterKnife.bind and released in onDestroyView.
     */
    Unbinder unbinder;
    @BindView(R.id.tv_space_size)
    TextView mTvSpaceSize;

    private DownloadFileAdapter fileAdapter;
    private List<String> fileList;
    private LocalReceiver localReceiver;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_file_layout;
    }

    @Override
    public void onViewReady(View view, @Nullable Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, view);
        AnalyticsLogger.getInstance(activity).logEvent("文件管理界面","显示");
        initRecyclerView();

        localReceiver = new LocalReceiver();
        IntentFilter intentFilter = new IntentFilter("com.tools.dminibrowser.update_file_action");
        getActivity().registerReceiver(localReceiver, intentFilter);

        loadFiles();
        showSpaceSize();
    }

    private void showSpaceSize() {
        String space = StorageInfo.getFreeSpaceText(activity);
        mTvSpaceSize.setText(String.format(activity.getResources().getString(R.string.download_space_size),"   " + space));
        // The label's background must be a ClipDrawable, or this cast throws; its level, set from
        // the free-space percent, controls how much of the background is drawn.
        ClipDrawable clipDrawable = (ClipDrawable) mTvSpaceSize.getBackground();
        int percent = StorageInfo.getFreeSpacePercent(activity);
        clipDrawable.setLevel(percent);
    }

    private void loadFiles() {
        // Uses the serial default, so update broadcasts that arrive close together run their
        // scans one after another and finish in order.
        new FileLoadTask(getActivity()).execute((Void) null);
    }

    /**
     * The previous list is cleared before being replaced, so any holder of the old reference sees
     * it empty; the adapter is then emptied and refilled with the new list.
     */
    private void updateFileList(List<String> list) {
        if (this.fileList != null) {
            this.fileList.clear();
        }
        this.fileList = list;
        if (fileAdapter != null) {
            fileAdapter.clearData();
            fileAdapter.setData(fileList);
        }
    }

    private void initRecyclerView() {
        // Three categories per row.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
        mRvFile.setLayoutManager(layoutManager);

        // Starts with no data; the first scan fills it through updateFileList.
        fileAdapter = new DownloadFileAdapter(activity, null);
        fileAdapter.setOnItemActionListener(this);
        mRvFile.setAdapter(fileAdapter);

        GridDividerItemDecoration gridDividerItemDecoration = new GridDividerItemDecoration(getActivity(), 1);
        mRvFile.addItemDecoration(gridDividerItemDecoration);
    }

    @Override
    public void onFileTypeClick(int type) {
        Intent intent = new Intent(activity, FileLookActivity.class);
        intent.putExtra("FILE_TYPE", type);
        // Types 0 to 6 each log their own analytics event; any other value logs nothing but still
        // opens the browser with that type.
        switch (type){
            case 0:
                AnalyticsLogger.getInstance(activity).logEvent("文件管理界面","点击APK");
                break;
            case 1:
                AnalyticsLogger.getInstance(activity).logEvent("文件管理界面","点击图片");
                break;
            case 2:
                AnalyticsLogger.getInstance(activity).logEvent("文件管理界面","点击视频");
                break;
            case 3:
                AnalyticsLogger.getInstance(activity).logEvent("文件管理界面","点击文档");
                break;
            case 4:
                AnalyticsLogger.getInstance(activity).logEvent("文件管理界面","点击压缩文件");
                break;
            case 5:
                AnalyticsLogger.getInstance(activity).logEvent("文件管理界面","点击音乐");
                break;
            case 6:
                AnalyticsLogger.getInstance(activity).logEvent("文件管理界面","点击其他");
                break;
        }
        activity.startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        // Unbinding nulls the bound view fields, and unregistering pairs with the registration in
        // onViewReady so no receiver outlives the view.
        unbinder.unbind();
        getActivity().unregisterReceiver(localReceiver);
        super.onDestroyView();
    }

    /**
     * Inner class, so onPostExecute can call the fragment's updateFileList directly.
     */
    class FileLoadTask extends AsyncTask<Void, Void, List<String>> {
        private Context mContext;

        public FileLoadTask(Context context) {
            this.mContext = context;
        }

        @Override
        protected List<String> doInBackground(Void... params) {
            // The path set by DownloadFileActivity wins; when it is empty the library's external
            // cache path is tried, and a failure there leaves path null, which yields an empty
            // list.
            String path = DownloadFileActivity.externalCachePath;
            if (TextUtils.isEmpty(path)) {
                try {
                    path = AgentWebConfig.getExternalCachePath(mContext.getApplicationContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (path != null) {
                File cacheDir = new File(path);
                // mkdir creates only the last folder level, and the summary is computed even when
                // creation fails.
                if (!cacheDir.exists()) {
                    cacheDir.mkdir();
                }
                return FileUtils.getCategorySummary(mContext, cacheDir);
            }
            return new ArrayList<>();
        }

        @Override
        protected void onPostExecute(List<String> fileList) {
            super.onPostExecute(fileList);
            // The result is dropped when the context is not an activity or the activity is
            // finishing.
            if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                updateFileList(fileList);
            }
        }
    }

    public class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                // Only the update-file action triggers a rescan; intents with a null action are
                // ignored.
                if (intent.getAction().equals("com.tools.dminibrowser.update_file_action")) {
                    loadFiles();
                }
            }
        }
    }
}
