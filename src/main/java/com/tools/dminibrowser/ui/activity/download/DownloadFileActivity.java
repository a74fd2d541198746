/*
 * Download manager screen: a two-page ViewPager shows the download list on page 0 and the file
 * view on page 1, switched by the two tab labels or by swiping, while ViewPagerIndicator follows
 * page changes. Alongside it sit a privacy prompt (passwordLayout), shown once when the stored
 * privacy-first flag is set, and a lock banner (lockPopLayout), shown while no download lock
 * exists. setupFromBundle reads and clears that flag and caches the external cache path. onResume
 * rechecks the lock state and the theme colour each time the screen returns. initViews must run
 * before setupFromBundle and initData, which use the views it finds.
 */
package com.tools.dminibrowser.ui.activity.download;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.library.AgentWebConfig;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.BookHistoryPagerAdapter;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.ui.activity.lock.GestureLockActivity;
import com.tools.dminibrowser.ui.fragment.AgentDownloadFragment;
import com.tools.dminibrowser.ui.fragment.FileFragment;
import com.tools.dminibrowser.ui.views.ViewPagerIndicator;

import app.util.AppSettings;
import app.util.AnalyticsLogger;
import app.util.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadFileActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "DownloadFileActivity";
    /**
     * Static, so other classes can read the path without a reference to this activity; it keeps
     * its previous value (null at first) if the lookup in setupFromBundle throws.
     */
    public static String externalCachePath;
    private TextView downloadTab, historyTab;
    private ImageView backButton;
    private LinearLayout indicatorLayout;
    private ViewPager viewPager;
    private BookHistoryPagerAdapter pagerAdapter;
    private List<Fragment> fragments;
    private LinearLayout passwordLayout;
    private TextView noThanksText, protectText;
    private FrameLayout lockPopLayout;
    private LinearLayout mLlTop;

    @Override
    public void setupFromBundle(@Nullable Bundle savedInstanceState) {
        AnalyticsLogger.getInstance(this)
                .logEvent("\u4e0b\u8f7d\u7ba1\u7406\u9875\u9762", "\u663e\u793a");
        // The prompt appears only on the first visit after the flag is set, because the flag is
        // cleared just below and the next setup finds it false.
        if (AppSettings.isDownloadPrivacyFirst(this)) {
            passwordLayout.setVisibility(View.VISIBLE);
        } else {
            passwordLayout.setVisibility(View.GONE);
        }

        // Cleared whether or not the prompt was shown, so the flag works as a one-shot trigger.
        AppSettings.setDownloadPrivacyFirst(this, false);

        // Any exception is only printed; the screen keeps working and externalCachePath keeps its
        // old value.
        try {
            externalCachePath = AgentWebConfig.getExternalCachePath(this.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume rather than once in setup, so coming back from
        // GestureLockActivity after a lock is set hides the banner straight away.
        if (AppSettings.isDownloadPrivacyHaveLock(this)) {
            lockPopLayout.setVisibility(View.GONE);
        } else {
            lockPopLayout.setVisibility(View.VISIBLE);
        }

        // Reapplied on every resume so a theme change made on another screen shows here.
        mLlTop.setBackgroundColor(ThemeUtils.getThemeColor());
    }

    @Override
    protected void initViews() {
        super.initViews();
        backButton = findViewById(R.id.iv_book_back);
        downloadTab = findViewById(R.id.tv_download);
        historyTab = findViewById(R.id.tv_history);
        viewPager = findViewById(R.id.vp_down_file);
        indicatorLayout = findViewById(R.id.ll_indicator);
        passwordLayout = findViewById(R.id.ll_password);
        noThanksText = findViewById(R.id.tv_no_thanks);
        protectText = findViewById(R.id.tv_protect);
        lockPopLayout = findViewById(R.id.fl_lock_pop);
        mLlTop = findViewById(R.id.ll_top);

        // Called here rather than in initData because it needs viewPager and indicatorLayout,
        // found just above.
        initViewPager();

    }

    @Override
    protected void initData() {
        super.initData();
        backButton.setOnClickListener(this);
        downloadTab.setOnClickListener(this);
        historyTab.setOnClickListener(this);
        noThanksText.setOnClickListener(this);
        protectText.setOnClickListener(this);
        lockPopLayout.setOnClickListener(this);
    }

    /**
     * The order of fragments matters: onClick sends the download tab to index 0 and the history
     * tab to index 1, so those indexes must match the order of the add calls.
     */
    private void initViewPager() {
        fragments = new ArrayList<>();
        fragments.add(new AgentDownloadFragment());
        fragments.add(new FileFragment());
        pagerAdapter = new BookHistoryPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // With only two pages, a limit of 2 keeps both fragments alive instead of recreating them
        // on each swipe.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPagerIndicator(this, viewPager, indicatorLayout));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_book_back:
                AnalyticsLogger.getInstance(this)
                        .logEvent("\u4e0b\u8f7d\u7ba1\u7406\u9875\u9762", "\u70b9\u51fb\u8fd4\u56de");
                finish();
                break;
            case R.id.tv_download:
                AnalyticsLogger.getInstance(this)
                        .logEvent("\u4e0b\u8f7d\u7ba1\u7406\u9875\u9762", "\u70b9\u51fb\u4e66\u7b7e");
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_history:
                AnalyticsLogger.getInstance(this)
                        .logEvent("\u4e0b\u8f7d\u7ba1\u7406\u9875\u9762", "\u70b9\u51fb\u5386\u53f2");
                viewPager.setCurrentItem(1);
                break;
            // Hides the prompt for this visit only; the stored flag was already cleared in
            // setupFromBundle.
            case R.id.tv_no_thanks:
                AnalyticsLogger.getInstance(this)
                        .logEvent("\u4e0b\u8f7d\u7ba1\u7406\u9875\u9762", "\u70b9\u51fbno_thanks");
                passwordLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_protect:
                AnalyticsLogger.getInstance(this)
                        .logEvent("\u4e0b\u8f7d\u7ba1\u7406\u9875\u9762", "\u70b9\u51fbprotect");
                passwordLayout.setVisibility(View.GONE);
                // The prompt is hidden before the lock screen starts so it is gone on return; the
                // DOWNLOAD_PRIVACY extra goes along to GestureLockActivity.
                startActivity(new Intent(this, GestureLockActivity.class).putExtra("DOWNLOAD_PRIVACY", "download_privacy"));
                break;
            case R.id.fl_lock_pop:
                AnalyticsLogger.getInstance(this)
                        .logEvent("\u4e0b\u8f7d\u7ba1\u7406\u9875\u9762", "\u70b9\u51fblock");
                // Tapping the lock banner brings the privacy prompt back even after it was
                // dismissed.
                passwordLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_download_file_layout;
    }

}
