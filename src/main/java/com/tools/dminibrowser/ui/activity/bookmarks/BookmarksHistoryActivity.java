/*
 * Two-page screen for bookmarks and browsing history, with tab labels, a back button and an offer
 * to protect these pages with a gesture lock. initViews finds the views and builds the pager.
 * initData, which needs those views, routes every clickable view to this activity's onClick, which
 * dispatches by view id. The lock offer (passwordLayout) opens on its own only while a first-visit
 * flag in AppSettings is set, and setupFromBundle clears that flag right after reading it. The
 * small lock pop stays visible until a lock exists, and tapping it reopens the offer.
 */
package com.tools.dminibrowser.ui.activity.bookmarks;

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

import com.welvelio.adsplugin.ads.activity.ShowAdFilter;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.BookHistoryPagerAdapter;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.ui.activity.lock.GestureLockActivity;
import com.tools.dminibrowser.ui.fragment.BookmarksFragment;
import com.tools.dminibrowser.ui.fragment.HistoryFragment;
import com.tools.dminibrowser.ui.views.ViewPagerIndicator;

import app.util.AnalyticsLogger;
import app.util.AppSettings;
import app.util.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class BookmarksHistoryActivity extends BaseActivity implements View.OnClickListener, ShowAdFilter {
    public static final String TAG = "BookmarksHistoryActivity";
    private TextView bookmarksTab, historyTab;
    /**
     * Index 0 is bookmarks and index 1 is history, matching the setCurrentItem calls in onClick.
     */
    private List<Fragment> fragments;
    private BookHistoryPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private ImageView backIcon;
    private LinearLayout indicatorLayout;
    /**
     * Panel offering the gesture lock, with "no thanks" and "protect" choices.
     */
    private LinearLayout passwordLayout;
    private LinearLayout mLlTop;
    private TextView noThanksView, protectView;
    /**
     * Small lock button, shown only while no bookmark/history lock is set.
     */
    private FrameLayout lockPopLayout;

    @Override
    public void setupFromBundle(@Nullable Bundle bundle) {
        AnalyticsLogger.getInstance(this).logEvent("书签历史页面", "显示");
        if (AppSettings.isBookHisPrivacyFirst(this)) {
            passwordLayout.setVisibility(View.VISIBLE);
        } else {
            passwordLayout.setVisibility(View.GONE);
        }
        // Clearing the flag right after reading it limits the automatic offer to one visit; later
        // it opens only from the lock pop.
        AppSettings.setBookHisPrivacyFirst(this, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checked on every resume, so the pop hides as soon as the user returns from
        // GestureLockActivity with a lock set.
        if (AppSettings.isBookHisPrivacyHaveLock(this)) {
            lockPopLayout.setVisibility(View.GONE);
        } else {
            lockPopLayout.setVisibility(View.VISIBLE);
        }
        // Theme colour is reapplied on each resume so a theme change made elsewhere shows on
        // return.
        mLlTop.setBackgroundColor(ThemeUtils.getThemeColor());
    }

    @Override
    public boolean allowShowAd() {
        // Returning false tells the ads plugin not to show ads over this screen.
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_book_history_layout;
    }

    @Override
    protected void initViews() {
        super.initViews();
        backIcon = findViewById(R.id.iv_book_back);
        bookmarksTab = findViewById(R.id.tv_bookmarks);
        historyTab = findViewById(R.id.tv_history);
        viewPager = findViewById(R.id.vp_book_his);
        indicatorLayout = findViewById(R.id.ll_indicator);
        passwordLayout = findViewById(R.id.ll_password);
        mLlTop = findViewById(R.id.ll_top);
        noThanksView = findViewById(R.id.tv_no_thanks);
        protectView = findViewById(R.id.tv_protect);
        lockPopLayout = findViewById(R.id.fl_lock_pop);
        initViewPager();
    }

    @Override
    protected void initData() {
        super.initData();
        backIcon.setOnClickListener(this);
        bookmarksTab.setOnClickListener(this);
        historyTab.setOnClickListener(this);
        noThanksView.setOnClickListener(this);
        protectView.setOnClickListener(this);
        lockPopLayout.setOnClickListener(this);
    }

    private void initViewPager() {
        fragments = new ArrayList<>();
        fragments.add(new BookmarksFragment());
        fragments.add(new HistoryFragment());
        pagerAdapter = new BookHistoryPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // With only two pages, a limit of 2 keeps both fragments alive, so switching tabs never
        // recreates them.
        viewPager.setOffscreenPageLimit(2);
        // ViewPagerIndicator follows page changes and updates the indicator strip.
        viewPager.addOnPageChangeListener(new ViewPagerIndicator(this, viewPager, indicatorLayout));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_book_back:
                AnalyticsLogger.getInstance(this).logEvent("书签历史页面", "点击返回");
                finish();
                break;
            case R.id.tv_bookmarks:
                AnalyticsLogger.getInstance(this).logEvent("书签历史页面", "点击书签");
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_history:
                AnalyticsLogger.getInstance(this).logEvent("书签历史页面", "点击历史");
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_no_thanks:
                AnalyticsLogger.getInstance(this).logEvent("书签历史页面", "点击no_thanks");
                passwordLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_protect:
                AnalyticsLogger.getInstance(this).logEvent("书签历史页面", "点击protect");
                // The offer is hidden before leaving, so it is not still open when the user comes
                // back from setting the lock.
                passwordLayout.setVisibility(View.GONE);
                Intent intent = new Intent(this, GestureLockActivity.class);
                intent.putExtra("BOOK_HISTORY_PRIVACY", "book_history_privacy");
                startActivity(intent);
                break;
            case R.id.fl_lock_pop:
                AnalyticsLogger.getInstance(this).logEvent("书签历史页面", "点击lock");
                // Reopens the offer even after the first-visit flag has been cleared.
                passwordLayout.setVisibility(View.VISIBLE);
                break;
        }
    }
}
