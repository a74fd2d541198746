/*
 * Shows a settings menu over the browser's home screen. From it the user can open bookmarks and
 * history, downloads, theme, settings or private sites, toggle full screen, add or remove a
 * bookmark for the current page, or exit through a clearing flow. The page URL, title and
 * add-bookmark flag arrive as intent extras in onNewIntent, which also checks whether that URL is
 * already bookmarked. initViews binds the widgets and shows lock markers read from AppSettings,
 * and initData sends every click to onClick. Most choices start another activity and close this
 * one, and some pass results 300 or 85 back to the caller.
 */
package com.tools.dminibrowser.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvelio.adsplugin.ads.activity.ShowAdFilter;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ads.FullAdvUtils;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.ui.activity.bookmarks.BookmarksHistoryActivity;
import com.tools.dminibrowser.ui.activity.clear.ClearDialogActivity;
import com.tools.dminibrowser.ui.activity.clear.PrivacyClearActivity;
import com.tools.dminibrowser.ui.activity.download.DownloadFileActivity;
import com.tools.dminibrowser.ui.activity.lock.GestureLockActivity;
import com.tools.dminibrowser.ui.views.CombinationView;

import app.util.StatusBarUtils;
import app.util.AppSettings;
import app.util.BookmarkRepository;
import app.util.ThemeUtils;
import app.util.AnalyticsLogger;
import app.util.ToastHelper;
import app.util.SuggestionView;
import app.util.PermissionRequest;

import java.util.List;

public class DialogSettingActivity extends BaseActivity implements View.OnClickListener, ShowAdFilter {

    private CombinationView bookHistoryView;
    private ImageView addBookIcon;
    private CombinationView downloadView;
    private CombinationView fullScreenView;
    private CombinationView themeColorView;
    private CombinationView settingView;
    private CombinationView privateSitesView;
    private ImageView downloadPointIcon;

    /**
     * These start empty and keep their last values when a later intent lacks the WebUrl extra;
     * toggleBookmark does nothing while webUrl is empty.
     */
    private String webTitle = "";
    private String webUrl = "";

    /**
     * enableAddBook gates only adding a bookmark. notYetBookmarked mirrors the repository state
     * read in onNewIntent and is set back to true after a removal.
     */
    private boolean enableAddBook = false;
    private boolean notYetBookmarked = true;
    private ImageView homeCloseIcon;
    private LinearLayout layoutRoot;
    private LinearLayout mLlTop;
    private LinearLayout bottomLayout;
    private View mViewClose;

    public static final String TAG = "DialogSettingActivity";

    @Override
    public void setupFromBundle(@Nullable Bundle addStateFrom) {
//      分析
        AnalyticsLogger.getInstance(this).logEvent("\u9996\u9875\u5e95\u90e8\u8bbe\u7f6e\u9875\u9762", "\u663e\u793a");

        // Sends the launching intent through onNewIntent so the first launch and later deliveries
        // share one parsing path. initViews must have run first, because onNewIntent and the lines
        // below use addBookIcon and downloadPointIcon.
        onNewIntent(getIntent());

        // This is the only place the download dot is made visible. The download click clears its
        // flag, and that takes effect the next time this screen is built.
        if (AppSettings.isShowDownloadPoint(this)) {
            downloadPointIcon.setVisibility(View.VISIBLE);
        }
        StatusBarUtils.setStatusBarColor(DialogSettingActivity.this, getResources().getColor(R.color.trans_full));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Extras are read only when WebUrl is present, then removed so the same intent object does
        // not apply them again. A missing WebTitle gives null and a missing IsEnableAddBook gives
        // false.
        if (intent != null && intent.hasExtra("WebUrl")) {
            webUrl = intent.getStringExtra("WebUrl");
            webTitle = intent.getStringExtra("WebTitle");
            enableAddBook = intent.getBooleanExtra("IsEnableAddBook", false);
            intent.removeExtra("WebUrl");
            intent.removeExtra("WebTitle");
            intent.removeExtra("IsEnableAddBook");
        }
        // This runs for every intent, even one without extras, using whatever webUrl is held. It
        // only switches the icon to the added state and never resets notYetBookmarked to true.
        if (BookmarkRepository.isBookmarked(getContentResolver(), webUrl)) {
            addBookIcon.setImageResource(R.mipmap.ic_add_ed);
            notYetBookmarked = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the current theme color to the top bar on every resume.
        ThemeUtils.applyTintedBackground(this, mLlTop, ThemeUtils.getThemeColor());
    }

    @Override
    protected void initViews() {
        super.initViews();
        bookHistoryView = (CombinationView) findViewById(R.id.book_history);
        addBookIcon = (ImageView) findViewById(R.id.add_book);
        downloadView = (CombinationView) findViewById(R.id.download);
        fullScreenView = (CombinationView) findViewById(R.id.full_screen);
        settingView = (CombinationView) findViewById(R.id.setting);
        themeColorView = (CombinationView) findViewById(R.id.theme_color);
        privateSitesView = (CombinationView) findViewById(R.id.private_sites);
        homeCloseIcon = (ImageView) findViewById(R.id.iv_home_setting_close);
        mViewClose = findViewById(R.id.view_close);
        layoutRoot = (LinearLayout) findViewById(R.id.layout);
        downloadPointIcon = (ImageView) findViewById(R.id.iv_download_point);
        //状态栏
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        mLlTop = (LinearLayout) findViewById(R.id.ll_top);

        // The private-sites entry always gets a marker: a lock when a gesture lock exists,
        // otherwise the red dot shape.
        if (AppSettings.isGestureLockSet(this)) {
            privateSitesView.setRightImageDrawable(R.mipmap.icon_lock);
        } else {
            privateSitesView.setRightImageDrawable(R.drawable.shape_red_point);
        }
        //下载的锁标识
        if (AppSettings.isGestureLockSet(this) && AppSettings.isDownloadPrivacyHaveLock(this)) {
            downloadView.setRightImageDrawable(R.mipmap.icon_lock);
        }

        //书签的锁标识
        if (AppSettings.isGestureLockSet(this) && AppSettings.isBookHisPrivacyHaveLock(this)) {
            bookHistoryView.setRightImageDrawable(R.mipmap.icon_lock);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Every clickable view shares onClick, including the root layout and the close area, and a
        // view left out here stays inert.
        bookHistoryView.setOnClickListener(this);
        addBookIcon.setOnClickListener(this);
        downloadView.setOnClickListener(this);
        fullScreenView.setOnClickListener(this);
        themeColorView.setOnClickListener(this);
        settingView.setOnClickListener(this);
        privateSitesView.setOnClickListener(this);
        homeCloseIcon.setOnClickListener(this);
        mViewClose.setOnClickListener(this);
        layoutRoot.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_dialog_setting;
    }

    @Override
    public void onClick(View v) {
        // Most cases end with finish(), so this screen lasts for one choice. The add-bookmark case
        // closes only when a bookmark is saved, and the full-screen case closes from its
        // permission callbacks.
        switch (v.getId()) {
            case R.id.book_history://历史记录
//                分析
                AnalyticsLogger.getInstance(this).logEvent("\u9996\u9875\u5e95\u90e8\u641c\u7d22\u7684\u754c\u9762",
                        "\u70b9\u51fb\u4e66\u7b7e\u5386\u53f2");
                // Locked history goes through GestureLockActivity with a marker extra that names
                // the target, so the lock screen can tell where to go after unlocking.
                if (AppSettings.isGestureLockSet(this) && AppSettings.isBookHisPrivacyHaveLock(this)) {
//                    需要解锁
                    startActivity(new Intent(this, GestureLockActivity.class)
                            .putExtra("BOOK_HISTORY_UNLOCK", "book_history_unlock"));
                    overridePendingTransition(0, 0);
                } else {//不需要解锁
                    startActivity(new Intent(this, BookmarksHistoryActivity.class));

                }
                finish();

                break;
            case R.id.add_book://添加书签
//                分析
                AnalyticsLogger.getInstance(this).logEvent("\u9996\u9875\u5e95\u90e8\u641c\u7d22\u7684\u754c\u9762",
                        "\u70b9\u51fb\u6dfb\u52a0\u4e66\u7b7e");
                toggleBookmark();
                break;
            case R.id.download://下载
//                分析
                AnalyticsLogger.getInstance(this).logEvent("\u9996\u9875\u5e95\u90e8\u641c\u7d22\u7684\u754c\u9762",
                        "\u70b9\u51fb\u4e0b\u8f7d\u7ba1\u7406");
//                隐私密码是否开启且下载是否需要解锁
                if (AppSettings.isGestureLockSet(this) && AppSettings.isDownloadPrivacyHaveLock(this)) {
//                    需要解锁
                    startActivity(new Intent(this, GestureLockActivity.class)
                            .putExtra("DOWNLOAD_UNLOCK", "download_unlock"));
                    overridePendingTransition(0, 0);
                } else {//不需要解锁
                    startActivity(new Intent(this, DownloadFileActivity.class));
                }
                // Opening downloads, in either branch, clears the download dot flag.
                AppSettings.setShowDownloadPoint(this, false);
                finish();
                break;
            case R.id.full_screen://全屏
//                分析
                AnalyticsLogger.getInstance(this).logEvent("\u9996\u9875\u5e95\u90e8\u641c\u7d22\u7684\u754c\u9762", "\u70b9\u51fb\u5168\u5c4f");

                // Toggling full screen first needs the storage write permission. break is reached
                // before the user answers, and each callback then finishes the screen itself. On
                // grant the flag flips, for example true becomes false, and result 300 tells the
                // caller to read it again.
                PermissionRequest.with(DialogSettingActivity.this)
                        .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                        .onGranted(new SuggestionView() {
                            @Override
                            public void showSuggestions(List<String> strings) {
                                AppSettings.setFullScreen(DialogSettingActivity.this,
                                        !AppSettings.isFullScreen(DialogSettingActivity.this));
                                setResult(300, new Intent());//把状态沟通到主界面
                                finish();
                            }
                        })
                        .onDenied(new SuggestionView() {
                            @Override
                            public void showSuggestions(List<String> strings) {
                                ToastHelper.show(
                                        DialogSettingActivity.this,
                                        getResources().getString(R.string.ungrant_permission)
                                );
                                finish();
                            }
                        })
                        .start();
                break;
            case R.id.theme_color://主题
//                分析
                AnalyticsLogger.getInstance(this).logEvent("\u9996\u9875\u5e95\u90e8\u641c\u7d22\u7684\u754c\u9762", "\u70b9\u51fb\u4e3b\u9898");
                startActivity(new Intent(this, ThemeActivity.class));
                finish();
                break;
            case R.id.setting://设置
//                分析
                AnalyticsLogger.getInstance(this).logEvent("\u9996\u9875\u5e95\u90e8\u641c\u7d22\u7684\u754c\u9762",
                        "\u70b9\u51fb\u8bbe\u7f6e\u6309\u94ae");
                startActivity(new Intent(this, SettingActivity.class));
                finish();
                break;
            case R.id.private_sites://隐私网址
                // This always goes to the lock screen with no extra, unlike the history and
                // download cases.
                startActivity(new Intent(this, GestureLockActivity.class));
//                分析
                AnalyticsLogger.getInstance(this).logEvent("\u9996\u9875\u5e95\u90e8\u641c\u7d22\u7684\u754c\u9762",
                        "\u70b9\u51fb\u9690\u79c1\u7f51\u5740\u6309\u94ae");
                finish();

                break;
            case R.id.iv_home_setting_close://关闭才用app的清理方式
                AnalyticsLogger.getInstance(this).logEvent("\u9996\u9875\u5e95\u90e8\u641c\u7d22\u7684\u754c\u9762", "\u9000\u51fa\u7a0b\u5e8f");
                // With the remembered choice set, clearing starts at once and result 85 with
                // ExitPro=EXIT goes back to the caller. Otherwise a full-screen ad is shown and
                // the clear dialog opens, tagged with this activity's name.
                if (AppSettings.isDoNotAskMeAgain(this)) {//记住我的选择了，就走之前的方法
                    startActivity(new Intent(this, PrivacyClearActivity.class));
                    setResult(85, new Intent().putExtra("ExitPro", "EXIT"));
                    finish();
                } else {//没有记住我的选择
                    FullAdvUtils.showOutAppFullAdmobAd("DialogSettingActivity");
                    startActivity(new Intent(this, ClearDialogActivity.class)
                            .putExtra("mActivityTag", "DialogSettingActivity"));
                    finish();
                }
                break;
            case R.id.view_close://关闭
                AnalyticsLogger.getInstance(this).logEvent("\u9996\u9875\u5e95\u90e8\u641c\u7d22\u7684\u754c\u9762",
                        "\u70b9\u51fb\u5173\u95ed\u6309\u94ae");
                finish();
                break;
            // A tap on the root layout outside the menu closes it the same way as the close area
            // and logs the same event.
            case R.id.layout:
                AnalyticsLogger.getInstance(this).logEvent("\u9996\u9875\u5e95\u90e8\u641c\u7d22\u7684\u754c\u9762",
                        "\u70b9\u51fb\u5173\u95ed\u6309\u94ae");
                finish();
                break;
            default:
                break;

        }
    }

    /**
     * 切换书签的加入和取消
     */
    private void toggleBookmark() {
        // Adding needs both the caller's enable flag and a non-empty URL. The bookmark is saved
        // with id -1 and folder 0, then result 85 is returned and the screen closes.
        if (enableAddBook && !TextUtils.isEmpty(webUrl)) {//可以添加书签
            if (notYetBookmarked) {//尚未被加入
                BookmarkRepository.saveBookmark(
                        getContentResolver(),
                        -1L,//没有id
                        0L,//文件夹Id
                        webTitle,
                        webUrl,
                        true//加入了历史
                );
                setResult(85, new Intent());//让首页关闭按钮
                finish();
            }
        }
        // The add branch finishes, so this block cannot undo a save made in the same call.
        if (!TextUtils.isEmpty(webUrl) && !notYetBookmarked) {//已经被加入
            BookmarkRepository.removeBookmark(getContentResolver(), webUrl);
            addBookIcon.setImageResource(R.mipmap.ic_add_book);
            notYetBookmarked = true;
        }
    }

    /**
     * Answers the ad plugin's filter query with false for this screen.
     */
    @Override
    public boolean allowShowAd() {
        return false;// 点击这个dialog是否显示后台广告
    }

    /**
     * Every close drops the exit animation, whichever path calls finish. This matches the zero
     * transitions used when the lock screen is opened.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}
