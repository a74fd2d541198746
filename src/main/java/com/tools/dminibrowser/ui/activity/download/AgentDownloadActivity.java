/*
 * Lists the files found in the browser's download cache folder and lets the user open, share,
 * rename or delete them. setupFromBundle scans the folder into downloadList. It then registers
 * ProgressReceive, so progress broadcasts update the matching rows through updateProgress. Taps,
 * long presses and menu opens store the chosen item's path, name and position in currentUrl,
 * mTitle and mPosition, and later rename and delete steps read those fields. Deletes of valid
 * files first go through DeleteDialogActivity, and the result code and extra it returns pick one
 * of four delete routines in onActivityResult. downloadList and adapter are created in
 * initListeners, so loadDownloads needs that method to have run first.
 */
package com.tools.dminibrowser.ui.activity.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvelio.adsplugin.ads.activity.ShowAdFilter;
import com.just.library.AgentWebConfig;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.DownloadAdapter;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.model.DownloadData;
import com.tools.dminibrowser.ui.activity.lock.GestureLockActivity;

import app.util.AnalyticsLogger;
import app.util.AppSettings;
import app.util.BrowserDataCleaner;
import app.util.BrowserUtils;
import app.util.FileTypeUtils;
import app.util.PassAboutStore;
import app.util.PopupHelper;
import app.util.PreferenceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AgentDownloadActivity extends BaseActivity implements View.OnClickListener, ShowAdFilter, DownloadAdapter.OnItemActionListener {

    public static final String TAG = AgentDownloadActivity.class.getSimpleName();
    private ImageView ivBack;
    private RecyclerView mRv;
    private TextView tvDeleteAll;
    private DownloadAdapter adapter;
    private LinearLayout llNoData;
    private LinearLayout llPassword;
    private TextView tvNoThanks;
    private TextView tvProtect;
    private FrameLayout flLockPop;
    /**
     * Registered in setupFromBundle and unregistered in onDestroy; the two calls must stay paired
     * or the receiver outlives the activity.
     */
    private ProgressReceive progressReceiver;
    /**
     * Time and url of the most recent progress broadcast, written by ProgressReceive.
     */
    private long time = 0;
    private String mUrl = "";
    /**
     * Index of the item last picked by menu or long press, -1 before any pick. deleteCurrentItem,
     * deleteCurrentFile and renameDownload act on this index, so it must still point at the same
     * row when a dialog result arrives.
     */
    private int mPosition = -1;
    private PopupWindow mPopupWindow;
    private View popView;
    private TextView tvHisDelete;

    private PopupWindow menuPopupWindow;
    private View bookmarkMenuView;
    private TextView tvDelete;
    private TextView tvShare;
    private TextView tvRename;

    private List<DownloadData> downloadList;
    /**
     * Path of the picked file, set together with mPosition and read by share, rename, delete and
     * the isValidApk checks.
     */
    private String currentUrl;
    /**
     * Name of the item whose drop-down menu was opened, handed to RenameActivity as the starting
     * text.
     */
    private String mTitle = "";

    @Override
    public void setupFromBundle(@Nullable Bundle savedInstanceState) {
        AnalyticsLogger.getInstance(this).logEvent("下载界面", "显示");
        // 加载当前存在的全部下载文件
        loadDownloads();

        // 注册广播接受器
        progressReceiver = new ProgressReceive();
        IntentFilter intentFilter = new IntentFilter("com.tools.dminibrowser.download_progress");
        registerReceiver(progressReceiver, intentFilter);

        initHistoryMenu();
        initBookmarkMenu();

        // The privacy banner shows only while the first-visit flag is set. Clearing the flag right
        // after means the banner appears on the first opening of this screen only.
        if (AppSettings.isDownloadPrivacyFirst(this)) {
            llPassword.setVisibility(View.VISIBLE);
        } else {
            llPassword.setVisibility(View.GONE);
        }
        AppSettings.setDownloadPrivacyFirst(this, false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume, so the lock prompt disappears once the user returns after
        // setting a lock in GestureLockActivity.
        if (AppSettings.isDownloadPrivacyHaveLock(this)) {
            flLockPop.setVisibility(View.GONE);
        } else {
            flLockPop.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates the drop-down menu once; onItemMenuShow reuses this same view each time, and its
     * three entries are handled in onClick.
     */
    private void initBookmarkMenu() {
        bookmarkMenuView = LayoutInflater.from(this).inflate(R.layout.add_bookmark_menu_layout, null);

        tvDelete = (TextView) bookmarkMenuView.findViewById(R.id.tv_delete);
        tvShare = (TextView) bookmarkMenuView.findViewById(R.id.tv_share);
        tvRename = (TextView) bookmarkMenuView.findViewById(R.id.tv_rename);

        tvDelete.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        tvRename.setOnClickListener(this);
    }

    /**
     * Inflates the long-press menu, whose single delete entry is handled in onClick under
     * tv_his_delete.
     */
    private void initHistoryMenu() {
        popView = LayoutInflater.from(this).inflate(R.layout.add_history_menu_layout, null);
        tvHisDelete = (TextView) popView.findViewById(R.id.tv_his_delete);
        tvHisDelete.setOnClickListener(this);
    }

    /**
     * Builds the list from the files BrowserDataCleaner finds in the download cache folder,
     * creating the folder first if it is missing. Results are appended to downloadList rather than
     * replacing it. The empty-state view shows when there is no adapter or the scan found nothing.
     */
    private void loadDownloads() {
        String downLoadDirPath = AgentWebConfig.getExternalCachePath(this);
        File downLoadDir = new File(downLoadDirPath);
        if (!downLoadDir.exists()) {
            downLoadDir.mkdir();
        }
        downloadList.addAll(BrowserDataCleaner.scanDownloads(this, downLoadDir));
        if (adapter != null) {
            adapter.setData(downloadList);
            if (downloadList == null || downloadList.size() <= 0) {
                llNoData.setVisibility(View.VISIBLE);
            } else {
                llNoData.setVisibility(View.GONE);
            }
        } else {
            llNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every row whose name equals the broadcast url is updated, so rows are matched by name, not
     * by path. limit gets the bytes added since the previous update: with a stored currentLength
     * of 1000 and a current of 4000, limit becomes 3000 and currentLength becomes 4000. The long
     * values are cast to int before they are stored.
     */
    private void updateProgress(String url, float progress, long current, long total) {
        if (adapter != null && !TextUtils.isEmpty(url) && adapter.getList() != null) {
            for (int i = 0; i < adapter.getList().size(); i++) {
                DownloadData data = adapter.getList().get(i);
                if (data.getName() != null &&
                        data.getName().equals(url)) {
                    data.setPercentage(progress);
                    data.setLimit(((int) current - data.getCurrentLength()));
                    data.setCurrentLength((int) current);
                    data.setTotalLength((int) total);
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_activity_download;
    }

    @Override
    protected void initViews() {
        super.initViews();

        ivBack = this.findViewById(R.id.iv_back);
        mRv = this.findViewById(R.id.rv_download);
        tvDeleteAll = this.findViewById(R.id.tv_delete_donload);
        llNoData = this.findViewById(R.id.ll_no_data);
        llPassword = this.findViewById(R.id.ll_password);
        tvNoThanks = this.findViewById(R.id.tv_no_thanks);
        tvProtect = this.findViewById(R.id.tv_protect);
        flLockPop = this.findViewById(R.id.fl_lock_pop);

        tvDeleteAll.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvNoThanks.setOnClickListener(this);
        tvProtect.setOnClickListener(this);
        flLockPop.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRv.setLayoutManager(layoutManager);

        downloadList = new ArrayList<>();
        adapter = new DownloadAdapter(this, null);
        adapter.setOnPauseOrStartListener(this);
        mRv.setAdapter(adapter);
    }

    /**
     * Deletes from disk each listed file that BrowserUtils.isValidApk rejects. Any exception is
     * printed and ends the loop.
     */
    private void deleteStaleFiles() {
        try {
            if (adapter != null && adapter.getList() != null) {
                for (int i = 0; i < adapter.getList().size(); i++) {
                    if (!BrowserUtils.isValidApk(this, adapter.getList().get(i).getUrl())) {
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
            case R.id.fl_lock_pop:
                AnalyticsLogger.getInstance(AgentDownloadActivity.this).logEvent("书签历史页面", "点击lock");
                llPassword.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_back:
                AnalyticsLogger.getInstance(AgentDownloadActivity.this).logEvent("下载界面", "点击返回");
                finish();
                break;
            case R.id.tv_delete_donload:
                AnalyticsLogger.getInstance(AgentDownloadActivity.this).logEvent("下载界面", "点击删除全部");
                // The dialog's answer arrives in onActivityResult; the "all" mode tells the dialog
                // which pair of extras to return.
                startActivityForResult(new Intent(AgentDownloadActivity.this, DeleteDialogActivity.class).
                        putExtra("DELETE", "all"), 11001);
                break;
            case R.id.tv_his_delete:
                AnalyticsLogger.getInstance(AgentDownloadActivity.this).logEvent("下载界面", "点击item删除");
                // Files that pass isValidApk need confirmation through the dialog; other files are
                // removed from disk and list at once. The empty-state check below runs
                // immediately, so on the dialog path it sees the list before the deletion. The
                // delete routines repeat the check themselves.
                if (BrowserUtils.isValidApk(this, currentUrl)) {
                    startActivityForResult(new Intent(AgentDownloadActivity.this, DeleteDialogActivity.class).
                            putExtra("DELETE", "item"), 11001);
                } else {
                    // 对无效文件数据删除
                    deleteCurrentFile();
                }
                dismissHistoryMenu();
                if (adapter == null || adapter.getList() == null || adapter.getList().size() == 0) {
                    llNoData.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_no_thanks:
                AnalyticsLogger.getInstance(AgentDownloadActivity.this).logEvent("下载界面", "点击no_thanks");
                llPassword.setVisibility(View.GONE);
                break;
            case R.id.tv_protect:
                AnalyticsLogger.getInstance(AgentDownloadActivity.this).logEvent("下载界面", "点击protect");
                llPassword.setVisibility(View.GONE);
                // After the user sets a lock and comes back, onResume hides flLockPop.
                startActivity(new Intent(AgentDownloadActivity.this, GestureLockActivity.class).
                        putExtra("DOWNLOAD_PRIVACY", "download_privacy"));
                break;

            case R.id.tv_delete:
                AnalyticsLogger.getInstance(AgentDownloadActivity.this).logEvent("下载界面", "点击popview的删除item");
                // Same rule as the long-press delete, applied here from the drop-down menu.
                if (BrowserUtils.isValidApk(this, currentUrl)) {
                    startActivityForResult(new Intent(AgentDownloadActivity.this, DeleteDialogActivity.class).
                            putExtra("DELETE", "item"), 11001);
                } else {
                    // 对无效文件数据删除
                    deleteCurrentFile();
                }
                dismissBookmarkMenu();
                if (adapter == null || adapter.getList() == null || adapter.getList().size() == 0) {
                    llNoData.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_share:
                AnalyticsLogger.getInstance(AgentDownloadActivity.this).logEvent("下载界面", "点击popview的分享");
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("*/*");
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(this, "com.welvelio.private.browser.fileprovider", new File(currentUrl));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    uri = Uri.fromFile(new File(currentUrl));
                }
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(intent, "Share"));
                dismissBookmarkMenu();
                break;
            case R.id.tv_rename:
                AnalyticsLogger.getInstance(AgentDownloadActivity.this).logEvent("下载界面", "点击popview的重命名");
                // mTitle is set only by onItemMenuShow, so rename always starts from the name of the
                // item whose menu was opened.
                startActivityForResult(new Intent(AgentDownloadActivity.this, RenameActivity.class).
                        putExtra("DownloadTitle", mTitle), 11002);
                dismissBookmarkMenu();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the result code, not the request code. With the source box ticked, All and
        // Item remove files from disk. All_No_Source and Item_No_Source only drop list entries and
        // record their names. A dialog closed without a choice returns a code that matches neither
        // branch, so nothing happens.
        if (resultCode == 11001) {
            if (data != null) {
                if (data.hasExtra("All")) {
                    data.removeExtra("All");
                    deleteAllFiles();
                } else if (data.hasExtra("Item")) {
                    data.removeExtra("Item");
                    deleteCurrentFile();
                } else if (data.hasExtra("All_No_Source")) {
                    data.removeExtra("All_No_Source");
                    deleteAllWithSource();
                } else if (data.hasExtra("Item_No_Source")) {
                    data.removeExtra("Item_No_Source");
                    deleteCurrentItem();
                }
            }
        } else if (resultCode == 11002) {
            // RenameActivity returns the new name under the RenameCom extra.
            String renameStr = "";
            if (data != null) {
                if (data.hasExtra("RenameCom")) {
                    renameStr = data.getStringExtra("RenameCom");
                    data.removeExtra("RenameCom");
                    renameDownload(renameStr);
                }
            }
        }
    }

    /**
     * Renames the file at currentUrl to renameStr inside the download cache folder, then updates
     * the row at mPosition. Nothing happens if the file is missing or not a regular file, if the
     * name is null or unchanged, or if a file with the new name already exists. Example: renaming
     * a.apk to b.apk moves the file to cache folder/b.apk and sets the row's url to the row's path
     * plus /b.apk.
     */
    private void renameDownload(String renameStr) {
        File file = new File(currentUrl);
        if (file.exists() && file.isFile()) {
            // 1. 判断字符串是否相同
            if (renameStr == null || file.getName() == null || file.getName().equals(renameStr)) {
                return;
            }
            // 2. 取出路径去修改
            String downloadDirectoryPath = AgentWebConfig.getExternalCachePath(AgentDownloadActivity.this);
            File newFile = new File(downloadDirectoryPath + "/" + renameStr);
            if (!newFile.exists()) {
                file.renameTo(newFile);
                if (adapter != null && adapter.getList() != null && adapter.getList().size() > mPosition && mPosition >= 0) {
                    adapter.getList().get(mPosition).setName(renameStr);
                    adapter.getList().get(mPosition).setUrl(adapter.getList().get(mPosition).getPath() + "/" + renameStr);
                    adapter.notifyItemChanged(mPosition);
                }
            }
        }
    }

    /**
     * Removes only the row at mPosition and leaves the file on disk. The row's name goes to
     * PassAboutStore.addNoDeleteSource first, because it is read from the row before the row is
     * removed.
     */
    private void deleteCurrentItem() {
        if (adapter != null && adapter.getList() != null && adapter.getList().size() > mPosition) {
            PassAboutStore.addNoDeleteSource(PreferenceHelper.getInstance(this).getSharedPreferences(), adapter.getList().get(mPosition).getName());
            adapter.getList().remove(mPosition);
            adapter.notifyDataSetChanged();
        }
        if (adapter != null && adapter.getItemCount() == 0) {
            llNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Records every row's name through PassAboutStore.addNoDeleteSource, empties the adapter and
     * then runs deleteStaleFiles. The empty-state view is shown in every case.
     */
    private void deleteAllWithSource() {
        if (adapter != null) {
            for (int i = 0; i < adapter.getList().size(); i++) {
                PassAboutStore.addNoDeleteSource(PreferenceHelper.getInstance(this).getSharedPreferences(),
                        adapter.getList().get(i).getName());
            }
            adapter.clearAll();
        }
        deleteStaleFiles();
        llNoData.setVisibility(View.VISIBLE);
    }

    /**
     * Deletes the file at currentUrl if a path is set, then removes its row at mPosition. The
     * empty-state view appears once no rows remain.
     */
    private void deleteCurrentFile() {
        if (!TextUtils.isEmpty(currentUrl)) {
            BrowserUtils.deleteFileIfExists(currentUrl);
        }
        if (adapter != null && adapter.getList() != null && adapter.getList().size() > mPosition) {
            adapter.getList().remove(mPosition);
            adapter.notifyDataSetChanged();
        }
        if (adapter != null && adapter.getItemCount() == 0) {
            llNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes everything under the download cache folder through BrowserUtils.deleteAll, then
     * clears the adapter and shows the empty state.
     */
    private void deleteAllFiles() {
        // 删除文件夹下所有文件
        File file = new File(AgentWebConfig.getExternalCachePath(this) + "/");
        if (file.exists()) {
            BrowserUtils.deleteAll(file);
        }
        if (adapter != null) {
            adapter.clearAll();
        }
        llNoData.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the item's path, name and position before showing the drop-down, so share, rename and
     * delete act on that item. The returned window is kept for dismissBookmarkMenu.
     */
    @Override
    public void onItemMenuShow(int position, DownloadData item, View view) {
        if (this != null && !isFinishing()) {
            AnalyticsLogger.getInstance(AgentDownloadActivity.this).logEvent("下载界面", "点击item的menu");
            currentUrl = item.getUrl();
            mTitle = item.getName();
            mPosition = position;
            menuPopupWindow = PopupHelper.showDropDown((Context) this, view, bookmarkMenuView);
        }
    }

    @Override
    public void onItemClick(int position, DownloadData item) {
        AnalyticsLogger.getInstance(AgentDownloadActivity.this).logEvent("下载界面", "点击item");
        // Images open in ShowImgActivity. Other files go to openFile, which acts only on files
        // that BrowserUtils.isValidApk accepts and opens them with the package-archive type; any
        // other file is ignored.
        if (FileTypeUtils.isImageUrl(item.getUrl())) {
            Intent intent = new Intent(AgentDownloadActivity.this, ShowImgActivity.class);
            intent.putExtra("info", item.getUrl());
            startActivity(intent);
        } else {
            openFile(item);
        }
    }

    private void openFile(DownloadData item) {
        if (item.getUrl() != null &&  BrowserUtils.isValidApk(this, item.getUrl())) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(this, "com.welvelio.private.browser.fileprovider", new File(item.getUrl()));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(new File(item.getUrl()));
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }

    /**
     * Unlike onItemMenuShow, this leaves mTitle unchanged, because the long-press menu offers only
     * delete.
     */
    @Override
    public void onItemLongClick(int position, DownloadData item, View view) {
        AnalyticsLogger.getInstance(AgentDownloadActivity.this).logEvent("下载界面", "长按item");
        if (this != null && !isFinishing()) {
            currentUrl = item.getUrl();
            mPosition = position;
            mPopupWindow = PopupHelper.showAtBottom(this, view, popView);
        }
    }

    @Override
    public boolean allowShowAd() {
        return false;
    }

    public class ProgressReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only to the download progress action when both Progress and Url extras are
            // present. Current defaults to 1 and Total to 0 when absent, and the int progress is
            // widened to float.
            if (intent != null && intent.getAction() != null &&
                    intent.getAction().equals("com.tools.dminibrowser.download_progress")) {
                if (intent.hasExtra("Progress") && intent.hasExtra("Url")) {
                    updateProgress(intent.getStringExtra("Url"), intent.getIntExtra("Progress", 0)
                            , intent.getLongExtra("Current", 1L), intent.getLongExtra("Total", 0L));
                    time = System.currentTimeMillis();
                    mUrl = intent.getStringExtra("Url");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(progressReceiver);

        dismissHistoryMenu();
        dismissBookmarkMenu();
    }

    /**
     * Clearing the field after dismissing lets later calls skip it; dismissBookmarkMenu follows
     * the same rule.
     */
    private void dismissHistoryMenu() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    private void dismissBookmarkMenu() {
        if (menuPopupWindow != null && menuPopupWindow.isShowing()) {
            menuPopupWindow.dismiss();
            menuPopupWindow = null;
        }
    }
}
