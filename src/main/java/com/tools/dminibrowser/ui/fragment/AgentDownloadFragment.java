/*
 * Lists the files in the browser's download cache directory, shows live progress for downloads in
 * flight, and lets the user open, share, rename and delete entries. A background AsyncTask scans
 * the directory and passes the result to refreshList. A receiver registered in onViewReady and
 * unregistered in onDestroyView either writes progress into matching rows or starts a rescan when
 * an update action arrives. Long-press and menu taps store the chosen entry's path and position in
 * selectedUrl and mPosition, which the popup buttons and the results from the delete and rename
 * activities then act on. Every delete method sends the update broadcast, so the list is rescanned
 * from disk afterwards.
 */
package com.tools.dminibrowser.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.just.library.AgentWebConfig;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.DownloadAdapter;
import com.tools.dminibrowser.base.BaseFragment;
import com.tools.dminibrowser.model.DownloadData;
import com.tools.dminibrowser.ui.activity.download.DeleteDialogActivity;
import com.tools.dminibrowser.ui.activity.download.DownloadFileActivity;
import com.tools.dminibrowser.ui.activity.download.RenameActivity;
import com.tools.dminibrowser.ui.activity.download.ShowImgActivity;

import app.util.BrowserDataCleaner;
import app.util.BrowserUtils;
import app.util.AnalyticsLogger;
import app.util.AppSettings;
import app.util.FileOpenIntents;
import app.util.FileTypeUtils;
import app.util.PassAboutStore;
import app.util.PopupHelper;
import app.util.PreferenceHelper;
import app.util.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AgentDownloadFragment extends BaseFragment implements View.OnClickListener, DownloadAdapter.OnItemActionListener {
    public static final String TAG = "AgentDownloadFragment";

    private TextView historyDeleteButton;
    private View popView;
    private View menuView;
    private RecyclerView mRv;
    private DownloadAdapter adapter;
    private TextView deleteButton, shareButton, renameButton;
    /**
     * Path of the entry last picked by long-press or by its menu button; delete, share and rename
     * all read it.
     */
    private String selectedUrl;
    private TextView deleteAllButton;
    private PopupWindow mPopupWindow, sharePopupWindow;
    private List<DownloadData> downloadList;
    /**
     * Adapter index of that same entry; it stays -1 until an item has been picked.
     */
    private int mPosition = -1;
    /**
     * Name of the entry picked through its menu button, sent to RenameActivity under
     * DownloadTitle; long-press leaves it unchanged.
     */
    private String mTitle = "";
    /**
     * Registered in onViewReady and unregistered in onDestroyView; Android throws if a receiver is
     * unregistered without being registered, so these two calls must stay paired.
     */
    private ProgressReceive progressReceiver;
    private LinearLayout emptyView;

    @Override
    public int getLayoutId() {
        return R.layout.layout_activity_download;
    }

    @Override
    public void onViewReady(View view, @Nullable Bundle savedInstanceState) {
        AnalyticsLogger.getInstance(activity).logEvent("下载界面", "显示");

        initViews(view);
        initHistoryMenu();
        initRecyclerView();
        initShareMenu();

        // The adapter starts empty and is filled when the background scan reaches onPostExecute.
        loadDownloadList();

        progressReceiver = new ProgressReceive();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tools.dminibrowser.download_progress");
        filter.addAction("com.tools.dminibrowser.update_file_action");
        // The receiver handles two actions: progress updates for running downloads, and a
        // file-change signal that triggers a fresh scan.
        activity.registerReceiver(progressReceiver, filter);

        initHistoryMenu();
        initShareMenu();
    }

    private void loadDownloadList() {
        DownloadLoadTask mDownloadLoadTask = new DownloadLoadTask(getActivity());
        // Uses the serial default, so update broadcasts that arrive close together run their
        // scans one after another and finish in order.
        mDownloadLoadTask.execute((Void) null);
    }

    private void initShareMenu() {
        menuView = LayoutInflater.from(activity).inflate(R.layout.add_bookmark_menu_layout, null);
        deleteButton = menuView.findViewById(R.id.tv_delete);
        shareButton = menuView.findViewById(R.id.tv_share);
        renameButton = menuView.findViewById(R.id.tv_rename);
        deleteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        renameButton.setOnClickListener(this);
    }

    private void initHistoryMenu() {
        popView = LayoutInflater.from(activity).inflate(R.layout.add_history_menu_layout, null);
        historyDeleteButton = popView.findViewById(R.id.tv_his_delete);
        historyDeleteButton.setOnClickListener(this);
    }

    /**
     * 显示数据
     */
    private void refreshList(List<DownloadData> list) {
        // Replaces the shared list's contents with the scan result and gives it to the adapter.
        // The empty placeholder shows when the result has no entries or no adapter exists.
        if (downloadList != null) downloadList.clear();
        downloadList.addAll(list);
        if (null != adapter) {
            adapter.clearData();
            adapter.setData(downloadList);

            if (downloadList != null && downloadList.size() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新进度
     */
    private void updateProgress(String url, float percentage, long currentLength,
                                long totalLength) {
        // Rows are matched by name against the Url extra, so every row with that name is updated.
        // Limit receives the bytes added since the previous update: a stored length of 1000 and a
        // new currentLength of 1500 set it to 500, then the stored length becomes 1500.
        if (adapter == null || TextUtils.isEmpty(url) || adapter.getList() == null)
            return;
        for (int i = 0; i < adapter.getList().size(); i++) {
            DownloadData data = adapter.getList().get(i);
            if (data.getName() != null && data.getName().equals(url)) {
                data.setPercentage(percentage);
                data.setLimit((int) (currentLength - data.getCurrentLength()));
                data.setCurrentLength((int) currentLength);
                data.setTotalLength((int) totalLength);
                adapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * 初始化控件
     */
    private void initViews(View view) {
        mRv = view.findViewById(R.id.rv_download);
        deleteAllButton = view.findViewById(R.id.tv_delete_donload);
        emptyView = (LinearLayout) view.findViewById(R.id.ll_no_data);
        deleteAllButton.setOnClickListener(this);
    }

    protected void initRecyclerView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity,
                LinearLayoutManager.VERTICAL, false);
        mRv.setLayoutManager(mLayoutManager);
        downloadList = new ArrayList<>();
        // The adapter starts with no data, and this fragment receives its item callbacks (menu,
        // click and long-press).
        adapter = new DownloadAdapter(activity, null);
        adapter.setOnPauseOrStartListener(this);
        mRv.setAdapter(adapter);
    }

    /**
     * Deletes from disk each listed file that BrowserUtils.isValidApk rejects for this context;
     * any exception is printed and otherwise ignored.
     */
    private void deleteMissingFiles() {
        try {
            if (adapter != null && adapter.getList() != null) {
                for (int i = 0; i < adapter.getList().size(); i++) {
                    if (!BrowserUtils.isValidApk(activity, adapter.getList().get(i).getUrl())) {
                        File file = new File(adapter.getList().get(i).getUrl());
                        if (file.exists())
                            file.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_delete:
                AnalyticsLogger.getInstance(activity).logEvent("下载界面", "点击popview的删除item");

                // When the selected path is not contained in the configured download path,
                // DeleteDialogActivity is opened in item mode and its answer arrives in
                // onActivityResult. Otherwise the item is deleted at once.
                if (!TextUtils.isEmpty(selectedUrl)
                        && AppSettings.getDownloadPath(activity) != null
                        && !AppSettings.getDownloadPath(activity).contains(selectedUrl)) {
                    startActivityForResult(new Intent(activity, DeleteDialogActivity.class).putExtra("DELETE", "item"),
                            11001);
                } else deleteSelectedItem();
                dismissShareMenu();
                // The placeholder is shown when there is no adapter, no list, or an empty list;
                // the non-empty case does nothing.
                if (adapter != null && adapter.getList() != null && (adapter.getList() == null || adapter.getList().size() != 0)) {
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_delete_donload:
                AnalyticsLogger.getInstance(activity).logEvent("下载界面", "点击删除全部");

                // Deleting everything always goes through the dialog, in all mode.
                startActivityForResult(new Intent(activity, DeleteDialogActivity.class).putExtra("DELETE", "all"),
                        11001);
                break;
            case R.id.tv_rename:
                AnalyticsLogger.getInstance(activity).logEvent("下载界面", "点击popview的重命名");

                startActivityForResult(new Intent(activity, RenameActivity.class).putExtra("DownloadTitle", mTitle),
                        11002);
                dismissShareMenu();
                break;
            case R.id.tv_share:
                AnalyticsLogger.getInstance(activity).logEvent("下载界面", "点击popview的分享");

                Intent mIntent = new Intent(Intent.ACTION_SEND);
                mIntent.setType("*/*");
                // The file is shared as a FileProvider content URI with read permission granted,
                // so the receiving app does not need to reach this app's storage by path.
                mIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, "com.welvelio.private.browser.fileprovider", new File(selectedUrl)));
                mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(mIntent, "Share"));
                dismissShareMenu();
                break;
            case R.id.tv_his_delete:
                AnalyticsLogger.getInstance(activity).logEvent("下载界面", "点击item删除");

                if (!TextUtils.isEmpty(selectedUrl)
                        && AppSettings.getDownloadPath(activity) != null
                        && !AppSettings.getDownloadPath(activity).contains(selectedUrl)) {
                    startActivityForResult(new Intent(activity, DeleteDialogActivity.class).putExtra("DELETE", "item"),
                            11001);
                } else deleteSelectedItem();
                dismissHistoryMenu();
                if (adapter != null && adapter.getList() != null && (adapter.getList() == null || adapter.getList().size() != 0)) {
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the result code: 11001 carries a delete choice as an extra, and 11002
        // carries a new name under RenameCom. Each extra is removed once it has been read.
        if (resultCode == 11001 && data != null) {
            handleResultExtras(data);
        } else if (resultCode == 11002 && data != null && data.hasExtra("RenameCom")) {
            String renameName = data.getStringExtra("RenameCom");
            data.removeExtra("RenameCom");
            renameDownloadFile(renameName);
        }
    }

    private void handleResultExtras(Intent data) {
        // The delete choice is identified by which extra is present; only the first matching extra
        // is acted on.
        if (data.hasExtra("All")) {
            data.removeExtra("All");
            deleteAllFiles();
        } else if (data.hasExtra("Item")) {
            data.removeExtra("Item");
            deleteSelectedItem();
        } else if (data.hasExtra("All_No_Source")) {
            data.removeExtra("All_No_Source");
            deleteAllRecords();
        } else if (data.hasExtra("Item_No_Source")) {
            data.removeExtra("Item_No_Source");
            deleteSingleRecord();
        }
    }

    private void renameDownloadFile(String renameName) {
        // Renames only when the file exists, the new name differs, and no file with that name
        // exists in the cache directory. The renamed file goes into the cache directory, so
        // "b.pdf" becomes the cache path plus "/b.pdf".
        File file = new File(selectedUrl);
        if (file.exists() && file.isFile()
                && renameName != null && file.getName() != null
                && !file.getName().equals(renameName)) {
            String newPath = AgentWebConfig.getExternalCachePath(activity);
            File newFile = new File(newPath + "/" + renameName);
            if (!newFile.exists()) {
                // The row changes only if renameTo succeeds and mPosition lies inside the list;
                // its URL is rebuilt from the row's own path and the new name.
                if (file.renameTo(newFile) && adapter != null && adapter.getList() != null && adapter.getList().size() > mPosition && mPosition >= 0) {
                    adapter.getList().get(mPosition).setName(renameName);
                    adapter.getList().get(mPosition).setUrl(adapter.getList().get(mPosition).getPath() + "/" + renameName);
                    adapter.notifyItemChanged(mPosition);
                }
            }
        }
    }

    /**
     * Leaves the file on disk. Before the row is removed, its name is recorded through
     * PassAboutStore.addNoDeleteSource.
     */
    private void deleteSingleRecord() {
        if (adapter != null && adapter.getList() != null && adapter.getList().size() > mPosition) {
            PassAboutStore.addNoDeleteSource(PreferenceHelper.getInstance(activity).getSharedPreferences(),
                    adapter.getList().get(mPosition).getName());
            adapter.getList().remove(mPosition);
            adapter.notifyDataSetChanged();
        }
        if (adapter != null && adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
        getActivity().sendBroadcast(new Intent("com.tools.dminibrowser.update_file_action"));
    }

    /**
     * Records every row's name through PassAboutStore, clears the rows, and then runs
     * deleteMissingFiles.
     */
    private void deleteAllRecords() {
        if (adapter != null) {
            for (int i = 0; i < adapter.getList().size(); i++)
                PassAboutStore.addNoDeleteSource(PreferenceHelper.getInstance(activity).getSharedPreferences(),
                        adapter.getList().get(i).getName());
            adapter.clearData();
        }
        deleteMissingFiles();
        emptyView.setVisibility(View.VISIBLE);
        getActivity().sendBroadcast(new Intent("com.tools.dminibrowser.update_file_action"));
    }

    /**
     * Deletes the file when a path is set, then removes the row at mPosition.
     */
    private void deleteSelectedItem() {
        if (!TextUtils.isEmpty(selectedUrl)) {
            BrowserUtils.deleteFileIfExists(selectedUrl);
        }
        if (adapter != null && adapter.getList() != null && adapter.getList().size() > mPosition) {
            adapter.getList().remove(mPosition);
            adapter.notifyDataSetChanged();
        }
        if (adapter != null && adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
        getActivity().sendBroadcast(new Intent("com.tools.dminibrowser.update_file_action"));
    }

    /**
     * 删除所有文件
     */
    private void deleteAllFiles() {
        // Passes the whole cache directory to BrowserUtils.deleteAll, not just the files that were
        // listed.
        String cachePath = AgentWebConfig.getExternalCachePath(activity) + "/";
        File file = new File(cachePath);
        if (file.exists()) {
            BrowserUtils.deleteAll(file);
        }
        if (adapter != null) {
            adapter.clearData();
        }
        emptyView.setVisibility(View.VISIBLE);
        getActivity().sendBroadcast(new Intent("com.tools.dminibrowser.update_file_action"));
    }

    @Override
    public void onItemMenuShow(int position, DownloadData data, View view) {
        // The entry is stored for the menu actions, and the menu is shown only while the activity
        // is not finishing.
        if (activity != null && (!activity.isFinishing())) {
            AnalyticsLogger.getInstance(activity).logEvent("下载界面", "点击item的menu");

            selectedUrl = data.getUrl();
            mTitle = data.getName();
            mPosition = position;
            sharePopupWindow = PopupHelper.showDropDown(activity, view, menuView);
        }
    }

    @Override
    public void onItemClick(int position, DownloadData data) {
        AnalyticsLogger.getInstance(activity).logEvent("下载界面", "点击item");

        // FileTypeUtils code 0 goes to openFile and code 1 to the image viewer. Any other type is
        // handed to FileOpenIntents, and if that start fails, for example when no app handles the
        // type, a toast is shown instead.
        if (FileTypeUtils.getFileTypeCode(data.getName()) == 0) {
            openFile(data);
        } else if (FileTypeUtils.getFileTypeCode(data.getName()) == 1) {
            openImage(data);
        } else {
            try {
                startActivity(FileOpenIntents.getOpenIntent(data.getUrl()));
            } catch (Exception e) {
                e.printStackTrace();
                ToastHelper.showShort(activity, R.string.download_type_application);
            }
        }
    }

    private void openImage(DownloadData data) {
        Intent mIntent = new Intent(activity, ShowImgActivity.class);
        mIntent.putExtra("info", data.getUrl());
        startActivity(mIntent);
    }

    private void openFile(DownloadData data) {
        // Only a file that BrowserUtils.isValidApk accepts is passed to the package installer; for
        // any other file the tap does nothing.
        if (data.getUrl() != null && BrowserUtils.isValidApk(activity, data.getUrl())) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(getActivity(), "com.welvelio.private.browser.fileprovider", new File(data.getUrl()));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(new File(data.getUrl()));
            }

            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }

    @Override
    public void onItemLongClick(int position, DownloadData data, View view) {
        AnalyticsLogger.getInstance(activity).logEvent("下载界面", "长按item");

        // The long-press stores the path and position for the history menu's delete button, which
        // acts on them later.
        if (activity != null && (!activity.isFinishing())) {
            selectedUrl = data.getUrl();
            mPosition = position;
            mPopupWindow = PopupHelper.showAtBottom(activity, view, popView);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This must match the registration in onViewReady. Both popups are dismissed so that
        // neither outlives the view.
        activity.unregisterReceiver(progressReceiver);
        dismissHistoryMenu();
        dismissShareMenu();
    }

    private void dismissHistoryMenu() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    private void dismissShareMenu() {
        if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
            sharePopupWindow.dismiss();
            sharePopupWindow = null;
        }
    }

    public class ProgressReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A progress broadcast needs both the Progress and Url extras; Current defaults to 1
            // and Total to 0 when they are absent. Progress is read as an int and widened to the
            // float percentage.
            if (intent != null && intent.getAction() != null && intent.getAction().equals("com.tools.dminibrowser.download_progress")) {
                if (intent.hasExtra("Progress") && intent.hasExtra("Url")) {
                    updateProgress(intent.getStringExtra("Url"), intent.getIntExtra("Progress", 0),
                            intent.getLongExtra("Current", 1), intent.getLongExtra("Total", 0));
                }
            } else if (intent != null && intent.getAction() != null && intent.getAction().equals("com.tools.dminibrowser.update_file_action")) {
                // An update broadcast, including the ones this fragment sends after deleting,
                // rescans the directory.
                loadDownloadList();
            }
        }
    }

    class DownloadLoadTask extends AsyncTask<Void, Void, List<DownloadData>> {
        private Context mContext;

        public DownloadLoadTask(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<DownloadData> doInBackground(Void... params) {
            // Uses the path cached by DownloadFileActivity first, falling back to AgentWebConfig;
            // if that lookup throws, cachePath keeps its earlier value.
            String cachePath = DownloadFileActivity.externalCachePath;
            if (TextUtils.isEmpty(cachePath)) {
                try {
                    cachePath = AgentWebConfig.getExternalCachePath(mContext.getApplicationContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (cachePath != null) {
                File downloadPath = new File(cachePath);
                // mkdir creates only the last path level, so the directory is not created if its
                // parent is missing.
                if (!downloadPath.exists()) {
                    downloadPath.mkdir();
                }

                return BrowserDataCleaner.scanDownloads(mContext, downloadPath);
            } else {
                // With no path the result is an empty list rather than null, so refreshList can
                // add it.
                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(List<DownloadData> data) {
            super.onPostExecute(data);

            // The context is the activity from getActivity(); results are dropped once it is
            // finishing, since refreshList updates its views.
            if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                refreshList(data);
            }
        }
    }

}
