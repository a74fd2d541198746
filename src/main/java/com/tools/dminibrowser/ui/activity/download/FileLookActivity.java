/*
 * Lists the downloaded files of one category and lets the user open, share, rename or delete them.
 * The category arrives as the FILE_TYPE int extra. onNewIntent stores it in mType, sets the title
 * and empty-state image, and starts LoadFilesTask, which scans the browser's external cache
 * directory off the main thread and passes the rows to showData. Row callbacks from
 * DownloadAdapter save the chosen row's path, name and position and open a popup menu. Its actions
 * start DeleteDialogActivity or RenameActivity, and onActivityResult applies their answer using
 * those saved fields, broadcasting com.tools.dminibrowser.update_file_action after each change.
 */
package com.tools.dminibrowser.ui.activity.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.just.library.AgentWebConfig;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.DownloadAdapter;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.model.DownloadData;

import app.util.PassAboutStore;
import app.util.PreferenceHelper;
import app.util.ThemeUtils;
import app.util.BrowserUtils;
import app.util.FileUtils;
import app.util.AnalyticsLogger;
import app.util.FileOpenIntents;
import app.util.PopupHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileLookActivity extends BaseActivity implements View.OnClickListener, DownloadAdapter.OnItemActionListener {
    public static final String TAG = "FileLookActivity";
    private RecyclerView mRv;
    private List<DownloadData> dataList;
    private DownloadAdapter adapter;
    /**
     * Category index 0 to 6, as handled by setEmpty and onItemClick; it stays -1 until an intent
     * carrying FILE_TYPE arrives.
     */
    private int mType = -1;
    private TextView mTvTitle;
    private LinearLayout emptyLayout;
    private ImageView backButton, emptyImage;
    private TextView deleteAllText, deleteText, shareText, renameText, historyDeleteText;
    /**
     * mPopupWindow is the long-press menu shown at the bottom and menuPopup is the drop-down item
     * menu; each is set to null once dismissed.
     */
    private PopupWindow mPopupWindow, menuPopup;
    private View popView, menuView;
    /**
     * filePath, mTitle and mPosition are captured when a row menu opens and read later, after the
     * delete or rename screen returns, so nothing may overwrite them in between.
     */
    private String filePath;
    private String mTitle = "";
    private int mPosition = -1;
    private LinearLayout mLlTop;

    @Override
    public void setupFromBundle(@Nullable Bundle savedInstanceState) {
        AnalyticsLogger.getInstance(this)
                .logEvent("\u6587\u4ef6\u5206\u7c7b\u754c\u9762", "\u663e\u793a");
        // Both popup views are inflated once and reused for every row. onNewIntent is called by
        // hand so the launch intent takes the same path as later ones. initViews and initListeners
        // must already have run, since this path reaches mTvTitle, dataList and adapter.
        initHistoryMenu();
        initBookmarkMenu();
        onNewIntent(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLlTop.setBackgroundColor(ThemeUtils.getThemeColor());
    }

    private void initBookmarkMenu() {
        menuView = LayoutInflater.from(this).inflate(R.layout.add_bookmark_menu_layout, null);
        deleteText = (TextView) menuView.findViewById(R.id.tv_delete);
        shareText = (TextView) menuView.findViewById(R.id.tv_share);
        renameText = (TextView) menuView.findViewById(R.id.tv_rename);
        deleteText.setOnClickListener(this);
        shareText.setOnClickListener(this);
        renameText.setOnClickListener(this);
    }

    private void initHistoryMenu() {
        popView = LayoutInflater.from(this).inflate(R.layout.add_history_menu_layout, null);
        historyDeleteText = (TextView) popView.findViewById(R.id.tv_his_delete);
        historyDeleteText.setOnClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The extra is removed after reading so a later pass over the same Intent object does not
        // reload the list; intents without FILE_TYPE keep the current category.
        if (intent != null && intent.hasExtra("FILE_TYPE")) {
            mType = intent.getIntExtra("FILE_TYPE", -1);
            intent.removeExtra("FILE_TYPE");
            // setEmpty runs at once while the load finishes later, so the title and empty image
            // are in place before any rows arrive.
            loadFiles();
            setEmpty();
        }
    }

    private void loadFiles() {
        // THREAD_POOL_EXECUTOR runs the scan in parallel instead of queuing it behind other
        // AsyncTasks on the default serial executor.
        new LoadFilesTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Inner (non-static) class, so doInBackground reads the activity's current mType directly;
     * mContext is the activity itself, which onPostExecute checks before touching views.
     */
    class LoadFilesTask extends AsyncTask<Void, Void, List<DownloadData>> {

        private Context mContext;

        public LoadFilesTask(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<DownloadData> doInBackground(Void... voids) {

            String externalCachePath = AgentWebConfig.getExternalCachePath(mContext.getApplicationContext());
            File agentExternalCachePathFile = new File(externalCachePath);
            // If the cache folder is missing, mkdir creates only its last directory level before
            // the category listing runs on it.
            if (!agentExternalCachePathFile.exists()) {
                agentExternalCachePathFile.mkdir();
            }
            return FileUtils.listFilesByCategory(mContext, agentExternalCachePathFile, mType);
        }

        @Override
        protected void onPostExecute(List<DownloadData> dd) {
            super.onPostExecute(dd);
            // Results are dropped while the activity is finishing, because showData would touch
            // its list and views.
            if (mContext instanceof Activity) {
                if (((Activity) mContext).isFinishing()) {
                    return;
                } else {
                    showData(dd);
                }
            } else {
                return;
            }
        }
    }

    private void setEmpty() {
        // Values outside 0 to 6, including the initial -1, match no case and leave the title and
        // image as the layout set them.
        switch (mType) {
            case 0:
                mTvTitle.setText(getResources().getString(R.string.apk));
                emptyImage.setImageDrawable(getResources().getDrawable(R.mipmap.apk));
                break;
            case 1:
                mTvTitle.setText(getResources().getString(R.string.picture));
                emptyImage.setImageDrawable(getResources().getDrawable(R.mipmap.picture));
                break;
            case 2:
                mTvTitle.setText(getResources().getString(R.string.videos));
                emptyImage.setImageDrawable(getResources().getDrawable(R.mipmap.video));
                break;
            case 3:
                mTvTitle.setText(getResources().getString(R.string.document));
                emptyImage.setImageDrawable(getResources().getDrawable(R.mipmap.doc));
                break;
            case 4:
                mTvTitle.setText(getResources().getString(R.string.rar));
                emptyImage.setImageDrawable(getResources().getDrawable(R.mipmap.rar));
                break;
            case 5:
                mTvTitle.setText(getResources().getString(R.string.music));
                emptyImage.setImageDrawable(getResources().getDrawable(R.mipmap.music));
                break;
            case 6:
                mTvTitle.setText(getResources().getString(R.string.others));
                emptyImage.setImageDrawable(getResources().getDrawable(R.mipmap.other));
                break;
        }
    }

    private void showData(List<DownloadData> list) {
        // Rows are appended to dataList and the whole list is handed to the adapter; the empty
        // view shows when the list has no rows or when no adapter exists.
        dataList.addAll(list);
        if (adapter != null) {
            adapter.setData(dataList);
            if (dataList != null && dataList.size() > 0) {
                emptyLayout.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        backButton = findViewById(R.id.iv_back);
        emptyImage = findViewById(R.id.iv_empty);
        mRv = findViewById(R.id.rv_download);
        deleteAllText = findViewById(R.id.tv_delete_donload);
        mTvTitle = findViewById(R.id.tv_title);
        emptyLayout = findViewById(R.id.ll_no_data);
        mLlTop = findViewById(R.id.ll_top);

        deleteAllText.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRv.setLayoutManager(layoutManager);
        dataList = new ArrayList<>();
        // The adapter starts without data until showData supplies it, and this activity receives
        // its menu, click and long-click callbacks.
        adapter = new DownloadAdapter(FileLookActivity.this, null);
        adapter.setOnPauseOrStartListener(this);
        mRv.setAdapter(adapter);
    }

    /**
     * Walks the adapter's current rows and deletes from disk each file whose path
     * BrowserUtils.isValidApk rejects; an exception is printed and ends the walk.
     */
    private void deleteMissingFiles() {
        try {
            if (adapter != null && adapter.getList() != null) {
                for (int i = 0; i < adapter.getList().size(); i++) {
                    if (!BrowserUtils.isValidApk(FileLookActivity.this, adapter.getList().get(i).getUrl())) {
                        File file = new File(adapter.getList().get(i).getUrl());
                        if (file.exists()) {
                            file.delete();
                        }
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
            case R.id.iv_back:
                AnalyticsLogger.getInstance(this)
                        .logEvent("\u6587\u4ef6\u7ba1\u7406\u754c\u9762", "\u70b9\u51fb\u8fd4\u56de");
                finish();
                break;
            case R.id.tv_delete_donload:
                AnalyticsLogger.getInstance(this)
                        .logEvent("\u6587\u4ef6\u7ba1\u7406\u754c\u9762", "\u70b9\u51fb\u5220\u9664\u5168\u90e8");
                // The delete actions all start the same dialog with request 11001 and differ only
                // in the DELETE extra (all or item); handleDeleteResult reads the dialog's answer.
                startActivityForResult(new Intent(this, DeleteDialogActivity.class).putExtra("DELETE", "all"), 11001);
                break;
            case R.id.tv_his_delete:
                AnalyticsLogger.getInstance(this)
                        .logEvent("\u6587\u4ef6\u7ba1\u7406\u754c\u9762", "\u70b9\u51fbitem\u5220\u9664");
                startActivityForResult(new Intent(this, DeleteDialogActivity.class).putExtra("DELETE", "item"), 11001);
                dismissHistoryMenu();
                break;
            case R.id.tv_delete:
                AnalyticsLogger.getInstance(this)
                        .logEvent("\u6587\u4ef6\u7ba1\u7406\u754c\u9762", "\u70b9\u51fbpopview\u7684\u5220\u9664item");
                startActivityForResult(new Intent(this, DeleteDialogActivity.class).putExtra("DELETE", "item"), 11001);
                dismissMenu();
                break;
            case R.id.tv_share:
                AnalyticsLogger.getInstance(this)
                        .logEvent("\u6587\u4ef6\u7ba1\u7406\u754c\u9762", "\u70b9\u51fbpopview\u7684\u5206\u4eab");
                Intent mIntent = new Intent(Intent.ACTION_SEND);
                mIntent.setType("*/*");
                // A FileProvider content URI plus the read-grant flag lets the receiving app open
                // the file without access to its path; filePath comes from the last
                // onItemMenuShow.
                mIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.welvelio.private.browser.fileprovider", new File(filePath)));
                mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(mIntent, "Share"));
                dismissMenu();
                break;
            case R.id.tv_rename:
                AnalyticsLogger.getInstance(this)
                        .logEvent("\u6587\u4ef6\u7ba1\u7406\u754c\u9762", "\u70b9\u51fbpopview\u7684\u91cd\u547d\u540d");
                // The current name goes in as DownloadTitle, and the new name comes back in the
                // RenameCom extra.
                startActivityForResult(new Intent(this, RenameActivity.class).putExtra("DownloadTitle", mTitle), 11002);
                dismissMenu();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatch is on the result code (11001 for delete, 11002 for rename) set by the launched
        // screens, not on the request code; a null data Intent does nothing.
        if (resultCode == 11001&&data!=null) {
            handleDeleteResult(data);
        } else if(resultCode == 11002&&data!=null&&data.hasExtra("RenameCom")) {
            String n = data.getStringExtra("RenameCom");
            data.removeExtra("RenameCom");
            renameFile(n);
        }
    }

    /**
     * Only the first matching extra is handled. All and Item delete files from disk, while
     * All_No_Source and Item_No_Source keep the files, drop the rows and record their names.
     */
    private void handleDeleteResult(Intent data) {
        if (data.hasExtra("All")) {
            data.removeExtra("All");
            deleteAllFiles();
        } else if (data.hasExtra("Item")) {
            data.removeExtra("Item");
            deleteItemFile();
        } else if (data.hasExtra("All_No_Source")) {
            data.removeExtra("All_No_Source");
            deleteAllRecords();
        } else if (data.hasExtra("Item_No_Source")) {
            data.removeExtra("Item_No_Source");
            deleteItemRecord();
        }
    }

    private void renameFile(String n) {
        File file = new File(filePath);
        // Skips when the file is missing or is a directory, when the new name is null, or when it
        // equals the current name.
        if (file.exists() && file.isFile() && (n != null) && (file.getName() != null) && !file.getName().equals(n)) {
            // The target always lands in the external cache directory, whatever folder the old
            // file was in; for example, the name report.pdf gives the cache path followed by
            // /report.pdf.
            File newFile = new File(AgentWebConfig.getExternalCachePath(this) + "/" + n);
            if (newFile.exists() == false) {
                // On a failed rename, the list update and broadcast are both skipped, so the row
                // still matches the disk.
                if (!file.renameTo(newFile)) {
                    return;
                }
                // mPosition is bounds-checked because the list may have changed since the menu
                // opened. The row's url is rebuilt from getPath() plus the new name, so path /a
                // and name b.txt give /a/b.txt.
                if (adapter != null && adapter.getList() != null && adapter.getList().size() > mPosition && mPosition >= 0) {
                    adapter.getList().get(mPosition).setName(n);
                    adapter.getList().get(mPosition).setUrl(adapter.getList().get(mPosition).getPath() + "/" + n);
                    adapter.notifyItemChanged(mPosition);
                }
                sendBroadcast(new Intent("com.tools.dminibrowser.update_file_action"));
            }
        }
    }

    private void deleteItemRecord() {
        if (adapter != null && adapter.getList() != null && adapter.getList().size() > mPosition) {
            // The row's name is recorded through PassAboutStore in shared preferences, and the
            // file on disk is left in place.
            PassAboutStore.addNoDeleteSource(PreferenceHelper.getInstance(this).getSharedPreferences(), adapter.getList().get(mPosition).getName());
            adapter.getList().remove(mPosition);
            adapter.notifyDataSetChanged();
        }
        // The empty view returns only once getItemCount reaches 0.
        if (adapter != null && adapter.getItemCount() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        }

        sendBroadcast(new Intent("com.tools.dminibrowser.update_file_action"));
    }

    private void deleteAllRecords() {
        if (adapter != null) {
            // Every name is read and recorded before clearAll empties the adapter, since
            // afterwards the rows are no longer there to read.
            for (int i = 0; i < adapter.getList().size(); i++) {
                PassAboutStore.addNoDeleteSource(PreferenceHelper.getInstance(this).getSharedPreferences(), adapter.getList().get(i).getName());
            }
            adapter.clearAll();
        }
        deleteMissingFiles();
        emptyLayout.setVisibility(View.VISIBLE);
        sendBroadcast(new Intent("com.tools.dminibrowser.update_file_action"));
    }

    private void deleteItemFile() {
        // An empty or null filePath skips the disk delete, but the row at mPosition is still
        // removed.
        if (!TextUtils.isEmpty(filePath)) {
            BrowserUtils.deleteFileIfExists(filePath);
        }

        if (adapter != null && adapter.getList() != null && adapter.getList().size() > mPosition) {
            adapter.getList().remove(mPosition);
            adapter.notifyDataSetChanged();
        }
        if (adapter != null && adapter.getItemCount() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        sendBroadcast(new Intent("com.tools.dminibrowser.update_file_action"));
    }

    private void deleteAllFiles() {
        // Deletes this category's files, the rows listed, not the whole cache directory.
        if (adapter != null) {
            // Each row's url is its file's path on disk, the same value handed to FileProvider and
            // FileOpenIntents elsewhere.
            for (DownloadData data : adapter.getList()) {
                BrowserUtils.deleteFileIfExists(data.getUrl());
            }
            adapter.clearAll();
        }
        emptyLayout.setVisibility(View.VISIBLE);
        sendBroadcast(new Intent("com.tools.dminibrowser.update_file_action"));
    }


    @Override
    public void onItemMenuShow(int position, DownloadData donloadData, View view) {
        // Saves the row's path, name and position for the menu actions and the results that
        // follow; nothing happens while the activity is finishing.
        if (this != null && !this.isFinishing()) {
            AnalyticsLogger.getInstance(this)
                    .logEvent("\u6587\u4ef6\u7ba1\u7406\u754c\u9762", "\u70b9\u51fbitem\u7684menu");
            filePath = donloadData.getUrl();
            mTitle = donloadData.getName();
            mPosition = position;
            menuPopup = PopupHelper.showDropDown(this, view, menuView);
        }
    }

    @Override
    public void onItemClick(int position, DownloadData donloadData) {
        AnalyticsLogger.getInstance(this)
                .logEvent("\u6587\u4ef6\u7ba1\u7406\u754c\u9762", "\u70b9\u51fbitem");
        // mType picks the opener: 0 goes to the package installer, 1 to ShowImgActivity, and every
        // other category to the intent from FileOpenIntents.
        if (mType == 0) {
            openApk(donloadData);
        } else if (mType == 1) {
            openImage(donloadData);
        } else {
            startActivity(FileOpenIntents.getOpenIntent(donloadData.getUrl()));
        }

    }

    private void openImage(DownloadData donloadData) {
        Intent intent = new Intent(this, ShowImgActivity.class);
        intent.putExtra("info", donloadData.getUrl());
        startActivity(intent);
    }

    private void openApk(DownloadData donloadData) {
        if (donloadData.getUrl() != null) {
            // A null url or a file that BrowserUtils.isValidApk rejects is not opened, and no
            // message is shown.
            if (BrowserUtils.isValidApk(FileLookActivity.this, donloadData.getUrl())) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = null;
                if (Build.VERSION.SDK_INT >= 24) {
                    uri = FileProvider.getUriForFile(FileLookActivity.this, "com.welvelio.private.browser.fileprovider", new File(donloadData.getUrl()));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    uri = Uri.fromFile(new File(donloadData.getUrl()));
                }
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                startActivity(intent);
            }
        }
    }


    @Override
    public void onItemLongClick(int position, DownloadData donloadData, View view) {
        AnalyticsLogger.getInstance(this)
                .logEvent("\u6587\u4ef6\u7ba1\u7406\u754c\u9762", "\u957f\u6309item");
        // Long press saves the path and position but not the name; the bottom menu it opens has
        // only a delete action, which needs no name.
        if (this != null && !this.isFinishing()) {
            filePath = donloadData.getUrl();
            mPosition = position;
            mPopupWindow = PopupHelper.showAtBottom(this, view, popView);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any popups still showing are dismissed so their windows are not left attached to the
        // destroyed activity.
        dismissHistoryMenu();
        dismissMenu();
    }

    private void dismissHistoryMenu() {
        // Nulling the field after dismissal makes later calls skip the closed menu until a new
        // long press assigns another window.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    private void dismissMenu() {
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
            menuPopup = null;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_activity_file;
    }
}
