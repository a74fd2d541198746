/*
 * Hosts a tabbed screen of video lists. setupFromBundle binds the views, logs a screen-shown
 * analytics event and handles the launch intent. It then builds a fixed list of eight category
 * keys and creates one VideoNewsFragment per key. VideoNewsAdapter pairs each fragment with its
 * key as the tab title, and the TabLayout mirrors the ViewPager's pages. The close button logs an
 * event and finishes the activity, and allowShowAd returns false for this screen.
 */
package com.tools.dminibrowser.videonews.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welvelio.adsplugin.ads.activity.ShowAdFilter;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.videonews.ui.fragment.VideoNewsFragment;

import app.util.AnalyticsLogger;
import app.util.TabLayoutUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoNewsActivity extends BaseActivity implements ShowAdFilter {

    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    private List<String> tabNames;

    private VideoNewsAdapter pagerAdapter;

    private List<VideoNewsFragment> fragments;

    @Override
    public void setupFromBundle(@Nullable Bundle savedInstanceState) {
        // Views must be bound before initViewPager touches mViewPager and mTabLayout.
        ButterKnife.bind(this);
        AnalyticsLogger.getInstance(this).logEvent("新闻界面", "显示");
        // The launch intent goes through the same handler as later intents, so a launch from a
        // notification is logged the same way.
        onNewIntent(getIntent());
        // Tab names must exist before initViewPager, which sizes both the fragment list and the
        // offscreen limit from them.
        initTabNames();
        initViewPager();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.hasExtra("Notification")) {
            // Removing the extra means that if this same intent is handled again, the notification
            // event is not logged a second time.
            intent.removeExtra("Notification");
            AnalyticsLogger.getInstance(this).logEvent("新闻界面", "点击通知进来的界面");
        }
    }

    private void initTabNames() {
        tabNames = new ArrayList<>();
        // Each string is both the tab title and the category key handed to its fragment, and the
        // order here is the tab order.
        tabNames.add("recommend");
        tabNames.add("sex");
        tabNames.add("mv");
        tabNames.add("crime");
        tabNames.add("sports");
        tabNames.add("entertainment");
        tabNames.add("business");
        tabNames.add("tech");
    }

    private void initViewPager() {
        fragments = new ArrayList<>();
        for (int i = 0; i < tabNames.size(); i++) {
            fragments.add(VideoNewsFragment.newInstance(tabNames.get(i)));
        }
        pagerAdapter = new VideoNewsAdapter(getSupportFragmentManager(), fragments, tabNames);

        mViewPager.setAdapter(pagerAdapter);
        // The limit equals the tab count (8), so every page stays alive once created and switching
        // tabs does not rebuild fragments.
        mViewPager.setOffscreenPageLimit(tabNames.size());
        // The tab labels come from the adapter's getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager);
        TabLayoutUtils.adjustTabPadding(mTabLayout);
    }

    @OnClick(R.id.iv_close_news)
    public void onViewClicked() {
        AnalyticsLogger.getInstance(this).logEvent("新闻界面", "点击下方关闭");
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_news_activity_layout;
    }

    @Override
    public boolean allowShowAd() {
        return false;
    }
}
