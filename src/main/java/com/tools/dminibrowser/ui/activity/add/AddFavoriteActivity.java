/*
 * Shows the remotely fetched favorite categories as swipeable tabs and links to the add-URL
 * screen. initViews wires the views and enqueues a Retrofit request. On an HTTP 200 the callback
 * builds one title and one FavoriteFragment per entry, then attaches them to the pager and tab
 * strip. favoriteList and favoritePager are static, so other classes can read them. onDestroy
 * cancels the pending request and releases the static pager reference.
 */
package com.tools.dminibrowser.ui.activity.add;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelio.adsplugin.ads.activity.ShowAdFilter;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.cursoradapter.FavoriteTabPagerAdapter;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.model.JsonRootBean;
import com.tools.dminibrowser.ui.fragment.FavoriteFragment;

import app.util.AnalyticsLogger;
import app.util.ApiClient;
import app.util.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddFavoriteActivity extends BaseActivity implements View.OnClickListener, ShowAdFilter {

    private ImageView backIcon;
    private TextView addUrlView;
    private TabLayout favoriteTabs;
    /**
     * Static, so it holds the pager of whichever instance ran initViews most recently, until that
     * instance is destroyed.
     */
    public static ViewPager favoritePager;
    /**
     * Static and replaced by each successful response body; its index order matches the tab order
     * and the index passed to each FavoriteFragment.newInstance.
     */
    public static List<JsonRootBean> favoriteList;
    private List<String> tabTitles = new ArrayList<>();
    private LinearLayout mLlTop;
    private Handler mHandler = new Handler();
    /**
     * Kept so onDestroy can cancel the request if it is still pending.
     */
    private Call<List<JsonRootBean>> mFavoriteCall;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_favorite_layout;
    }

    @Override
    public void setupFromBundle(@Nullable Bundle savedInstanceState) {
        AnalyticsLogger.getInstance(this).logEvent("添加首页喜欢界面", "显示");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume, so a theme color changed on another screen shows when the
        // user returns.
        mLlTop.setBackgroundColor(ThemeUtils.getThemeColor());
    }

    @Override
    protected void initViews() {
        super.initViews();

        backIcon = findViewById(R.id.iv_back);
        backIcon.setOnClickListener(this);
        addUrlView = findViewById(R.id.tv_add_url);
        mLlTop = findViewById(R.id.ll_top);
        favoriteTabs = findViewById(R.id.tab_favorite);
        favoritePager = findViewById(R.id.viewpager_favorite);
        addUrlView.setOnClickListener(this);

        //获取favorite list
        Call<List<JsonRootBean>> call = ApiClient.getInstance().getAntivirusApi().getFavoriteList();
        mFavoriteCall = call;
        // Retrofit's enqueue runs the request off the main thread and delivers callbacks on the
        // Android main thread, which is why the callback can touch views directly.
        call.enqueue(new Callback<List<JsonRootBean>>() {
            @Override
            public void onResponse(Call<List<JsonRootBean>> call, Response<List<JsonRootBean>> response) {
                // Only an HTTP 200 builds the tabs; any other status leaves the pager empty and
                // logs nothing.
                if (response.raw().code() == 200) {
                    favoriteList = response.body();
                    Log.e("------","-------"+favoriteList.toString());
                    for (int i = 0; i < favoriteList.size(); i++) {
                        tabTitles.add(favoriteList.get(i).getName());
                    }
                    // One fragment per entry, built with its index, and only index 0 gets true;
                    // for 3 entries this gives (0,true), (1,false), (2,false), with titles in the
                    // same order.
                    final List<Fragment> fragments = new ArrayList<>();
                    for (int i = 0; i < favoriteList.size(); i++) {
                        if (i == 0) {
                            fragments.add(FavoriteFragment.newInstance(i, true));
                        } else {
                            fragments.add(FavoriteFragment.newInstance(i, false));
                        }
                    }
                    favoritePager.setAdapter(new FavoriteTabPagerAdapter(getSupportFragmentManager(), fragments, tabTitles));
                    favoriteTabs.setupWithViewPager(favoritePager);
                    // Setting the limit to the page count keeps every page created rather than
                    // rebuilding pages while the user swipes.
                    favoritePager.setOffscreenPageLimit(fragments.size());
                    favoritePager.setCurrentItem(0);
                    AnalyticsLogger.getInstance(AddFavoriteActivity.this).logEvent("favorite", "请求favorite list成功");
                }
            }

            @Override
            public void onFailure(Call<List<JsonRootBean>> call, Throwable t) {
                AnalyticsLogger.getInstance(AddFavoriteActivity.this).logEvent("favorite", "请求favorite list失败");

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                AnalyticsLogger.getInstance(this).logEvent("添加首页喜欢界面", "点击返回");
                finish();
                break;
            case R.id.tv_add_url:
                AnalyticsLogger.getInstance(this).logEvent("添加首页喜欢界面", "点击添加Url");

                // The extra's value "favorite" selects the favorite-saving branch of
                // AddUrlActivity.submitUrl; finishing here means going back from that screen does
                // not return to this one.
                startActivity(new Intent(AddFavoriteActivity.this, AddUrlActivity.class).putExtra("Favorite","favorite"));
                finish();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        // A canceled Retrofit call reports to onFailure instead of onResponse, so tab setup does
        // not run against a destroyed activity.
        if (mFavoriteCall != null) {
            mFavoriteCall.cancel();
        }
        // Clears the static only if it still points at this instance's pager; a newer instance
        // that has since run initViews keeps its own reference.
        if (favoritePager == findViewById(R.id.viewpager_favorite)) {
            favoritePager = null;
        }
    }

    @Override
    public boolean allowShowAd() {
        return false;
    }
}
