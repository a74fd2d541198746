/*
 * Base activity for the browser's main screen: it holds the view fields that a subclass binds, and
 * switches the screen between the home page (weather, news, recommendations) and the web view of
 * the current tab. Loads from gestures or notifications go through the current AgentWebFragment's
 * loader, then prepareLoadingUi and updateLoadingState restyle the bars. Open tabs live in static
 * lists of fragments, thumbnails and titles, one set for normal mode and one for privacy mode, and
 * the set used is chosen by AppSettings.isOpenPrivacy on each call. initFragments must run before
 * showCurrentFragment or any load, because it sets mFragmentManager and webFragment. Every button
 * tint also depends on the privacy flags, and the remaining helpers run animations and record
 * usage timings and counters in AppSettings.
 */
package com.tools.dminibrowser.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvelio.adsplugin.ads.AdAppHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.HomeRecommendAdapter;
import com.tools.dminibrowser.adapter.NewsPagerAdapter;
import com.tools.dminibrowser.ads.FullAdvUtils;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.model.GestureLockModel;
import com.tools.dminibrowser.model.WeatherDataBean;
import com.tools.dminibrowser.ui.activity.clear.ClearDialogActivity;
import com.tools.dminibrowser.ui.activity.clear.PrivacyClearActivity;
import com.tools.dminibrowser.ui.activity.lock.GestureLockActivity;
import com.tools.dminibrowser.ui.activity.multab.MultiTabActivity;
import com.tools.dminibrowser.ui.activity.setting.SetDefaultBrowserDialogActivity;
import com.tools.dminibrowser.ui.fragment.AgentWebFragment;
import com.tools.dminibrowser.ui.fragment.NewsFragment;
import com.tools.dminibrowser.ui.views.GestureImageView;
import com.tools.dminibrowser.ui.views.HorizontalProgressBarWithNumber;
import com.tools.dminibrowser.ui.views.NewsViewPager;

import app.util.StatusBarUtils;
import app.util.BusEvent;
import app.util.EventBusHelper;
import app.util.AppSettings;
import app.util.AppPrefs;
import app.util.ThemeUtils;
import app.util.FlipAnimation;
import app.util.BrowserUtils;
import app.util.AnalyticsLogger;
import app.util.SearchUrlBuilder;
import app.util.ScreenUtils;
import app.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Most helpers dereference the view fields without null checks, so the subclass must bind them in
 * setupContent before calling any of these methods.
 */
public abstract class MainView extends BaseActivity {
    /**
     * Set only by initFragments; showCurrentFragment reads it and throws if initFragments has not
     * run yet.
     */
    public static FragmentManager mFragmentManager = null;
    /**
     * Seconds between full-screen ads. readFullAdInterval overwrites it from the remote control
     * value, and it falls back to 3 when that value is missing or not a number.
     */
    public static int fullAdIntervalSec = 3;
    /**
     * Set to true by both load paths once a URL is handed to the loader or to the lock screen.
     */
    protected boolean hasLoadedPage = false;
    public static String shortHost = "";
    /**
     * Normal-mode tabs. Index i here matches index i in tabThumbnails, and initFragments keeps the
     * two lists the same length. Because the field is static, the list outlives any single
     * activity instance.
     */
    public static List<AgentWebFragment> tabFragments = new ArrayList();
    /**
     * Privacy-mode counterparts of the three lists above, used whenever AppSettings.isOpenPrivacy
     * is true.
     */
    public static List<AgentWebFragment> privacyTabFragments = new ArrayList();
    public static List<String> tabTitles = new ArrayList();
    public static List<String> privacyTabTitles = new ArrayList();
    public static List<Bitmap> tabThumbnails = new ArrayList();
    public static List<Bitmap> privacyTabThumbnails = new ArrayList();
    /**
     * Double-press-to-exit flag. It stays true for 2000 ms after the first qualifying back press
     * and is cleared by a Timer thread.
     */
    private static Boolean exitPending = false;

    FrameLayout mFlTop;
    PopupWindow mPopupWindow;
    String mUrl;
    List<GestureLockModel> gestureModels;
    ImageView staticIcon;
    ImageView rotatingIcon;
    ImageView swipeIcon;
    EditText urlInput;
    ImageView reloadButton;
    TextView titleLabel;
    ImageView menuIcon;
    RecyclerView recommendList;
    ImageView menuButton;
    ImageView goBackButton;
    ImageView forwardButton;
    ImageView cancelButton;
    ImageView homeButton;
    FrameLayout webContainer;
    GestureImageView gestureView;
    ImageView privacyIcon;
    ImageView tabIcon;
    ImageView pageIcon;
    ImageView settingButton;
    FrameLayout bottomBarContainer;
    FrameLayout tabBarContainer;
    TextView pageCountLabel;
    TextView pageCountLabelAlt;
    LinearLayout progressBarLayout;
    LinearLayout topBarLayout;
    FrameLayout webViewLayout;
    CoordinatorLayout coordinatorLayout;
    MainActivity.LocalReceiver localReceiver;
    String currentUrl;
    PopupWindow tipPopup;
    String lastUrl;
    View overlayView;
    int[] location;
    LinearLayout animatedContainer;
    ImageView shareIcon;
    FrameLayout sideContainer;
    ImageView tabCloseIcon;
    protected ImageView fabIcon;
    float pivotX;
    float pivotY;
    FlipAnimation rotateAnim;
    Handler uiHandler;
    LinearLayout savingBanner;
    TextView savingText;
    FrameLayout suggestContainer;
    FrameLayout sheetContainer;
    FrameLayout bottomContainer;
    LinearLayout sheetLayout;
    TextView dateLabel;
    TextView temperatureText;
    TextView cityText;
    ImageView weatherIcon;
    FrameLayout tabsLayout;
    CoordinatorLayout homeLayout;
    LinearLayout weatherPanel;
    HorizontalProgressBarWithNumber loadProgress;
    FrameLayout newsFrame;
    FrameLayout newsPageFrame;
    ImageView newsIcon;
    ImageView weatherBgIcon;
    LinearLayout recommendPanel;
    BottomSheetBehavior sheetBehavior;
    LinearLayout newsPanel;
    TabLayout newsTabs;
    NewsViewPager newsPager;
    TextView newsTitle;
    LinearLayout.LayoutParams panelParams;

    HomeRecommendAdapter recommendAdapter;
    /**
     * Tab currently shown. showCurrentFragment shows it and hides every other fragment in the
     * active list, and the load, navigation and reload methods all act on its AgentWeb.
     */
    AgentWebFragment webFragment;
    ImageView clearIcon;
    private WeatherDataBean weatherData;
    protected List<NewsFragment> newsFragments;
    protected NewsPagerAdapter newsAdapter;
    /**
     * True while the reload button shows the stop icon. toggleReloadStop and updateReloadIcon keep
     * this flag and the icon in step.
     */
    boolean loadingState = false;
    boolean pendingTabFlag = false;
    Handler mHandler = new Handler();
    /**
     * Passed to recordBrowseDuration. A value of 0 means no start was recorded, and the
     * five-minute event is then skipped.
     */
    protected long startTime = 0;

    /**
     * Restarts rotateAnim. The animation's end listener posts this runnable 1000 ms after each
     * run, so the icon keeps spinning until stopRotateAnimation removes the pending post; nothing
     * repeats if uiHandler is null.
     */
    Runnable rotateRunnable = new Runnable() {
        @Override
        public void run() {
            if (rotateAnim != null) {
                rotatingIcon.startAnimation(rotateAnim);
            }
        }
    };
    String searchHost = "";

    /**
     * Back-press policy. The first time, it asks the user to make this app the default browser.
     * After that, with "do not ask again" set, two presses within 2 s open the privacy clear
     * screen and close this activity; otherwise it runs the quit-ad check and opens the clear
     * dialog with request code 88.
     */
    protected void handleBack(Activity activity) {
        // The right-hand operand reduces to "no default browser, or the default is another
        // package", and it is combined with the one-time flag. getDefaultBrowserPackage may be
        // called up to three times.
        boolean requestDefaultBrowser = !AppSettings.isFirstSetDefault(activity) && (TextUtils.isEmpty(BrowserUtils.getDefaultBrowserPackage(activity)) ||
                (!TextUtils.isEmpty(BrowserUtils.getDefaultBrowserPackage(activity)) && !BrowserUtils.getDefaultBrowserPackage(activity).equals(getPackageName())));

        if (requestDefaultBrowser) {
            activity.startActivity(new Intent(activity, SetDefaultBrowserDialogActivity.class));
            // The flag is set right after the prompt is launched, so later back presses go
            // straight to the exit branches.
            AppSettings.setFirstSetDefault(this, true);
        } else {
            if (AppSettings.isDoNotAskMeAgain(this)) {
                if (!exitPending) {
                    exitPending = true;
                    ToastHelper.showShort(this, R.string.press_again_exit);
                    // The Timer runs its task on a background thread. A second press within 2000
                    // ms finds exitPending still true and takes the else branch.
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            exitPending = false;
                        }
                    }, 2000);
                } else {
                    startActivityForResult(new Intent(activity, PrivacyClearActivity.class), 88);
                    finish();
                }
            } else {
                FullAdvUtils.isShowQuitFull("MainActivity");
                startActivityForResult(new Intent(activity, ClearDialogActivity.class).putExtra("mActivityTag", "MainActivity"), 88);
            }
        }
    }

    /**
     * Sets the three static AgentWebFragment flags to the same values that both load paths set
     * before a fresh load.
     */
    protected void resetAgentWebFlags() {
        AgentWebFragment.needClearHistory = true;
        AgentWebFragment.adEnabled = true;
        AgentWebFragment.fullAdShown = false;
    }

    /**
     * Shows the news red dot when at least 12 hours (43,200,000 ms) have passed since the stored
     * timestamp. For example, a stored value of 0 always shows it. An analytics event is logged in
     * both cases.
     */
    protected void refreshRedDot(Activity activity, ImageView imageView) {
        long timeElapsed = System.currentTimeMillis() - AppSettings.getNewsRedPoint(activity);
        if (timeElapsed >= 12 * 60 * 60 * 1000) {
            AnalyticsLogger.getInstance(activity).logEvent("小红点", "显示");
            imageView.setVisibility(android.view.View.VISIBLE);
        } else {
            AnalyticsLogger.getInstance(activity).logEvent("小红点", "隐藏");
            imageView.setVisibility(android.view.View.GONE);
        }
    }

    /**
     * Does nothing when the URL is empty or the current tab has no loader yet. The raw input is
     * turned into a loadable URL by SearchUrlBuilder, and that result is used for shortHost, the
     * load itself and the URL bar text.
     */
    protected void loadUrlFromGesture(String url, Activity activity) {
        if (!TextUtils.isEmpty(url) && webFragment != null && webFragment.getAgentWeb() != null && webFragment.getAgentWeb().getLoader() != null) {
            // When the web layout is hidden the load starts from the home page, so the fragment is
            // flagged to clear its history.
            if (webViewLayout.getVisibility() != android.view.View.VISIBLE) {
                AgentWebFragment.needClearHistory = true;
            }

            AnalyticsLogger.getInstance(this).logEvent("手势页面引导动画", "网址加载");
            AgentWebFragment.adEnabled = true;
            AgentWebFragment.fullAdShown = false;
            shortenHost(SearchUrlBuilder.buildSearchUrl(this, url, ""));
            webFragment.getAgentWeb().getLoader().loadUrl(SearchUrlBuilder.buildSearchUrl(this, url, ""));
            // updateLoadingState runs before prepareLoadingUi, so the progress bar is chosen while
            // the web layout may still be hidden. This path leaves currentUrl unchanged, so the
            // spinning-icon check in prepareLoadingUi sees the previous value.
            updateLoadingState(true);
            prepareLoadingUi(activity);
            hasLoadedPage = true;
            setTitle(SearchUrlBuilder.buildSearchUrl(this, url, ""));
        }
    }

    public void shortenHost(String hostInput) {
        shortHost = hostInput;
        try {
            if (shortHost.contains("https://")) {
                shortHost = shortHost.replace("https://", "");
            }
            if (shortHost.contains("http://")) {
                shortHost = shortHost.replace("http://", "");
            }
            if (shortHost.contains("www.")) {
                shortHost = shortHost.replace("www.", "");
            }
            if (shortHost.length() > 5) {
                shortHost = shortHost.substring(0, 5);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the first tab. It creates a fragment marked with pending URL "home", attaches it,
     * resets the active mode's lists so they hold just this tab and a thumbnail, shows it, and
     * writes the tab count (1) into both count labels.
     */
    protected void initFragments() {
        mFragmentManager = getSupportFragmentManager();
        webFragment = AgentWebFragment.newInstance(null);
        if (webFragment != null) {
            webFragment.setPendingUrl("home");
        }

        // commitNow attaches the fragment synchronously, so captureWebView below runs against an
        // added fragment.
        mFragmentManager.beginTransaction().add(R.id.fl_web_fragment, webFragment, "PAGE_0").commitNow();
        // Only the active mode's lists are reset; the other mode's tabs are left untouched.
        if (!AppSettings.isOpenPrivacy(this)) {
            tabFragments.clear();
            tabThumbnails.clear();
            tabFragments.add(0, webFragment);
        } else {
            privacyTabFragments.clear();
            privacyTabThumbnails.clear();
            privacyTabFragments.add(0, webFragment);
        }

        try {
            // captureWebView is called once for the null test and again for the bitmap that is
            // stored.
            if (BrowserUtils.captureWebView(webFragment) != null) {
                if (!AppSettings.isOpenPrivacy(this)) {
                    tabThumbnails.add(0, BrowserUtils.captureWebView(webFragment));
                } else {
                    privacyTabThumbnails.add(0, BrowserUtils.captureWebView(webFragment));
                }
            } else {
                if (!AppSettings.isOpenPrivacy(this)) {
                    // When no capture is available, the bundled home picture stands in as the
                    // thumbnail so the list stays aligned with the fragment list.
                    tabThumbnails.add(0, BitmapFactory.decodeResource(getResources(), R.mipmap.home_pic));
                } else {
                    privacyTabThumbnails.add(0, BitmapFactory.decodeResource(getResources(), R.mipmap.home_pic));
                }
            }
        } catch (Exception e) {
            // The exception path also adds the fallback picture. Without it, a failed capture
            // would leave one fewer thumbnail than fragments.
            if (!AppSettings.isOpenPrivacy(this)) {
                tabThumbnails.add(0, BitmapFactory.decodeResource(getResources(), R.mipmap.home_pic));
            } else {
                privacyTabThumbnails.add(0, BitmapFactory.decodeResource(getResources(), R.mipmap.home_pic));
            }

            e.printStackTrace();
        }

        showCurrentFragment();
        if (!AppSettings.isOpenPrivacy(this)) {
            pageCountLabel.setText("" + tabFragments.size());
            pageCountLabelAlt.setText("" + tabFragments.size());
        } else {
            pageCountLabel.setText("" + privacyTabFragments.size());
            pageCountLabelAlt.setText("" + privacyTabFragments.size());
        }
    }

    /**
     * Loads a URL opened from a notification. URLs on the privacy list are sent to the gesture
     * lock screen (request code 89) instead of the loader when a gesture lock is set.
     * hasLoadedPage and the URL bar text are updated in both cases.
     */
    protected void loadUrlFromNotification(Activity activity, String mUrl) {
        if (!TextUtils.isEmpty(mUrl) && webFragment != null && webFragment.getAgentWeb() != null && webFragment.getAgentWeb().getLoader() != null) {
            if (webViewLayout.getVisibility() != android.view.View.VISIBLE) {
                AgentWebFragment.needClearHistory = true;
            }

            AnalyticsLogger.getInstance(this).logEvent("通知栏点击", "网址加载");
            AgentWebFragment.adEnabled = true;
            AgentWebFragment.fullAdShown = false;
            shortenHost(mUrl);
            // Stored in the field even when the load is deferred to the lock screen.
            this.mUrl = mUrl;
            // Wrapping both sides in commas matches whole list entries only. With a list of
            // "a.com,b.com", ",a.com,b.com," contains ",a.com," but not ",a.co,".
            if (AppSettings.isGestureLockSet(this) && ("," + AppSettings.getPrivacyNet(this) + ",").contains("," + mUrl + ",")) {
                activity.startActivityForResult(new Intent(activity, GestureLockActivity.class).putExtra("PRIVACY_NET", "privacy_net"), 89);
            } else {
                // Clearing the lock-privacy flag makes prepareLoadingUi colour the top bar for
                // normal mode.
                AppSettings.setOpenPrivacyForLock(this, false);
                webFragment.getAgentWeb().getLoader().loadUrl(mUrl);
                updateLoadingState(true);
                currentUrl = mUrl;
                prepareLoadingUi(activity);
            }

            hasLoadedPage = true;
            setTitle(mUrl);
        }
    }

    /**
     * Runs only when currentUrl appears in the preload list; that is a substring test on the
     * stored string. The banner grows from its top centre over 500 ms, stays for 1500 ms, then
     * shrinks over 300 ms and is hidden, about 2.3 s in total.
     */
    public void showSavingAnimation() {
        if (!TextUtils.isEmpty(currentUrl) && AppSettings.getPreloadNet(this).contains(currentUrl)) {
            // Pivot types 1 are Animation.RELATIVE_TO_SELF, so the pivot is (50% width, 0%
            // height), the top centre.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F, 1, 0.5F, 1, (float) 0);
            scaleAnimation.setDuration(300L);
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    savingBanner.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            ScaleAnimation scaleAnim = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, 1, 0.5F, 1, (float) 0);
            scaleAnim.setDuration(500L);
            scaleAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    try {
                        savingBanner.setVisibility(View.VISIBLE);
                        // The banner text is the time_saving template filled with a random number
                        // string. Any formatting exception is caught, so the banner still appears.
                        savingText.setText(Html.fromHtml(String.format(getResources().getString(R.string.time_saving), BrowserUtils.randomNumberString())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The Handler is created inside the listener callback on the UI thread, so the
                    // shrink animation is posted back to that thread after 1500 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            savingBanner.startAnimation(scaleAnimation);
                        }
                    }, 1500);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // Nothing is animated while the home page covers the web layout, even though both
            // animations have been built.
            if (webViewLayout.getVisibility() == android.view.View.VISIBLE) {
                savingBanner.startAnimation(scaleAnim);
            }
        }
    }

    /**
     * Resets the progress value to 0 on every call. While loading, it shows the whole progress row
     * if the web layout is visible, otherwise only the bar, and hides the home weather and news
     * widgets. The weather panel is hidden in both branches.
     */
    public void updateLoadingState(boolean isLoading) {
        loadProgress.setProgress(0);
        if (isLoading) {
            if (webViewLayout.getVisibility() == android.view.View.VISIBLE) {
                progressBarLayout.setVisibility(View.VISIBLE);
            } else {
                loadProgress.setVisibility(View.VISIBLE);
            }

            weatherPanel.setVisibility(android.view.View.GONE);
            newsIcon.setVisibility(android.view.View.GONE);
            weatherBgIcon.setVisibility(android.view.View.GONE);
        } else {
            loadProgress.setVisibility(View.GONE);
            weatherPanel.setVisibility(android.view.View.GONE);
        }
    }

    /**
     * Switches the chrome to the web-page look. The home layout becomes INVISIBLE (it keeps its
     * space), and the top bar takes the privacy colour if either privacy flag is set. The site
     * icon spins only for URLs in the preload list.
     */
    protected void prepareLoadingUi(Context context) {
        progressBarLayout.setVisibility(View.VISIBLE);
        homeLayout.setVisibility(android.view.View.INVISIBLE);
        weatherPanel.setVisibility(android.view.View.GONE);
        resetBottomBar();
        if (!AppSettings.isOpenPrivacy(context) && !AppSettings.isOpenPrivacyForLock(context)) {
            applyTopBarColor();
        } else {
            topBarLayout.setBackgroundColor(getResources().getColor(R.color.privacy_color));
        }

        urlInput.setTextColor(getResources().getColor(R.color.white));
        BrowserUtils.setTintFromResource(this, reloadButton, R.mipmap.refresh_top, R.color.white);
        if (!TextUtils.isEmpty(currentUrl) && AppSettings.getPreloadNet(this).contains(currentUrl)) {
            rotatingIcon.setVisibility(View.VISIBLE);
            staticIcon.setVisibility(View.GONE);
            startRotateAnimation(context);
        } else {
            rotatingIcon.setVisibility(View.GONE);
            staticIcon.setVisibility(View.VISIBLE);
        }
    }

    private void applyTopBarColor() {
        ThemeUtils.applyThemeBackground(topBarLayout);
    }

    /**
     * The pivot is the icon's centre, using integer division (a width of 47 gives 23.0). A view
     * that is not yet measured reports 0, so the fallbacks of 23 dp and 40 dp converted to pixels
     * are used instead. Each 800 ms run is followed by a 1000 ms pause through rotateRunnable.
     */
    protected void startRotateAnimation(Context context) {
        pivotX = (float) (rotatingIcon.getWidth() / 2);
        pivotY = (float) (rotatingIcon.getHeight() / 2);
        if (pivotX == 0.0F) {
            pivotX = (float) BrowserUtils.dpToPx(context, 23.0F);
        }

        if (pivotY == 0.0F) {
            pivotY = (float) BrowserUtils.dpToPx(context, 40.0F);
        }

        rotateAnim = new FlipAnimation(context, 0.0F, 360.0F, pivotX, pivotY, 0.0F, true, true);
        rotateAnim.setDuration(800L);
        rotateAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (uiHandler != null) {
                    uiHandler.postDelayed(rotateRunnable, 1000L);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rotatingIcon.startAnimation(rotateAnim);
    }

    /**
     * The isPrivacy argument decides the top bar and home/setting tints, while the back-button
     * tints below read the AppSettings flags instead. When neither the home layout nor the web
     * layout is visible, the back button keeps its previous tint.
     */
    protected void applyNavigationTheme(boolean isPrivacy, Activity activity) {
        if (isPrivacy) {
            pageIcon.setImageDrawable(getResources().getDrawable(R.mipmap.ic_page));
            pageCountLabel.setVisibility(android.view.View.VISIBLE);
            pageCountLabelAlt.setVisibility(android.view.View.GONE);
            topBarLayout.setBackgroundColor(getResources().getColor(R.color.privacy_color));
            BrowserUtils.setTintFromResource(activity, homeButton, R.mipmap.ic_home, R.color.white);
            BrowserUtils.setTintFromResource(activity, settingButton, R.mipmap.ic_setting, R.color.white);
            BrowserUtils.setTintFromResource(activity, cancelButton, R.mipmap.cancel, R.color.white);
        } else {
            applyTopBarColor();
            pageIcon.setImageDrawable(getResources().getDrawable(R.mipmap.ic_page));
            pageCountLabel.setVisibility(android.view.View.VISIBLE);
            pageCountLabelAlt.setVisibility(android.view.View.GONE);
            BrowserUtils.setTintFromResource(activity, homeButton, R.mipmap.ic_home, R.color.color_click_forward);
            BrowserUtils.setTintFromResource(activity, settingButton, R.mipmap.ic_setting, R.color.color_click_forward);
        }

        // updateNavButtons tints by the WebView's history. The visible-web block right after can
        // then override the back tint to the enabled look.
        if (homeLayout.getVisibility() != android.view.View.VISIBLE) {
            updateNavButtons(activity);
        }

        if (webViewLayout.getVisibility() == android.view.View.VISIBLE) {
            if (!AppSettings.isOpenPrivacy(this) && !AppSettings.isOpenPrivacyForLock(this)) {
                BrowserUtils.setTintFromResource(this, goBackButton, R.mipmap.ic_go_back, R.color.color_click_forward);
            } else {
                BrowserUtils.setTintFromResource(this, goBackButton, R.mipmap.ic_go_back, R.color.white);
            }
        }

        // On the home page the back button always looks disabled, and the forward button's look
        // depends on whether the tab has a URL.
        if (homeLayout.getVisibility() == android.view.View.VISIBLE) {
            updateForwardButton(activity);
            if (!AppSettings.isOpenPrivacy(this) && !AppSettings.isOpenPrivacyForLock(this)) {
                BrowserUtils.setTintFromResource(this, goBackButton, R.mipmap.ic_go_back, R.color.color_center_home_search_black);
            } else {
                BrowserUtils.setTintFromResource(this, goBackButton, R.mipmap.ic_go_back, R.color.white_aplpha);
            }
        }

    }

    /**
     * Slides the container up from one full height of itself below its place to its final position
     * in 250 ms.
     */
    protected void slideInBottomBar() {
        try {
            TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
            anim.setDuration(250L);
            animatedContainer.startAnimation(anim);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns what InputMethodManager reports. If nothing has focus, getCurrentFocus() returns
     * null; the exception is caught and the method returns false.
     */
    protected boolean hideKeyboard(MainActivity activity) {
        boolean result = false;

        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            result = imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Implemented by the subclass; it binds the view fields that every other method here depends
     * on.
     */
    protected abstract void setupContent();

    /**
     * Passing false switches the button to the stop icon and sets loadingState to true, and off
     * the home page it also swaps the forward button for the cancel button. Passing true restores
     * the refresh icon and the forward button whatever layout is showing.
     */
    public void updateReloadIcon(boolean isLoading) {
        if (!isLoading) {
            reloadButton.setImageDrawable(getResources().getDrawable(R.mipmap.ic_multi_close));
            BrowserUtils.setTintFromResource(this, reloadButton, R.mipmap.ic_multi_close, R.color.white);
            loadingState = true;
            if (homeLayout.getVisibility() != android.view.View.VISIBLE) {
                cancelButton.setVisibility(android.view.View.VISIBLE);
                forwardButton.setVisibility(android.view.View.GONE);
            }
        } else {
            reloadButton.setImageDrawable(getResources().getDrawable(R.mipmap.refresh_top));
            BrowserUtils.setTintFromResource(this, reloadButton, R.mipmap.refresh_top, R.color.white);
            loadingState = false;
            cancelButton.setVisibility(android.view.View.GONE);
            forwardButton.setVisibility(android.view.View.VISIBLE);
        }

    }

    /**
     * An overload taking String, not the Activity title method: it writes into the URL field. A
     * null or empty title leaves the previous text in place.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            urlInput.setText(title);
        }

    }

    /**
     * Shrinks the page container toward the tab button (pivot at 5% x, 77% y) in 200 ms. fillAfter
     * holds the shrunken state while MultiTabActivity opens with request code 86, and
     * playTabIconScale later animates it back in.
     */
    protected void openMultiTab(final Activity activity) {
        ScaleAnimation scaleAnim = new ScaleAnimation(1.0F, ScreenUtils.getDpScale(this), 1.0F, ScreenUtils.getHeightRatio(this, 215),
                Animation.RELATIVE_TO_SELF, 0.05F, Animation.RELATIVE_TO_SELF, 0.77F);
        scaleAnim.setDuration(200L);
        scaleAnim.setFillAfter(true);
        scaleAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Intent intent = new Intent(activity, MultiTabActivity.class);
                if (!AppSettings.isOpenPrivacy(MainView.this)) {
                    // The cast works because tabTitles is created as an ArrayList. Titles are
                    // attached only in normal mode; privacyTabTitles is never sent here.
                    intent.putStringArrayListExtra("PAGE_TITLE", (ArrayList) tabTitles);
                }

                activity.startActivityForResult(intent, 86);
                overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animatedContainer.startAnimation(scaleAnim);
    }

    /**
     * Grows the container from 40% to full size around nearly the same pivot openMultiTab shrinks
     * toward, over 250 ms.
     */
    protected void playTabIconScale() {
        ScaleAnimation scaleAnim = new ScaleAnimation(0.4F, 1.0F, 0.4F, 1.0F, 1, 0.05F, 1, 0.8F);
        scaleAnim.setDuration(250L);
        scaleAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        animatedContainer.startAnimation(scaleAnim);
    }

    /**
     * Flips between stop and reload and swaps the icon to match. The loader is called only when
     * the web layout is visible; on the home page only the icon and the flag change.
     */
    protected void toggleReloadStop() {
        if (loadingState) {
            loadingState = false;
            reloadButton.setImageDrawable(getResources().getDrawable(R.mipmap.refresh_top));
            BrowserUtils.setTintFromResource(this, reloadButton, R.mipmap.refresh_top, R.color.white);
            if (webViewLayout.getVisibility() == android.view.View.VISIBLE) {
                webFragment.getAgentWeb().getLoader().stopLoading();
            }
        } else {
            loadingState = true;
            reloadButton.setImageDrawable(getResources().getDrawable(R.mipmap.ic_multi_close));
            BrowserUtils.setTintFromResource(this, reloadButton, R.mipmap.ic_multi_close, R.color.white);
            if (webViewLayout.getVisibility() == android.view.View.VISIBLE) {
                webFragment.getAgentWeb().getLoader().reload();
            }
        }

    }

    /**
     * Removing the posted rotateRunnable is needed as well as clearing the animation; otherwise a
     * post already queued would start the spin again a second later.
     */
    protected void stopRotateAnimation() {
        rotatingIcon.clearAnimation();
        if (uiHandler != null) {
            uiHandler.removeCallbacks(rotateRunnable);
        }

        rotatingIcon.setVisibility(android.view.View.INVISIBLE);
        staticIcon.setVisibility(android.view.View.VISIBLE);
        savingBanner.clearAnimation();
        savingBanner.setVisibility(android.view.View.GONE);
    }

    /**
     * Shrinks the swipe icon to nothing around its centre while moving it half the parent's width
     * right and a full parent height down. The set's 500 ms duration covers both parts, and when
     * it ends the privacy icon takes the swipe icon's place.
     */
    protected void animateCenterIcon() {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        scaleAnimation.setFillAfter(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.5F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 1.0F);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                swipeIcon.setVisibility(android.view.View.GONE);
                privacyIcon.setVisibility(android.view.View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        translateAnimation.setFillAfter(true);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setDuration(500L);
        animationSet.addAnimation(translateAnimation);
        swipeIcon.setVisibility(android.view.View.VISIBLE);
        swipeIcon.startAnimation(animationSet);
    }

    /**
     * Rebuilds the active mode's title list from the open tabs. Tabs without an AgentWeb are
     * skipped, so the titles may be fewer than the fragments. With an empty fragment list the old
     * titles are not cleared.
     */
    protected void collectTabTitles() {
        if (!AppSettings.isOpenPrivacy(this)) {
            if (tabFragments != null && tabFragments.size() > 0) {
                tabTitles.clear();

                for (AgentWebFragment tabFrag : tabFragments) {
                    if (tabFrag.getAgentWeb() != null) {
                        String pageTitle = "";

                        try {
                            pageTitle = tabFrag.getAgentWeb().getWebCreator().get().getTitle();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Three cases give "Home": the current tab while the home layout is
                        // showing, a missing or empty page title, or a tab whose pending URL is
                        // "home". Otherwise the WebView title is used.
                        if (homeLayout.getVisibility() == android.view.View.VISIBLE && tabFrag == webFragment) {
                            pageTitle = "Home";
                        } else if (TextUtils.isEmpty(pageTitle)) {
                            pageTitle = "Home";
                        }

                        if (tabFrag != null && !TextUtils.isEmpty(tabFrag.getPendingUrl()) && tabFrag.getPendingUrl().equals("home")) {
                            pageTitle = "Home";
                        }

                        tabTitles.add(pageTitle);
                    }
                }
            }
        } else if (privacyTabFragments != null && privacyTabFragments.size() > 0) {
            privacyTabTitles.clear();

            for (AgentWebFragment tabFrag : privacyTabFragments) {
                if (tabFrag.getAgentWeb() != null) {
                    String pageTitle = "";

                    try {
                        pageTitle = tabFrag.getAgentWeb().getWebCreator().get().getTitle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (homeLayout.getVisibility() == android.view.View.VISIBLE && tabFrag == webFragment) {
                        pageTitle = "Home";
                    } else if (TextUtils.isEmpty(pageTitle)) {
                        pageTitle = "Home";
                    }

                    if (tabFrag != null && !TextUtils.isEmpty(tabFrag.getPendingUrl()) && tabFrag.getPendingUrl().equals("home")) {
                        pageTitle = "Home";
                    }

                    privacyTabTitles.add(pageTitle);
                }
            }
        }

    }

    /**
     * Shows webFragment and hides every other fragment in the active list in one transaction.
     * commitNowAllowingStateLoss applies it at once and does not throw after the state has been
     * saved. With an empty list nothing is committed.
     */
    protected void showCurrentFragment() {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (!AppSettings.isOpenPrivacy(this)) {
            if (tabFragments != null && tabFragments.size() > 0) {
                for (AgentWebFragment tabFrag : tabFragments) {
                    if (tabFrag == webFragment) {
                        transaction.show(tabFrag);
                    } else {
                        transaction.hide(tabFrag);
                    }
                }

                transaction.commitNowAllowingStateLoss();
            }
        } else if (privacyTabFragments != null && privacyTabFragments.size() > 0) {
            for (AgentWebFragment privacyFrag : privacyTabFragments) {
                if (privacyFrag == webFragment) {
                    transaction.show(privacyFrag);
                } else {
                    transaction.hide(privacyFrag);
                }
            }

            transaction.commitNowAllowingStateLoss();
        }

    }

    private void resetBottomBar() {
    }

    /**
     * Applies the web-page colours. The privacy palette (white icons, privacy_color bar) is used
     * if either privacy flag is set, otherwise the theme bar with click-forward tints.
     */
    protected void applyThemeMode(Activity activity) {
        resetBottomBar();
        if (!AppSettings.isOpenPrivacy(activity) && !AppSettings.isOpenPrivacyForLock(activity)) {
            applyTopBarColor();
            BrowserUtils.setTintFromResource(activity, homeButton, R.mipmap.ic_home, R.color.color_click_forward);
            BrowserUtils.setTintFromResource(activity, settingButton, R.mipmap.ic_setting, R.color.color_click_forward);
            BrowserUtils.setTintFromResource(activity, cancelButton, R.mipmap.cancel, R.color.color_click_forward);
        } else {
            topBarLayout.setBackgroundColor(getResources().getColor(R.color.privacy_color));
            BrowserUtils.setTintFromResource(activity, homeButton, R.mipmap.ic_home, R.color.white);
            BrowserUtils.setTintFromResource(activity, settingButton, R.mipmap.ic_setting, R.color.white);
            BrowserUtils.setTintFromResource(activity, cancelButton, R.mipmap.cancel, R.color.white);
        }

        urlInput.setTextColor(getResources().getColor(R.color.white));
        BrowserUtils.setTintFromResource(activity, reloadButton, R.mipmap.refresh_top, R.color.white);
        if (!AppSettings.isOpenPrivacy(activity) && !AppSettings.isOpenPrivacyForLock(activity)) {
            BrowserUtils.setTintFromResource(activity, goBackButton, R.mipmap.ic_go_back, R.color.color_click_forward);
        } else {
            BrowserUtils.setTintFromResource(activity, goBackButton, R.mipmap.ic_go_back, R.color.white);
        }

    }

    /**
     * Tints back and forward from the WebView's history: click_forward/white when a move is
     * possible, center_home_search_black/white_aplpha when it is not, for normal and privacy mode
     * respectively. Does nothing if the tab has no WebView yet.
     */
    public void updateNavButtons(Activity activity) {
        if (webFragment != null && webFragment.getAgentWeb() != null && webFragment.getAgentWeb().getWebCreator() != null && webFragment.getAgentWeb().getWebCreator().get() != null) {
            WebView webView = webFragment.getAgentWeb().getWebCreator().get();
            if (webView.canGoBack() && webView.canGoForward()) {
                if (!AppSettings.isOpenPrivacy(activity) && !AppSettings.isOpenPrivacyForLock(activity)) {
                    BrowserUtils.setTintFromResource(activity, goBackButton, R.mipmap.ic_go_back, R.color.color_click_forward);
                    BrowserUtils.setTintFromResource(activity, forwardButton, R.mipmap.ic_forward, R.color.color_click_forward);
                } else {
                    BrowserUtils.setTintFromResource(activity, goBackButton, R.mipmap.ic_go_back, R.color.white);
                    BrowserUtils.setTintFromResource(activity, forwardButton, R.mipmap.ic_forward, R.color.white);
                }
            } else if (webView.canGoBack()) {
                if (!AppSettings.isOpenPrivacy(activity) && !AppSettings.isOpenPrivacyForLock(activity)) {
                    BrowserUtils.setTintFromResource(activity, goBackButton, R.mipmap.ic_go_back, R.color.color_click_forward);
                } else {
                    BrowserUtils.setTintFromResource(activity, goBackButton, R.mipmap.ic_go_back, R.color.white);
                }

                if (webView.canGoForward()) {
                    if (!AppSettings.isOpenPrivacy(activity) && !AppSettings.isOpenPrivacyForLock(activity)) {
                        BrowserUtils.setTintFromResource(activity, forwardButton, R.mipmap.ic_forward, R.color.color_click_forward);
                    } else {
                        BrowserUtils.setTintFromResource(activity, forwardButton, R.mipmap.ic_forward, R.color.white);
                    }
                } else if (!AppSettings.isOpenPrivacy(activity) && !AppSettings.isOpenPrivacyForLock(activity)) {
                    BrowserUtils.setTintFromResource(activity, forwardButton, R.mipmap.ic_forward, R.color.color_center_home_search_black);
                } else {
                    BrowserUtils.setTintFromResource(activity, forwardButton, R.mipmap.ic_forward, R.color.white_aplpha);
                }
            } else if (!webView.canGoBack()) {
                if (!AppSettings.isOpenPrivacy(activity) && !AppSettings.isOpenPrivacyForLock(activity)) {
                    BrowserUtils.setTintFromResource(activity, goBackButton, R.mipmap.ic_go_back, R.color.color_center_home_search_black);
                } else {
                    BrowserUtils.setTintFromResource(activity, goBackButton, R.mipmap.ic_go_back, R.color.white_aplpha);
                }

                if (webView.canGoForward()) {
                    if (!AppSettings.isOpenPrivacy(activity) && !AppSettings.isOpenPrivacyForLock(activity)) {
                        BrowserUtils.setTintFromResource(activity, forwardButton, R.mipmap.ic_forward, R.color.color_click_forward);
                    } else {
                        BrowserUtils.setTintFromResource(activity, forwardButton, R.mipmap.ic_forward, R.color.white);
                    }
                } else if (!AppSettings.isOpenPrivacy(activity) && !AppSettings.isOpenPrivacyForLock(activity)) {
                    BrowserUtils.setTintFromResource(activity, forwardButton, R.mipmap.ic_forward, R.color.color_center_home_search_black);
                } else {
                    BrowserUtils.setTintFromResource(activity, forwardButton, R.mipmap.ic_forward, R.color.white_aplpha);
                }
            }

            // Whenever the web layout is visible, the back button gets the enabled look whatever
            // the WebView history says.
            if (webViewLayout.getVisibility() == android.view.View.VISIBLE) {
                if (!AppSettings.isOpenPrivacy(activity) && !AppSettings.isOpenPrivacyForLock(activity)) {
                    BrowserUtils.setTintFromResource(activity, goBackButton, R.mipmap.ic_go_back, R.color.color_click_forward);
                } else {
                    BrowserUtils.setTintFromResource(activity, goBackButton, R.mipmap.ic_go_back, R.color.white);
                }
            }

        }
    }

    /**
     * Returns to the home page. It refreshes the first news page's header when coming from a web
     * page, hides the web, progress, tab and suggestion views, marks the current tab as "home" for
     * collectTabTitles, restyles the bars and reloads the weather.
     */
    protected void showHomePage(Activity activity) {
        if (newsAdapter != null && newsAdapter.getCount() > 0 && homeLayout.getVisibility() != android.view.View.VISIBLE) {
            NewsFragment newsFragment = (NewsFragment) newsAdapter.getItem(0);
            if (newsFragment != null) {
                newsFragment.notifyHeaderItemChanged();
            }
        }

        AppSettings.setOpenPrivacyForLock(activity, false);
        newsPageFrame.setVisibility(android.view.View.GONE);
        topBarLayout.setVisibility(View.VISIBLE);
        progressBarLayout.setVisibility(android.view.View.GONE);
        webViewLayout.setVisibility(android.view.View.GONE);
        tabsLayout.setVisibility(android.view.View.GONE);
        newsIcon.setVisibility(android.view.View.VISIBLE);
        weatherBgIcon.setVisibility(android.view.View.GONE);
        weatherPanel.setVisibility(android.view.View.VISIBLE);
        // updateLoadingState(false) below hides the weather panel that was just shown;
        // refreshWeather shows it again only when stored weather data parses.
        homeLayout.setVisibility(android.view.View.VISIBLE);
        suggestContainer.setVisibility(android.view.View.GONE);
        updateLoadingState(false);
        cancelButton.setVisibility(android.view.View.GONE);
        forwardButton.setVisibility(android.view.View.VISIBLE);
        if (webFragment != null) {
            // collectTabTitles reads this marker and reports the tab as "Home".
            webFragment.setPendingUrl("home");
        }

        privacyIcon.setVisibility(android.view.View.GONE);
        resetBottomBar();
        updateHomeBar(activity);
        urlInput.setTextColor(getResources().getColor(R.color.white));
        BrowserUtils.setTintFromResource(activity, reloadButton, R.mipmap.refresh_top, R.color.color_center_home_search_black);
        if (AppSettings.isOpenPrivacy(activity)) {
            BrowserUtils.setTintFromResource(activity, goBackButton, R.mipmap.ic_go_back, R.color.white_aplpha);
        } else {
            BrowserUtils.setTintFromResource(activity, goBackButton, R.mipmap.ic_go_back, R.color.color_center_home_search_black);
        }

        updateForwardButton(activity);
        refreshWeather(this);
        // Posts a bus event with code 101 for subscribers registered through EventBusHelper.
        EventBusHelper.post(new BusEvent<>(101));
    }

    /**
     * The forward button looks enabled when the current tab's WebView has a URL, that is, when a
     * page has been loaded in the tab; otherwise it looks disabled. Only isOpenPrivacy is checked,
     * not the lock flag.
     */
    protected void updateForwardButton(Activity activity) {
        if (webFragment != null && webFragment.getAgentWeb() != null && webFragment.getAgentWeb().getWebCreator() != null && webFragment.getAgentWeb().getWebCreator().get() != null && webFragment.getAgentWeb().getWebCreator().get().getUrl() != null) {
            if (AppSettings.isOpenPrivacy(activity)) {
                BrowserUtils.setTintFromResource(activity, forwardButton, R.mipmap.ic_forward, R.color.white);
            } else {
                BrowserUtils.setTintFromResource(activity, forwardButton, R.mipmap.ic_forward, R.color.color_click_forward);
            }
        } else if (AppSettings.isOpenPrivacy(activity)) {
            BrowserUtils.setTintFromResource(activity, forwardButton, R.mipmap.ic_forward, R.color.white_aplpha);
        } else {
            BrowserUtils.setTintFromResource(activity, forwardButton, R.mipmap.ic_forward, R.color.color_center_home_search_black);
        }

    }

    /**
     * Styles the home page bars. Only isOpenPrivacy is consulted; showHomePage has already cleared
     * the lock-privacy flag before calling it.
     */
    protected void updateHomeBar(Activity activity) {
        if (AppSettings.isOpenPrivacy(activity)) {
            topBarLayout.setBackgroundColor(getResources().getColor(R.color.privacy_color));
            BrowserUtils.setTintFromResource(activity, homeButton, R.mipmap.ic_home, R.color.white);
            BrowserUtils.setTintFromResource(activity, settingButton, R.mipmap.ic_setting, R.color.white);
            pageIcon.setImageDrawable(getResources().getDrawable(R.mipmap.ic_page));
            pageCountLabel.setVisibility(android.view.View.VISIBLE);
            pageCountLabelAlt.setVisibility(android.view.View.GONE);
        } else {
            applyTopBarColor();
            BrowserUtils.setTintFromResource(activity, homeButton, R.mipmap.ic_home, R.color.color_click_forward);
            BrowserUtils.setTintFromResource(activity, settingButton, R.mipmap.ic_setting, R.color.color_click_forward);
            pageIcon.setImageDrawable(getResources().getDrawable(R.mipmap.ic_page));
            pageCountLabel.setVisibility(android.view.View.VISIBLE);
            pageCountLabelAlt.setVisibility(android.view.View.GONE);
        }

    }

    /**
     * Parses weather JSON stored in AppPrefs. Empty data leaves the panel unchanged. A parse error
     * is logged and weatherData keeps its previous value, so earlier weather can be shown again.
     * The text and icon views are each null-checked.
     */
    protected void refreshWeather(Context context) {
        String data = AppPrefs.getNewsDetails(this);
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(data)) {
            try {
                weatherData = gson.fromJson(data, WeatherDataBean.class);
            } catch (JsonSyntaxException e) {
                Log.e("error", e.toString());
            }

            if (weatherData != null && weatherData.getCurrently() != null) {
                weatherPanel.setVisibility(android.view.View.VISIBLE);
                progressBarLayout.setVisibility(android.view.View.GONE);
                WeatherDataBean.CurrentlyBean currently = weatherData.getCurrently();
                if (temperatureText != null) {
                    temperatureText.setText(BrowserUtils.formatTemperature((int) currently.getTemperature(), this, 90, 60));
                }

                if (cityText != null) {
                    cityText.setText(AppPrefs.getCityName(context));
                }

                if (weatherIcon != null) {
                    Bitmap bitmap = BrowserUtils.getWeatherIconBitmap(this, currently.getIcon());
                    weatherIcon.setImageBitmap(bitmap);
                }
            }
        }

    }

    /**
     * The remote value is read with a default of "3". A non-numeric value throws
     * NumberFormatException, which is caught and resets the interval to 3.
     */
    protected void readFullAdInterval() {
        try {
           fullAdIntervalSec = Integer.parseInt(AdAppHelper.getInstance(getApplicationContext()).getCustomCtrlValue("second_full_time", "3"));
        } catch (Exception e) {
            e.printStackTrace();
            fullAdIntervalSec = 3;
        }

    }

    /**
     * Counts app opens in a rolling 120-hour (5-day) window, which is 432,000,000 ms and fits in
     * int arithmetic. Once the window is older than that, it restarts with a count of 1.
     * Otherwise, when the count is already at least 2, meaning this is at least the third open, it
     * logs the ad statistic and then increments. Opens go 1, 2, then the third logs and stores 3.
     */
    protected void trackDailyAdOpen(Activity activity) {
        long currentTime = System.currentTimeMillis();
        long openInterval = AppSettings.getOpenAppCount(activity);
        long interval = currentTime - openInterval;
        if (interval > 120 * 60 * 60 * 1000) {
            AppSettings.setOpenAppCount(activity, System.currentTimeMillis());
            AppSettings.setFiveOpenAppCount(activity, 1);
        } else {
            if (AppSettings.getFiveOpenAppCount(activity) >= 2) {
                AnalyticsLogger.getInstance(this).logEvent("5天打开应用3次以上", "广告投放统计");
            }

            AppSettings.setFiveOpenAppCount(activity, AppSettings.getFiveOpenAppCount(activity) + 1);
        }

    }

    /**
     * Resets the stored browse duration to 0 once more than 24 hours (86,400,000 ms) have passed
     * since the saved mark. The mark moves to now, so the window is rolling rather than a calendar
     * day.
     */
    protected void resetDailyStats(Activity activity) {
        long currentTime = System.currentTimeMillis();
        long sameDay = AppSettings.getSameDay(activity);
        long interval = currentTime - sameDay;
        if (interval > 24 * 60 * 60 * 1000) {
            AppSettings.setSameDay(activity, System.currentTimeMillis());
            AppSettings.setScanDuration(activity, 0);
        }

    }

    /**
     * Logs the ad statistic when the stored total plus this session reaches 5 minutes (300,000
     * ms). For example, 240,000 stored plus 90,000 gives 330,000, so the event is logged, and it
     * is logged again on each later call. The total is updated in every case.
     */
    protected void recordBrowseDuration(Activity activity, long startTime) {
        long endTime = System.currentTimeMillis();
        long duration = endTime - startTime;
        if (startTime > 0 && AppSettings.getScanDuration(activity) + duration >= 5 * 60 * 1000) {
            AnalyticsLogger.getInstance(this).logEvent("一天浏览超过5分钟", "广告投放统计");
            Log.e("AAA", "getDurationBrowser: ------->");
        }

        AppSettings.setScanDuration(activity, AppSettings.getScanDuration(activity) + duration);
    }

    /**
     * The status bar takes the primary colour on the home page and the current theme colour
     * otherwise.
     */
    protected void updateStatusBar() {
        if (homeLayout.getVisibility() == android.view.View.VISIBLE) {
            StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.colorPrimary));
        } else {
            StatusBarUtils.setStatusBarColor(this, ThemeUtils.getThemeColor());
        }

    }
}
