/*
 * Shrinks itself to a one-pixel window in the top-left corner, reads bookmark rows through a
 * loader and merges them with the default home navigation sites. Each non-empty URL that is not
 * yet in the preload setting is opened in its own AgentWeb WebView inside the container. When a
 * page finishes, the shared WebViewClient records the URL in that setting, destroys the WebView
 * and decrements the pending-load count. The activity finishes once that count drops to zero, or
 * right after loadUrls if nothing was started. onDestroy destroys any WebViews still pending, and
 * the activity tells the ad plugin not to show ads over it.
 */
package com.tools.dminibrowser.ui.activity.splash;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.welvelio.adsplugin.ads.activity.ShowAdFilter;
import com.just.library.AgentWeb;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.model.GestureLockModel;

import app.util.AnalyticsLogger;
import app.util.AppSettings;
import app.util.BookmarkRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * WebView预加载
 */

public class PreloadActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks, ShowAdFilter {

    /**
     * Parent layout that every AgentWeb attaches its WebView to, filling it with match_parent (-1,
     * -1) params.
     */
    private LinearLayout fragmentContainer;
    /**
     * Rebuilt on each cursor delivery: default sites first, then bookmark rows in cursor order.
     */
    private List<GestureLockModel> sites;
    /**
     * Pages started but not yet finished: incremented in setUrl, decremented in onPageFinished.
     */
    private int loading;
    /**
     * WebViews still alive, kept so onDestroy can destroy them; each one is removed here as soon
     * as its page finishes.
     */
    private final List<WebView> webViews = new ArrayList<>();

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The raw LoaderCallbacks interface hands over an Object, so it is cast to the Cursor that
        // the loader from onCreateLoader delivers.
        populateFromCursor(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsLogger.getInstance(this).logEvent("预加载界面", "显示");

        // The window is pinned to x=0, y=0 with a 1x1 pixel size, so the activity takes up a
        // single pixel while its WebViews load.
        Window window = getWindow();
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.height = 1;
        params.width = 1;
        window.setAttributes(params);
        setContentView(R.layout.activity_preload_layout);

        fragmentContainer = (LinearLayout) findViewById(R.id.ll_fragment);

        // The list must exist before the loader delivers, because populateFromCursor adds to it.
        sites = new ArrayList<>();
        startLoader();
    }

    /**
     * 开启加载器
     */
    private void startLoader() {
        // restartLoader with id 99 replaces any earlier loader under that id; populateFromCursor
        // destroys the same id after the first delivery.
        getSupportLoaderManager().restartLoader(99, null, PreloadActivity.this);
    }

    /**
     * 遍历加载缓存URL
     */
    private void loadUrls() {
        for (int i = 0; i < sites.size(); i++) {
            if (!TextUtils.isEmpty(sites.get(i).getUrl())) {
                // contains checks against the stored comma-joined string, so a URL found anywhere
                // in it as text counts as already preloaded and is skipped.
                if (!AppSettings.getPreloadNet(this).contains(sites.get(i).getUrl())) {
                    setUrl(sites.get(i).getUrl());
                }
            }
        }
        // If no load was started, onPageFinished will never run, so the activity has to finish
        // here.
        if (loading == 0) {
            finish();
        }
    }

    /**
     * Shared by every WebView that setUrl creates.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Appends ",url" to the stored value, so the setting grows as a comma-separated list
            // that loadUrls checks against.
            if (!AppSettings.getPreloadNet(PreloadActivity.this).contains(url)) {
                AppSettings.setPreloadNet(PreloadActivity.this, AppSettings.getPreloadNet(PreloadActivity.this) + "," + url);
            }
            // Removed from the list before destroy, so onDestroy does not destroy it a second
            // time.
            webViews.remove(view);
            view.destroy();
            if (--loading == 0) {
                finish();
            }
        }
    };

    /**
     * WebView加载URL
     */
    private void setUrl(String url) {
        // Counted before the load starts, so a page that finishes quickly cannot bring the count
        // below zero.
        loading++;
        AgentWeb agentWeb = AgentWeb.with(this)
                .setAgentWebParent(fragmentContainer, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .defaultProgressBarColor()
                .setWebViewClient(mWebViewClient)
                .createAgentWeb()
                .ready()
                .go(url);
        // Keeps the WebView that AgentWeb created, so it can be destroyed on page finish or in
        // onDestroy.
        webViews.add(agentWeb.getWebCreator().get());
    }

    @Override
    protected void onDestroy() {
        // Covers the case where the activity closes before every page has finished.
        for (WebView webView : webViews) {
            webView.destroy();
        }
        webViews.clear();
        super.onDestroy();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // The cursor from this loader must expose the "title" and "url" columns that
        // populateFromCursor reads.
        return BookmarkRepository.loadTopFolder(this);
    }

    /**
     * 数据源
     */
    public void populateFromCursor(Loader<Cursor> loader, Cursor cursor) {
        // A null, closed or empty cursor yields only the default sites.
        if (cursor == null || cursor.isClosed() || cursor.getCount() <= 0) {
            if (sites != null) {
                sites.clear();
            }
            addDefaultSites();
        } else {
            if (sites != null) {
                sites.clear();
            }
            addDefaultSites();
            // The count is above zero here, so moveToFirst succeeds and the do-while reads the
            // first row before advancing.
            cursor.moveToFirst();
            String title;
            String url;

            do {
                title = cursor.getString(cursor.getColumnIndex("title"));
                url = cursor.getString(cursor.getColumnIndex("url"));
                GestureLockModel site = new GestureLockModel(title, url);
                sites.add(site);
            } while (cursor.moveToNext());

        }
        // The list is complete only at this point, so loading starts after both branches.
        loadUrls();
        // Destroying loader 99 stops any later delivery from running loadUrls again.
        getSupportLoaderManager().destroyLoader(99);

    }

    /**
     * 添加主页默认站点进预加载缓存
     */
    private void addDefaultSites() {
        // Each of the four names is checked separately in the home navigation setting, so the
        // sites are added in the fixed order Facebook, Youtube, Amazon, Gmail.
        if (sites != null) {
            if (AppSettings.getHomeFourNav(this).contains("Facebook")) {
                GestureLockModel facebook = new GestureLockModel("Facebook", "https://m.facebook.com");
                sites.add(facebook);
            }
            if (AppSettings.getHomeFourNav(this).contains("Youtube")) {
                GestureLockModel youtube = new GestureLockModel("Youtube", "https://m.youtube.com");
                sites.add(youtube);
            }

            if (AppSettings.getHomeFourNav(this).contains("Amazon")) {
                GestureLockModel amazon = new GestureLockModel("Amazon", "https://www.amazon.com");
                sites.add(amazon);
            }

            if (AppSettings.getHomeFourNav(this).contains("Gmail")) {
                GestureLockModel gmail = new GestureLockModel("Gmail", "https://mail.google.com");
                sites.add(gmail);
            }
        }
    }

    @Override
    public boolean allowShowAd() {
        // Returns false to the ad plugin's ShowAdFilter check for this activity.
        return false;
    }

}
