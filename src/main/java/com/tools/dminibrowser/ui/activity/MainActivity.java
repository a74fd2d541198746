/*
 * Runs the browser's main screen on top of MainView's shared fields. setupFromBundle builds the
 * first tab, the home site grid and the news pager, registers LocalReceiver and starts the config
 * and location services. onStart then passes the launch intent to handleIntent a single time;
 * later intents arrive through onNewIntent. Loads started here go through loadPage into the
 * current AgentWebFragment, and the home grid is rebuilt from a cursor loader restarted on each
 * resume. Tabs live in two static list pairs, normal and privacy, chosen by the privacy setting at
 * each call.
 */
package com.tools.dminibrowser.ui.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.HomeRecommendAdapter;
import com.tools.dminibrowser.adapter.NewsPagerAdapter;
import com.tools.dminibrowser.ads.FullAdvUtils;
import com.tools.dminibrowser.model.GestureLockModel;
import com.tools.dminibrowser.service.LatLongitudeService;
import com.tools.dminibrowser.service.MyLocationService;
import com.tools.dminibrowser.service.RemoteConfigService;
import com.tools.dminibrowser.ui.activity.add.AddFavoriteActivity;
import com.tools.dminibrowser.ui.activity.lock.GestureLockActivity;
import com.tools.dminibrowser.ui.activity.lock.GestureLockSplashActivity;
import com.tools.dminibrowser.ui.activity.news.NewsActivity;
import com.tools.dminibrowser.ui.activity.scanner.ScannerActivity;
import com.tools.dminibrowser.ui.activity.search.HomeSearchActivity;
import com.tools.dminibrowser.ui.activity.setting.DialogSettingActivity;
import com.tools.dminibrowser.ui.activity.splash.PreloadActivity;
import com.tools.dminibrowser.ui.activity.weather.WeatherAdActivity;
import com.tools.dminibrowser.ui.fragment.AgentWebFragment;
import com.tools.dminibrowser.ui.fragment.NewsFragment;
import com.tools.dminibrowser.ui.views.HorizontalProgressBarWithNumber;
import com.tools.dminibrowser.ui.views.NewsViewPager;
import com.tools.dminibrowser.videonews.ui.activity.VideoNewsActivity;
import com.tools.dminibrowser.weather.WeatherActivity;

import app.util.AppSettings;
import app.util.BookmarkRepository;
import app.util.BrowserUtils;
import app.util.BusEvent;
import app.util.EventBusHelper;
import app.util.FloatingBall;
import app.util.PermissionRequest;
import app.util.ScreenshotSaver;
import app.util.SearchUrlBuilder;
import app.util.ServiceHelper;
import app.util.SuggestionView;
import app.util.ToastHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The browser's main screen. MainView holds the shared state and flows; this class binds the
 * views, wires the controls, and handles the intents, results and broadcasts that reach the
 * screen.
 */
public class MainActivity extends MainView implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Every page URL the web page is shown for contains this, so any http or https page counts.
     */
    public static String homeUrl = "http";
    /**
     * True between onResume and onPause.
     */
    public static boolean isResumed = false;
    /**
     * Set by the tab switcher's "+" button; read once on the next resume.
     */
    public static boolean pendingRefresh = false;
    /**
     * The tab switcher's names for MainView's lists: the same list objects, not copies.
     */
    public static List<AgentWebFragment> normalWebFragments = tabFragments;
    /**
     * These aliases hold the list objects present at class load, so they stay in step with
     * MainView only while those lists are changed in place, as this class does with clear, add and
     * set.
     */
    public static List<Bitmap> normalShotBitmaps = tabThumbnails;
    public static List<String> normalPageUrls = tabTitles;
    public static List<AgentWebFragment> privacyWebFragments = privacyTabFragments;
    public static List<Bitmap> privacyShotBitmaps = privacyTabThumbnails;
    public static List<String> privacyPageUrls = privacyTabTitles;

    /**
     * Id of the home-folder cursor loader; restartLoader with the same id replaces the previous
     * load instead of adding a second loader.
     */
    private static final int LOADER_HOME_SITES = 98;
    /**
     * The order here is both the news pager's tab order and the category string each NewsFragment
     * is created with.
     */
    private static final String[] NEWS_TYPES = {"top", "business", "entertainment", "sports", "technology"};

    private LinearLayout bottomBarLayout;
    private FrameLayout pageButton;
    private ImageView scanIcon;
    private ImageView videoNewsIcon;
    private ImageView videoRedPoint;
    /**
     * Incremented for each added tab to give fragment tags PAGE_1, PAGE_2 and so on; it is never
     * reset, so tags stay unique within this instance.
     */
    private int tabTagIndex = 0;
    /**
     * The launch intent is handled once the first tab's WebView exists, which is after onStart.
     */
    private boolean launchIntentPending = true;
    /**
     * A privacy switch that arrived while the fragment state was saved waits for the next
     * result or resume.
     */
    private boolean privacySwitchPending = false;
    /**
     * The game ball over this window; made once the window has its token.
     */
    private FloatingBall floatingBall;

    /**
     * Handed to the web fragments through getWebStateHelper, so a finished load calls MainView's
     * stopRotateAnimation.
     */
    private WebStateHelper webStateHelper = new WebStateHelper() {
        @Override
        public void onPageLoadFinished() {
            stopRotateAnimation();
        }
    };

    /**
     * Told when the current page has finished loading.
     */
    public interface WebStateHelper {
        void onPageLoadFinished();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Fills MainView's view fields plus this class's own bottom bar, page button, scan and video
     * icons; an id missing from activity_main leaves its field null.
     */
    @Override
    protected void initViews() {
        super.initViews();
        topBarLayout = (LinearLayout) findViewById(R.id.ll_top_bar);
        staticIcon = (ImageView) findViewById(R.id.iv_static_icon);
        rotatingIcon = (ImageView) findViewById(R.id.iv_rotating_icon);
        urlInput = (EditText) findViewById(R.id.et_url_input);
        scanIcon = (ImageView) findViewById(R.id.iv_scan);
        shareIcon = (ImageView) findViewById(R.id.iv_share);
        reloadButton = (ImageView) findViewById(R.id.iv_reload);
        progressBarLayout = (LinearLayout) findViewById(R.id.ll_progress_bar);
        loadProgress = (HorizontalProgressBarWithNumber) findViewById(R.id.pb_load_progress);
        animatedContainer = (LinearLayout) findViewById(R.id.ll_main_content);

        homeLayout = (CoordinatorLayout) findViewById(R.id.cl_home);
        weatherPanel = (LinearLayout) findViewById(R.id.ll_weather);
        weatherIcon = (ImageView) findViewById(R.id.iv_weather_icon);
        temperatureText = (TextView) findViewById(R.id.tv_temperature);
        cityText = (TextView) findViewById(R.id.tv_city);
        weatherBgIcon = (ImageView) findViewById(R.id.iv_weather_bg);
        newsIcon = (ImageView) findViewById(R.id.iv_news);
        videoNewsIcon = (ImageView) findViewById(R.id.iv_video_news);
        videoRedPoint = (ImageView) findViewById(R.id.iv_video_red_point);
        recommendList = (RecyclerView) findViewById(R.id.rv_home_recommend);
        newsTabs = (TabLayout) findViewById(R.id.tl_news);
        newsPager = (NewsViewPager) findViewById(R.id.vp_news);

        webViewLayout = (FrameLayout) findViewById(R.id.fl_web_layout);
        savingBanner = (LinearLayout) findViewById(R.id.ll_saving);
        savingText = (TextView) findViewById(R.id.tv_saving);
        tabsLayout = (FrameLayout) findViewById(R.id.fl_tabs);
        suggestContainer = (FrameLayout) findViewById(R.id.fl_suggest);
        newsPageFrame = (FrameLayout) findViewById(R.id.fl_news_page);
        swipeIcon = (ImageView) findViewById(R.id.iv_swipe);
        privacyIcon = (ImageView) findViewById(R.id.iv_privacy);

        bottomBarLayout = (LinearLayout) findViewById(R.id.ll_bottom_bar);
        goBackButton = (ImageView) findViewById(R.id.iv_go_back);
        forwardButton = (ImageView) findViewById(R.id.iv_forward);
        cancelButton = (ImageView) findViewById(R.id.iv_cancel);
        homeButton = (ImageView) findViewById(R.id.iv_home);
        pageButton = (FrameLayout) findViewById(R.id.fl_page);
        pageIcon = (ImageView) findViewById(R.id.iv_page);
        pageCountLabel = (TextView) findViewById(R.id.tv_page_count);
        pageCountLabelAlt = (TextView) findViewById(R.id.tv_page_count_alt);
        settingButton = (ImageView) findViewById(R.id.iv_setting);
    }

    /**
     * Every button routes to this activity's onClick, which switches on the view id.
     */
    @Override
    protected void initListeners() {
        super.initListeners();
        urlInput.setOnClickListener(this);
        scanIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
        weatherPanel.setOnClickListener(this);
        newsIcon.setOnClickListener(this);
        videoNewsIcon.setOnClickListener(this);
        goBackButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        pageButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
    }

    @Override
    public void setupFromBundle(@Nullable Bundle savedInstanceState) {
        // Created first; onDestroy removes every callback and message still queued on it.
        uiHandler = new Handler();
        setupContent();

        // Each action added to this filter is handled by a case in LocalReceiver.onReceive; an
        // action without a case falls to the default branch and does nothing.
        localReceiver = new LocalReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tools.dminibrowser.finish.main");
        filter.addAction("com.tools.dminibrowser.click_item");
        filter.addAction("com.tools.dminibrowser.clear_scale");
        filter.addAction("com.tools.dminibrowser.privacy_refresh_close");
        filter.addAction("com.tools.dminibrowser.privacy_home_quick");
        filter.addAction("com.tools.dminibrowser.gesture_lock_start");
        filter.addAction("com.tools.dminibrowser.start_search");
        filter.addAction("com.tools.dminibrowser.bookmark_item_click");
        filter.addAction("com.tools.dminibrowser.bookmark_new_tab");
        filter.addAction("com.tools.dminibrowser.update_city_action");
        filter.addAction("com.tools.dminibrowser.update_weather_action");
        filter.addAction("weather_success_action");
        // Context.RECEIVER_NOT_EXPORTED exists from API 33; with it, other apps cannot deliver
        // these actions to the receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(localReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(localReceiver, filter);
        }

        readFullAdInterval();
        trackDailyAdOpen(this);
        resetDailyStats(this);

        showHomePage(this);
        applyThemeMode(this);
        applyFullScreenSetting();
        updateStatusBar();

        // The remote config answers the code-101 request that showHomePage has just posted; the
        // location service sends the city and weather to LocalReceiver. The locator, once the
        // location permission is granted, saves the place and fills the weather cache.
        ServiceHelper.startService(this, new Intent(this, RemoteConfigService.class));
        ServiceHelper.startService(this, new Intent(this, LatLongitudeService.class));
        // No onDenied handler is set, so a refusal just leaves MyLocationService unstarted.
        PermissionRequest.with(this).permission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .onGranted(new SuggestionView() {
                    @Override
                    public void showSuggestions(List<String> permissions) {
                        ServiceHelper.startService(MainActivity.this, new Intent(MainActivity.this, MyLocationService.class).putExtra("request", true));
                    }
                })
                .start();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The null check makes the ball and the EventBus registration happen once, even if the
        // window is attached again. Registration comes after the ball is made because EventBus
        // delivers the sticky code-100 event during register, and onRemoteConfig uses the ball.
        if (floatingBall == null) {
            floatingBall = new FloatingBall(this);
            EventBusHelper.register(this);
        }
    }

    /**
     * Code 100, the remote config: the game ball shows when its position and style are both set
     * ("null_string" means unset), and goes otherwise.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onRemoteConfig(BusEvent event) {
        // Every BusEvent reaches this subscriber; codes other than 100 are ignored.
        if (event.getCode() != 100) {
            return;
        }
        // Code 100 carries a Bundle of remote-config strings; getString gives null for an absent
        // key, which TextUtils.isEmpty treats as unset.
        Bundle config = (Bundle) event.getData();
        String pos = config.getString("game_icon_pos");
        String style = config.getString("game_icon_style");
        // Both keys must pass: pos "a" with style "null_string" hides the ball, while two real
        // values show it.
        if (!TextUtils.isEmpty(pos) && !pos.equals("null_string") && !TextUtils.isEmpty(style) && !style.equals("null_string")) {
            floatingBall.show(null);
        } else {
            floatingBall.hideBall();
        }
    }

    /**
     * The first tab, the home grid and the news pages. The other tab set's fragments belonged to an
     * earlier instance's fragment manager, so that set starts empty too.
     */
    @Override
    protected void setupContent() {
        // Only the set that is not active is cleared: with privacy on the normal lists are
        // emptied, with privacy off the privacy lists are.
        if (AppSettings.isOpenPrivacy(this)) {
            tabFragments.clear();
            tabThumbnails.clear();
            tabTitles.clear();
        } else {
            privacyTabFragments.clear();
            privacyTabThumbnails.clear();
            privacyTabTitles.clear();
        }
        initFragments();

        // Starts empty; the adapter gets its real rows from setData below and again each time the
        // loader finishes.
        gestureModels = new ArrayList<>();
        recommendAdapter = new HomeRecommendAdapter(this, gestureModels);
        recommendAdapter.setOnHomeRecommendItemClickListener(new HomeRecommendAdapter.OnHomeRecommendItemClickListener() {
            @Override
            public void onItemClick(int position, String name, String address) {
                // In edit mode a tap removes the site; otherwise the site opens through the
                // gesture-lock check in openSite.
                if (recommendAdapter.isEditMode()) {
                    removeHomeSite(name, address);
                } else {
                    openSite(address);
                }
            }

            @Override
            public void onItemLongClick(int position, String name, String address) {
                // Edit mode is left again by the back key in onKeyDown.
                recommendAdapter.setEditMode(true);
            }

            @Override
            public void onAddClick(int position) {
                // Request 97; a reply with result code 97 and a Query extra loads that query in
                // onActivityResult.
                startActivityForResult(new Intent(MainActivity.this, AddFavoriteActivity.class), 97);
            }
        });
        // Five columns: with all four default sites enabled and no folder rows, the four plus the
        // add tile fill exactly one row.
        recommendList.setLayoutManager(new GridLayoutManager(this, 5));
        recommendList.setAdapter(recommendAdapter);
        // Built with no cursor first, so the defaults and the add tile show before the loader's
        // first result.
        recommendAdapter.setData(buildHomeSites(null));

        newsFragments = new ArrayList<>();
        // One fragment per type, index-aligned with the titles passed to the adapter.
        for (String type : NEWS_TYPES) {
            newsFragments.add(NewsFragment.newInstance(type));
        }
        newsAdapter = new NewsPagerAdapter(getSupportFragmentManager(), newsFragments, NEWS_TYPES);
        newsPager.setAdapter(newsAdapter);
        newsTabs.setupWithViewPager(newsPager);
    }

    /**
     * The enabled default sites, then the home folder rows whose url is not one of those, then the
     * placeholder that the adapter shows as the "add more" tile.
     */
    private List<GestureLockModel> buildHomeSites(Cursor cursor) {
        List<GestureLockModel> sites = new ArrayList<>();
        List<String> urls = new ArrayList<>();
        // Each default is tested with a substring match on the stored setting, so a name counts as
        // enabled wherever it appears in that string.
        String nav = AppSettings.getHomeFourNav(this);
        String[][] defaults = {{"Facebook", "https://m.facebook.com"}, {"Youtube", "https://m.youtube.com"},
                {"Amazon", "https://www.amazon.com"}, {"Gmail", "https://mail.google.com"}};
        for (String[] site : defaults) {
            if (nav.contains(site[0])) {
                sites.add(new GestureLockModel(site[0], null, null, site[1], BrowserUtils.getSiteIconRes(site[1])));
                // The default URLs are remembered so that folder rows with the same URL are
                // skipped below, which avoids a duplicate tile.
                urls.add(site[1]);
            }
        }
        // A null, closed or empty cursor adds no folder rows; moveToFirst positions on row 0
        // before the first read.
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            do {
                String url = cursor.getString(cursor.getColumnIndex("url"));
                if (!urls.contains(url)) {
                    // Folder rows get icon resource 0 and carry their favicon bytes and favicon
                    // string instead; defaults get a bundled icon resource and no favicon.
                    sites.add(new GestureLockModel(cursor.getString(cursor.getColumnIndex("title")),
                            cursor.getBlob(cursor.getColumnIndex("favicon")),
                            cursor.getString(cursor.getColumnIndex("favicon_string")), url, 0));
                }
            } while (cursor.moveToNext());
        }
        // Empty name and URL; it must stay last, where the adapter expects the add tile.
        sites.add(new GestureLockModel("", ""));
        return sites;
    }

    /**
     * A default site is taken out of the home navigation setting; a site of the home folder leaves
     * the folder.
     */
    private void removeHomeSite(String name, String url) {
        String nav = AppSettings.getHomeFourNav(this);
        // nav ",A,B" with name "B" becomes ",A". A name that has no leading comma in nav, or an
        // empty name, falls to the URL branch.
        if (!TextUtils.isEmpty(name) && nav.contains("," + name)) {
            AppSettings.setHomeFourNav(this, nav.replace("," + name, ""));
        } else if (!TextUtils.isEmpty(url)) {
            BookmarkRepository.removeFromFolder(getContentResolver(), url);
        }
        // The loader restarts after either kind of removal, so the grid is rebuilt from both the
        // setting and the folder.
        getSupportLoaderManager().restartLoader(LOADER_HOME_SITES, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // Every loader id gets the top-folder loader; this class requests only LOADER_HOME_SITES.
        return BookmarkRepository.loadTopFolder(this);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Each finished load rebuilds the whole list, with the defaults first.
        recommendAdapter.setData(buildHomeSites(data));
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The first tab's WebView exists from here on, so a URL handed in at launch can load.
        if (launchIntentPending) {
            // Cleared before handling, so a later onStart, such as after returning from another
            // screen, does not replay the launch intent.
            launchIntentPending = false;
            handleIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newer intent from now on.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * Each extra is removed once read, so the same intent is not handled twice.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // A splash launch runs the once-per-launch steps: the entry ad check, the preload screen
        // when enabled, and the gesture lock splash as request 96 when the lock is shown.
        if (intent.getBooleanExtra("formSplashActivity", false)) {
            intent.removeExtra("formSplashActivity");
            FullAdvUtils.isShowEnterFull("MainActivity");
            // The first page of this launch opens the weather prompt once.
            AgentWebFragment.needFirstRunPrompt = true;
            if (AppSettings.isSwitchPreload(this)) {
                startActivity(new Intent(this, PreloadActivity.class));
            }
            if (AppSettings.isShowGestureLock(this)) {
                startActivityForResult(new Intent(this, GestureLockSplashActivity.class).putExtra("SHOWAD", true), 96);
            }
        }
        // The data is cleared rather than an extra removed, so the view URL is handled only once.
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
            String url = intent.getData().toString();
            intent.setData(null);
            // Only http and https URLs load directly; any other scheme or plain text goes to
            // loadSearch, where the search URL builder decides.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                loadPage(url);
            } else {
                loadSearch(url, "");
            }
        }
        // ButtonId and NOTIFICATION_FOUR both carry a URL and take the same MainView notification
        // path.
        if (intent.hasExtra("ButtonId")) {
            String url = intent.getStringExtra("ButtonId");
            intent.removeExtra("ButtonId");
            loadUrlFromNotification(this, url);
        }
        if (intent.hasExtra("NOTIFICATION_FOUR")) {
            String url = intent.getStringExtra("NOTIFICATION_FOUR");
            intent.removeExtra("NOTIFICATION_FOUR");
            loadUrlFromNotification(this, url);
        }
        if (intent.hasExtra("Splash")) {
            // Unlocked already in the lock screen, so it loads without asking again.
            String url = intent.getStringExtra("Splash");
            intent.removeExtra("Splash");
            AppSettings.setOpenPrivacyForLock(this, true);
            loadPage(url);
        }
        // A from_notifi launch only returns to the home page; it loads nothing.
        if (intent.hasExtra("from_notifi")) {
            intent.removeExtra("from_notifi");
            showHomePage(this);
            updateStatusBar();
        }
    }

    /**
     * Opens a site from the home grid or a bookmark. A private site under a gesture lock waits for
     * the lock screen (request 89) and is kept in mUrl.
     */
    private void openSite(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The privacy list gets commas on both sides, so a URL must equal a whole entry: in
        // "a.com,b.com", "a.com" matches and "a.co" does not.
        if (AppSettings.isGestureLockSet(this) && ("," + AppSettings.getPrivacyNet(this) + ",").contains("," + url + ",")) {
            // Kept for onActivityResult, which loads it when result 89 carries UnLock_Success.
            mUrl = url;
            startActivityForResult(new Intent(this, GestureLockActivity.class).putExtra("PRIVACY_NET", "privacy_net"), 89);
        } else {
            loadPage(url);
        }
    }

    /**
     * Loads typed text in the current tab: a URL as it is, other text through the search engine
     * with the category appended. Leaving home starts the tab's history afresh.
     */
    private void loadSearch(String query, String category) {
        if (!TextUtils.isEmpty(query)) {
            // A null category is sent as empty; a null or empty query loads nothing.
            loadPage(SearchUrlBuilder.buildSearchUrl(this, query, category == null ? "" : category));
        }
    }

    private void loadPage(String url) {
        // With no tab or no AgentWeb yet, the URL is dropped; this is why launch intents wait for
        // onStart.
        if (webFragment == null || webFragment.getAgentWeb() == null) {
            return;
        }
        // From home, MainView's resetAgentWebFlags runs; from a page, only adEnabled is set true
        // and fullAdShown false.
        if (homeLayout.getVisibility() == View.VISIBLE) {
            resetAgentWebFlags();
        } else {
            AgentWebFragment.adEnabled = true;
            AgentWebFragment.fullAdShown = false;
        }
        shortenHost(url);
        currentUrl = url;
        // currentUrl is set before the load starts, so MainView holds the requested URL even
        // before the WebView reports one.
        webFragment.getAgentWeb().getLoader().loadUrl(url);
        updateLoadingState(true);
        prepareLoadingUi(this);
        setTitle(url);
        hasLoadedPage = true;
    }

    private WebView currentWebView() {
        // Any link of this chain can be absent while a tab is being built; null then means no page
        // view is reachable.
        if (webFragment != null && webFragment.getAgentWeb() != null && webFragment.getAgentWeb().getWebCreator() != null) {
            return webFragment.getAgentWeb().getWebCreator().get();
        }
        return null;
    }

    private List<AgentWebFragment> activeFragments() {
        // The set is chosen from the setting on every call, so once the setting flips these return
        // the other set at once, even before applyPrivacySwitch has run.
        return AppSettings.isOpenPrivacy(this) ? privacyTabFragments : tabFragments;
    }

    private List<Bitmap> activeThumbnails() {
        return AppSettings.isOpenPrivacy(this) ? privacyTabThumbnails : tabThumbnails;
    }

    private void updatePageCount() {
        // Both labels get the active set's size: 3 open privacy tabs show 3, whatever the normal
        // set holds.
        pageCountLabel.setText("" + activeFragments().size());
        pageCountLabelAlt.setText("" + activeFragments().size());
    }

    /**
     * Adds a home tab to the active set and makes it current.
     */
    private void addNewTab() {
        AgentWebFragment fragment = AgentWebFragment.newInstance(null);
        // "home" as the pending URL is what selectTab reads to show the home page for this tab.
        fragment.setPendingUrl("home");
        // Incremented before use, so the first added tab is PAGE_1.
        tabTagIndex++;
        // commitNow attaches the fragment before it becomes current; allowing state loss lets this
        // run from a broadcast even after state was saved.
        mFragmentManager.beginTransaction().add(R.id.fl_web_fragment, fragment, "PAGE_" + tabTagIndex).commitNowAllowingStateLoss();
        activeFragments().add(fragment);
        // Keeps the thumbnail list index-aligned with the fragment list; the home picture stays
        // until onClick captures the page for this index.
        activeThumbnails().add(BitmapFactory.decodeResource(getResources(), R.mipmap.home_pic));
        webFragment = fragment;
        showCurrentFragment();
        updatePageCount();
    }

    /**
     * Makes a tab of the active set current and shows home or its page.
     */
    private void selectTab(AgentWebFragment fragment) {
        webFragment = fragment;
        showCurrentFragment();
        updatePageCount();
        // An empty or "home" pending URL shows home; any other value was set by showWebPage and
        // means the tab has shown a page.
        if (TextUtils.isEmpty(fragment.getPendingUrl()) || fragment.getPendingUrl().equals("home")) {
            showHomePage(this);
        } else {
            showWebPage(true);
        }
        updateStatusBar();
    }

    /**
     * After the privacy flag flipped: hide the other set's tabs and show the active set, seeding it
     * with a first tab when it is empty.
     */
    private void applyPrivacySwitch() {
        // Cleared first, so onResume and onActivityResult each consume a deferred switch only
        // once.
        privacySwitchPending = false;
        boolean privacy = AppSettings.isOpenPrivacy(this);
        // Read from the already flipped setting, so others is the set that has just become
        // inactive.
        List<AgentWebFragment> others = privacy ? tabFragments : privacyTabFragments;
        if (others.size() > 0) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            for (AgentWebFragment fragment : others) {
                transaction.hide(fragment);
            }
            // Hidden, not removed: the inactive tabs stay in the fragment manager and in their
            // lists.
            transaction.commitNowAllowingStateLoss();
        }
        if (activeFragments().isEmpty()) {
            // An empty active set, as on the first switch into privacy, gets its first tab from
            // initFragments.
            initFragments();
            showHomePage(this);
        } else {
            // Otherwise the last tab of the set becomes current.
            selectTab(activeFragments().get(activeFragments().size() - 1));
        }
        applyNavigationTheme(privacy, this);
        updateHomeBar(this);
        if (privacy) {
            animateCenterIcon();
        }
        updateStatusBar();
    }

    private void applyFullScreenSetting() {
        // Runs at setup and again for result 300, so a changed setting applies without a restart.
        if (AppSettings.isFullScreen(this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onClick(View v) {
        // Looked up once per click; it is null when no page view exists yet, and every branch
        // below checks that before use.
        WebView webView = currentWebView();
        // True whenever the home layout is not visible, that is while a page is shown.
        boolean offHome = homeLayout.getVisibility() != View.VISIBLE;
        switch (v.getId()) {
            case R.id.et_url_input:
                Intent searchIntent = new Intent(this, HomeSearchActivity.class);
                // Only a page's own URL is handed to search; from home the search screen opens
                // without one.
                if (offHome && webView != null && !TextUtils.isEmpty(webView.getUrl())) {
                    searchIntent.putExtra("Top_Url", webView.getUrl());
                }
                // Request 87; a result code of 87 with a Query extra loads the query.
                startActivityForResult(searchIntent, 87);
                break;
            case R.id.iv_scan:
                startActivity(new Intent(this, ScannerActivity.class));
                break;
            case R.id.iv_share:
                // Like the menu's full-screen item: the storage permission first, a toast if refused.
                PermissionRequest.with(this)
                        .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                        .onGranted(new SuggestionView() {
                            @Override
                            public void showSuggestions(List<String> strings) {
                                ScreenshotSaver.saveScreenshot(MainActivity.this, BrowserUtils.captureScreen(MainActivity.this));
                            }
                        })
                        .onDenied(new SuggestionView() {
                            @Override
                            public void showSuggestions(List<String> strings) {
                                ToastHelper.show(MainActivity.this, getResources().getString(R.string.ungrant_permission));
                            }
                        })
                        .start();
                break;
            case R.id.iv_reload:
                toggleReloadStop();
                break;
            case R.id.ll_weather:
                startActivity(new Intent(this, WeatherActivity.class));
                break;
            case R.id.iv_news:
                startActivity(new Intent(this, NewsActivity.class));
                break;
            case R.id.iv_video_news:
                startActivity(new Intent(this, VideoNewsActivity.class));
                break;
            case R.id.iv_go_back:
                // On home, back does nothing here; on a page without back history it returns home.
                if (offHome) {
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        showHomePage(this);
                        updateStatusBar();
                    }
                }
                break;
            case R.id.iv_forward:
                if (offHome) {
                    if (webView != null && webView.canGoForward()) {
                        webView.goForward();
                    }
                } else if (webView != null && webView.getUrl() != null) {
                    // From home, forward returns to the tab's page.
                    showWebPage(true);
                }
                break;
            case R.id.iv_cancel:
                if (webView != null) {
                    webView.stopLoading();
                }
                updateLoadingState(false);
                updateReloadIcon(true);
                break;
            case R.id.iv_home:
                showHomePage(this);
                updateStatusBar();
                break;
            case R.id.fl_page:
                // Titles and a fresh capture of the current page are gathered before the switcher
                // opens; on home no capture is taken and the old thumbnail stays.
                collectTabTitles();
                int index = activeFragments().indexOf(webFragment);
                Bitmap shot = offHome ? BrowserUtils.captureWebView(webFragment) : null;
                // An index of -1 means webFragment is not in the active set, and then no thumbnail
                // is replaced.
                if (shot != null && index >= 0 && index < activeThumbnails().size()) {
                    activeThumbnails().set(index, shot);
                }
                openMultiTab(this);
                break;
            case R.id.iv_setting:
                Intent settingIntent = new Intent(this, DialogSettingActivity.class);
                // From home, all three extras are empty or false, so the settings dialog cannot
                // add a bookmark for a page that is not shown.
                settingIntent.putExtra("WebUrl", offHome && webView != null && webView.getUrl() != null ? webView.getUrl() : "");
                settingIntent.putExtra("WebTitle", offHome && webView != null && webView.getTitle() != null ? webView.getTitle() : "");
                settingIntent.putExtra("IsEnableAddBook", offHome);
                // Request 85; result 85 with ExitPro "EXIT" finishes this activity.
                startActivityForResult(settingIntent, 85);
                // Zero animation ids, so the dialog appears with no transition.
                overridePendingTransition(0, 0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The tabs see every result too: file choosing and renaming come back through them.
        super.onActivityResult(requestCode, resultCode, data);
        // A privacy switch deferred while state was saved is applied here, once fragment
        // transactions are allowed again.
        if (privacySwitchPending) {
            applyPrivacySwitch();
        }
        // Results are matched by result code, not request code: 87 and 97 both mean a query to
        // load, whichever screen sent it.
        if (resultCode == 87 || resultCode == 97) {
            if (data != null && data.hasExtra("Query")) {
                loadSearch(data.getStringExtra("Query"), data.getStringExtra("Category"));
            }
        } else if (resultCode == 86 && data != null) {
            // Result 86 is the tab switcher: ADD_PAGE opens a new home tab, MULTI_SEL_ITEM selects
            // a tab by index, and MULTI_CLOSE_ITEM runs initFragments and shows home.
            if (data.hasExtra("ADD_PAGE")) {
                addNewTab();
                showHomePage(this);
                updateStatusBar();
            } else if (data.hasExtra("MULTI_SEL_ITEM")) {
                int position = data.getIntExtra("MULTI_SEL_ITEM", 0);
                // An index outside the active set, such as 5 with 3 tabs, is ignored.
                if (position >= 0 && position < activeFragments().size()) {
                    selectTab(activeFragments().get(position));
                }
            } else if (data.hasExtra("MULTI_CLOSE_ITEM")) {
                initFragments();
                showHomePage(this);
                updateStatusBar();
            }
        } else if (resultCode == 89 && data != null && data.hasExtra("UnLock_Success")) {
            // The lock was passed, so the URL that openSite stored in mUrl now loads.
            AppSettings.setOpenPrivacyForLock(this, true);
            loadPage(mUrl);
        } else if (resultCode == 85 && data != null && "EXIT".equals(data.getStringExtra("ExitPro"))) {
            finish();
        } else if (resultCode == 300) {
            // Result 300 re-reads the full-screen setting.
            applyFullScreenSetting();
        }
        if (requestCode == 86) {
            // Tabs may have been closed in the switcher, the current one among them.
            if (!activeFragments().contains(webFragment)) {
                if (activeFragments().isEmpty()) {
                    initFragments();
                    showHomePage(this);
                } else {
                    // The last remaining tab takes over: if the current middle tab of three was
                    // closed, the last of the remaining two becomes current.
                    selectTab(activeFragments().get(activeFragments().size() - 1));
                }
            }
            updatePageCount();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. Edit mode is left first; on a page the fragment gets the key;
        // only on home does MainView's handleBack run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (recommendAdapter != null && recommendAdapter.isEditMode()) {
                recommendAdapter.setEditMode(false);
            } else if (homeLayout.getVisibility() != View.VISIBLE) {
                // With no tab, or when the fragment's handler returns false, home is shown
                // instead.
                if (webFragment == null || !webFragment.onFragmentKeyDown(keyCode, event)) {
                    showHomePage(this);
                    updateStatusBar();
                }
            } else {
                handleBack(this);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        // Start of the visible period; onPause hands it to recordBrowseDuration.
        startTime = System.currentTimeMillis();
        // Applied before the theme and status bar updates, so they reflect the switched set.
        if (privacySwitchPending) {
            applyPrivacySwitch();
        }
        // Only the count label is refreshed, and the flag is cleared so it applies once.
        if (pendingRefresh) {
            pendingRefresh = false;
            updatePageCount();
        }
        applyThemeMode(this);
        updateStatusBar();
        refreshRedDot(this, videoRedPoint);
        // Restarted on each resume, so home-folder changes made in other screens show up.
        getSupportLoaderManager().restartLoader(LOADER_HOME_SITES, null, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        recordBrowseDuration(this, startTime);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onAttachedToWindow.
        EventBusHelper.unregister(this);
        if (floatingBall != null) {
            floatingBall.hideBall();
        }
        if (localReceiver != null) {
            // Pairs with registerReceiver in setupFromBundle.
            unregisterReceiver(localReceiver);
        }
        if (uiHandler != null) {
            // A null token removes every pending callback and message.
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * A download started: the menu button pulses and the menu shows its download dot.
     */
    public void playHomeIconAnimation() {
        AppSettings.setShowDownloadPoint(this, true);
        // Scales from 1.0 to 1.3 about the centre over 300 ms and repeats once in reverse, so the
        // button grows and shrinks back within 600 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 1.3F, 1.0F, 1.3F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        scaleAnimation.setDuration(300L);
        scaleAnimation.setRepeatCount(1);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        settingButton.startAnimation(scaleAnimation);
    }

    /**
     * Scrolling down a page hides the address and bottom bars; scrolling up brings them back.
     */
    public void setIsFullScreen(boolean isFullScreen) {
        if (isFullScreen) {
            // The bars hide only while a page is shown; on home a downward scroll leaves them.
            if (webViewLayout.getVisibility() == View.VISIBLE) {
                topBarLayout.setVisibility(View.GONE);
                bottomBarLayout.setVisibility(View.GONE);
            }
        } else if (bottomBarLayout.getVisibility() != View.VISIBLE) {
            // Reached only when the bars are hidden, so the slide-in does not replay on every
            // upward scroll.
            topBarLayout.setVisibility(View.VISIBLE);
            bottomBarLayout.setVisibility(View.VISIBLE);
            slideInBottomBar();
        }
    }

    public void setProgressBar(int progress) {
        loadProgress.setProgress(progress);
    }

    /**
     * The bar is shown only while a load started from home, until its page is shown.
     */
    public boolean isProgressVisible() {
        return loadProgress.getVisibility() == View.VISIBLE;
    }

    /**
     * Switches to the web page (true) or back home (false).
     */
    public void showWebPage(boolean show) {
        if (!show) {
            showHomePage(this);
            updateStatusBar();
            return;
        }
        homeLayout.setVisibility(View.GONE);
        weatherPanel.setVisibility(View.GONE);
        newsIcon.setVisibility(View.GONE);
        webViewLayout.setVisibility(View.VISIBLE);
        WebView webView = currentWebView();
        if (webFragment != null && webView != null && webView.getUrl() != null) {
            // Marks the tab as showing a page, so it is not named "Home" in the tab switcher.
            webFragment.setPendingUrl(webView.getUrl());
        }
        updateNavButtons(this);
        updateStatusBar();
    }

    public void updateHomeNavIcon(String url) {
        // An empty URL skips the lookup with -1; any result not above 0, including 0 from the
        // lookup, shows the search icon.
        int iconRes = TextUtils.isEmpty(url) ? -1 : BrowserUtils.getSiteIconRes(url);
        if (iconRes > 0) {
            staticIcon.setImageResource(iconRes);
        } else {
            staticIcon.setImageResource(R.drawable.icon_search);
        }
    }

    public void openWeatherAd() {
        startActivity(new Intent(this, WeatherAdActivity.class));
    }

    /**
     * A failed load shows the WebView's own error page.
     */
    public void showErrorPage() {
        stopRotateAnimation();
        showWebPage(true);
    }

    /**
     * Refreshes the back and forward tints; true when the page can go back.
     */
    public boolean getNavigationState() {
        // The tints are refreshed on every call, even when the caller only needs the answer.
        updateNavButtons(this);
        WebView webView = currentWebView();
        return webView != null && webView.canGoBack();
    }

    public WebStateHelper getWebStateHelper() {
        return webStateHelper;
    }

    /**
     * The app's broadcasts to the main screen.
     */
    class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts without an action are ignored.
            if (action == null) {
                return;
            }
            switch (action) {
                case "com.tools.dminibrowser.finish.main":
                    finish();
                    break;
                case "com.tools.dminibrowser.click_item":
                    playTabIconScale();
                    break;
                case "com.tools.dminibrowser.clear_scale":
                    animatedContainer.clearAnimation();
                    break;
                case "com.tools.dminibrowser.privacy_refresh_close":
                    // Fragment transactions are not allowed once state is saved, so the switch is
                    // flagged and applied in onResume or onActivityResult.
                    if (mFragmentManager.isStateSaved()) {
                        privacySwitchPending = true;
                    } else {
                        applyPrivacySwitch();
                    }
                    break;
                case "com.tools.dminibrowser.privacy_home_quick":
                    // Only redraws the current rows; nothing is reloaded from the provider.
                    recommendAdapter.notifyDataSetChanged();
                    break;
                case "com.tools.dminibrowser.gesture_lock_start":
                    loadUrlFromGesture(intent.getStringExtra("Gesture_Url"), MainActivity.this);
                    break;
                case "com.tools.dminibrowser.start_search":
                    // Unlocked in the lock screen.
                    AppSettings.setOpenPrivacyForLock(MainActivity.this, true);
                    loadPage(AppSettings.getCurrentClickUrl(MainActivity.this));
                    break;
                case "com.tools.dminibrowser.bookmark_item_click":
                    openBookmark(AppSettings.getCurrentClickUrl(MainActivity.this));
                    break;
                case "com.tools.dminibrowser.bookmark_new_tab":
                    // The new tab becomes current first, so the bookmark loads in it rather than
                    // in the previous tab.
                    addNewTab();
                    openBookmark(AppSettings.getCurrentClickUrl(MainActivity.this));
                    break;
                case "com.tools.dminibrowser.update_city_action":
                    // A missing City extra sets empty text.
                    if (cityText != null) {
                        cityText.setText(intent.getStringExtra("City"));
                    }
                    break;
                case "com.tools.dminibrowser.update_weather_action":
                    if (temperatureText != null && intent.hasExtra("Tempe")) {
                        // The temperature is truncated toward zero before formatting, so 71.8
                        // becomes 71; a missing Tempe extra leaves the text unchanged.
                        temperatureText.setText(BrowserUtils.formatTemperature((int) intent.getDoubleExtra("Tempe", 0), MainActivity.this, 90, 60));
                    }
                    break;
                case "weather_success_action":
                    // The cache is filled: the home page shows the panel.
                    if (homeLayout.getVisibility() == View.VISIBLE) {
                        refreshWeather(MainActivity.this);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A private bookmark under a gesture lock is unlocked first; the lock screen then sends
     * start_search.
     */
    private void openBookmark(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Same whole-entry comma match as openSite, but no URL is kept and no result is awaited;
        // the lock screen is told "book_item" through ReInto.
        if (AppSettings.isGestureLockSet(this) && ("," + AppSettings.getPrivacyNet(this) + ",").contains("," + url + ",")) {
            startActivity(new Intent(this, GestureLockActivity.class).putExtra("ReInto", "book_item"));
        } else {
            loadPage(url);
        }
    }
}
