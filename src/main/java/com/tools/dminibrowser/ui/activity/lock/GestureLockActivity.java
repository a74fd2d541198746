/*
 * Runs a pattern-lock screen that sets a new gesture pattern, checks a drawn one, and manages
 * which listed sites are locked. A recommended-sites cursor loads into GestureLockAdapter, and row
 * clicks add or remove URLs in a comma-separated privacy list kept in AppSettings. The caller's
 * intent extra fills `source`, which decides where a matched gesture leads: a result back to the
 * caller, a broadcast, or another activity. Sub-screens for the protect answer, set success and
 * adding a URL report back through onActivityResult. Each prompt shown in gesturePopText is
 * cleared one second later by mRunnable on the shared mHandler.
 */
package com.tools.dminibrowser.ui.activity.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvelio.adsplugin.ads.activity.ShowAdFilter;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.GestureLockAdapter;
import com.tools.dminibrowser.ads.AdsCustomCtrlUtils;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.model.GestureLockModel;
import com.tools.dminibrowser.model.SortModelByBlocked;
import com.tools.dminibrowser.model.SortModelByVisits;
import com.tools.dminibrowser.ui.activity.MainActivity;
import com.tools.dminibrowser.ui.activity.add.AddUrlActivity;
import com.tools.dminibrowser.ui.activity.bookmarks.BookmarksHistoryActivity;
import com.tools.dminibrowser.ui.activity.download.DownloadFileActivity;
import com.tools.dminibrowser.ui.activity.setting.PasswordProtectActivity;
import com.tools.dminibrowser.ui.activity.setting.PasswordSetSuccessActivity;
import com.tools.dminibrowser.ui.views.gesturelock.GestureLockViewGroup;

import app.util.AppSettings;
import app.util.BookmarkRepository;
import app.util.ThemeUtils;
import app.util.OnToggleListener;
import app.util.OnActionResultListener;
import app.util.OnDoneListener;
import app.util.BrowserUtils;
import app.util.AnalyticsLogger;
import app.util.PopupHelper;
import app.util.ToastHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves as loader callback for the site list, click listener for the fixed buttons (dispatched by
 * view id), and row listener for the adapter, so all three kinds of input end up in this one
 * class's state.
 */
public class GestureLockActivity extends BaseActivity implements LoaderManager.LoaderCallbacks, View.OnClickListener, ShowAdFilter, GestureLockAdapter.OnGestureItemClickListener {


    /**
     * Holds the screen's view groups. mLlDraw (pattern area) and unsetLayout (site list) are shown
     * one at a time by updateLockState, showResetView, showPatternForModel and onUnlockSucceed.
     */
    private LinearLayout mLlDraw, unsetLayout, passwordLayout,
            bottomLayout;
    private RecyclerView lockRecycler;
    private GestureLockAdapter lockAdapter;
    private GestureLockViewGroup gestureView;
    private TextView gesturePopText;
    private PopupWindow mPopupWindow;
    /**
     * Pattern read from the view after a correct protect answer, so onStop can put it back if no
     * new one was finished.
     */
    private String savedPassword;
    private ImageView backIcon;
    private TextView siteLockerText;
    private TextView forgotPasswordText;
    private TextView setSiteText;
    private TextView subTitleText;
    private View popView;
    private TextView deleteText;
    /**
     * URL of the row last long-pressed; the delete entry in the popup removes this URL.
     */
    private String url;
    private TextView mTvReset;
    private ImageView setTopIcon;
    private View setTopView, mViewClose;
    private FrameLayout clickGestureLayout, mFlAd;
    private ImageView bgClickImage, fgClickImage;
    /**
     * Set by reset(). The next matching gesture then clears the pattern for a new setup instead of
     * counting as an unlock.
     */
    private boolean resetPending = false;
    private ImageView stepOneImage, stepTwoImage;
    private TextView addHomeText, noThanksText, setText;
    /**
     * URL and position of the row last tapped by its title; onUnlockSucceed uses them to lock that
     * row once a pattern is set.
     */
    private String mUrl = "";
    /**
     * Value of whichever entry extra started the screen; it is compared against fixed lowercase
     * strings to route a successful unlock.
     */
    private String source = "";
    private LocalReceiver localReceiver;
    /**
     * True only between a correct protect answer and the next onStop or onUnlockSucceed.
     */
    private boolean passwordVerified = false;
    private FrameLayout passProtectLayout;
    private LinearLayout mLlTop;
    private Handler mHandler;

    /**
     * Adapter index from onTitleClick. onUnlockSucceed checks it against the list size before
     * notifying that item.
     */
    private int mPosition;
    /**
     * Hides the prompt and redraws the pattern grid. It is posted on mHandler after every prompt,
     * and the cancel_reset broadcast removes it. Repeated posts are harmless because each run only
     * hides and redraws.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (gesturePopText != null) {
                gesturePopText.setVisibility(View.INVISIBLE);
            }
            if (gestureView != null) {
                gestureView.resetAndRedraw();
            }
        }
    };
    /**
     * Target URL for the "splash" route; a matched gesture passes it to MainActivity as the
     * "Splash" extra.
     */
    private String splashUrl = "";
    /**
     * One second, the delay before each prompt is cleared.
     */
    private int delayMillis = 1 * 1000;
    /**
     * Backing list handed to the adapter. It is created in initListeners and rebuilt in place on
     * every load.
     */
    private List<GestureLockModel> gestureModels;

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The loader always delivers a Cursor here, so the cast matches onCreateLoader's return
        // type.
        loadHistoryData(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void setupFromBundle(@Nullable Bundle bundle) {
        // Bumps a stored entry counter once per creation; onStart reads it to offer the
        // protect-question prompt on exactly the second entry.
        AnalyticsLogger.getInstance(this).logEvent("手势锁界面", "显示");
        int into = AppSettings.getSecondInto(this);
        AppSettings.setSecondInto(this, into + 1);
        // Reads the entry extra from the launch intent first, so `source` is set before any view
        // state or click depends on it.
        onNewIntent(getIntent());
        // Needs the views found in initViews, and chooses between the verify layout and the setup
        // layout from the stored lock flag.
        updateLockState();
        initLoader();
        initPopView();
        localReceiver = new LocalReceiver();
        // The receiver lets another screen cancel a pending prompt reset; it is unregistered in
        // onDestroy.
        IntentFilter intentFilter = new IntentFilter("com.tools.dminibrowser.cancel_reset");
        registerReceiver(localReceiver, intentFilter);
        // Created last, yet every prompt path posts to it; those paths run only on later user
        // input or results, after creation has finished.
        mHandler = new Handler();
    }

    private void initPopView() {
        // Inflated once and reused by every long-press popup, so deleteText's listener is attached
        // a single time.
        popView = LayoutInflater.from(this).inflate(R.layout.add_history_menu_layout, null);
        deleteText = popView.findViewById(R.id.tv_his_delete);
        deleteText.setOnClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Checks the extras in a fixed order and takes the first match. Removing the extra stops a
        // later redelivery of the same intent from setting `source` again. With no known extra,
        // `source` keeps its previous value.
        if (intent != null && intent.hasExtra("PRIVACY_NET")) {
            source = intent.getStringExtra("PRIVACY_NET");
            intent.removeExtra("PRIVACY_NET");
        } else if (intent != null && intent.hasExtra("ReInto")) {
            source = intent.getStringExtra("ReInto");
            intent.removeExtra("ReInto");
        } else if (intent != null && intent.hasExtra("BOOK_HISTORY_PRIVACY")) {
            source = intent.getStringExtra("BOOK_HISTORY_PRIVACY");
            intent.removeExtra("BOOK_HISTORY_PRIVACY");
        } else if (intent != null && intent.hasExtra("BOOK_HISTORY_UNLOCK")) {
            source = intent.getStringExtra("BOOK_HISTORY_UNLOCK");
            intent.removeExtra("BOOK_HISTORY_UNLOCK");
        } else if (intent != null && intent.hasExtra("DOWNLOAD_PRIVACY")) {
            source = intent.getStringExtra("DOWNLOAD_PRIVACY");
            intent.removeExtra("DOWNLOAD_PRIVACY");
        } else if (intent != null && intent.hasExtra("DOWNLOAD_UNLOCK")) {
            source = intent.getStringExtra("DOWNLOAD_UNLOCK");
            intent.removeExtra("DOWNLOAD_UNLOCK");
        }
    }

    private void initLoader() {
        // Loader id 1004; restartLoader drops any earlier loader with that id, so each creation
        // queries fresh data.
        getSupportLoaderManager().restartLoader(1004, null, this);
    }

    private void updateLockState() {
        // With a lock set, the screen asks for the existing pattern. The forgot-password link
        // appears only when a protect answer has been stored.
        if (AppSettings.isGestureLockSet(this)) {
            AnalyticsLogger.getInstance(this).logEvent("手势锁界面", "有手势锁");
            mLlDraw.setVisibility(View.VISIBLE);
            unsetLayout.setVisibility(View.GONE);
            addHomeText.setVisibility(View.GONE);
            mTvReset.setVisibility(View.GONE);
            setTopIcon.setVisibility(View.GONE);
            setTopView.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.INVISIBLE);
            setSiteText.setText(R.string.draw_your_pattren);
            subTitleText.setText(R.string.confirm_your_identity);
            gesturePopText.setText(R.string.input_password_gesture);
            if (!TextUtils.isEmpty(AppSettings.getPasswordProtectQuestion(this))) {
                forgotPasswordText.setVisibility(View.VISIBLE);
            }
            siteLockerText.setText(R.string.password);
        } else {
            AnalyticsLogger.getInstance(this).logEvent("手势锁界面", "没有手势锁");
            mLlDraw.setVisibility(View.VISIBLE);
            unsetLayout.setVisibility(View.GONE);
            mTvReset.setVisibility(View.VISIBLE);
            setTopIcon.setVisibility(View.VISIBLE);
            setTopView.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            setSiteText.setText(R.string.set_a_sit_locker);
            subTitleText.setText(R.string.for_privacy_date_protection);
            gesturePopText.setText(R.string.set_a_new_password);
            forgotPasswordText.setVisibility(View.GONE);
            siteLockerText.setText(R.string.site_locker);
            addHomeText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        int secondInto = AppSettings.getSecondInto(this);
        // Offers the protect-question prompt only on the second entry, and only while no answer is
        // stored.
        if (secondInto == 2 && TextUtils.isEmpty(AppSettings.getPasswordProtectQuestion(this))) {
            passwordLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updatePassLayer();
        // A "reInto" entry skips straight to the site list.
        if (source != null && source.equals("reInto")) {
            showResetView();
        }
        mLlTop.setBackgroundColor(ThemeUtils.getThemeColor());
    }

    private void updatePassLayer() {
        // The shield layer shows only while no protect answer is stored and the pattern area is
        // hidden, that is, while the site list is showing.
        if (TextUtils.isEmpty(AppSettings.getPasswordProtectQuestion(this)) && mLlDraw.getVisibility() != View.VISIBLE) {
            passProtectLayout.setVisibility(View.VISIBLE);
        } else {
            passProtectLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Switches to the site list. updatePassLayer runs last because it reads mLlDraw's new
     * visibility.
     */
    private void showResetView() {
        mLlDraw.setVisibility(View.GONE);
        unsetLayout.setVisibility(View.VISIBLE);
        forgotPasswordText.setVisibility(View.GONE);
        addHomeText.setVisibility(View.VISIBLE);
        siteLockerText.setText(R.string.site_locker);
        updatePassLayer();
    }

    @Override
    protected void initViews() {
        super.initViews();
        unsetLayout = (LinearLayout) findViewById(R.id.ll_unset);
        mLlDraw = (LinearLayout) findViewById(R.id.ll_draw);
        backIcon = (ImageView) findViewById(R.id.iv_back);
        setTopIcon = (ImageView) findViewById(R.id.iv_set_top);
        siteLockerText = (TextView) findViewById(R.id.tv_site_locker);
        forgotPasswordText = (TextView) findViewById(R.id.tv_forgot_password);
        setSiteText = (TextView) findViewById(R.id.tv_set_site);
        subTitleText = (TextView) findViewById(R.id.tv_sub_title);
        gesturePopText = (TextView) findViewById(R.id.tv_gesture_pop);
        gestureView = (GestureLockViewGroup) findViewById(R.id.gesture_view);
        mTvReset = (TextView) findViewById(R.id.tv_reset);
        lockRecycler = (RecyclerView) findViewById(R.id.rv_lock);
        setTopView = findViewById(R.id.view_set_top);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        mFlAd = (FrameLayout) findViewById(R.id.fl_native_ad);
        clickGestureLayout = (FrameLayout) findViewById(R.id.fl_click_gesture);
        bgClickImage = (ImageView) findViewById(R.id.iv_bg_click);
        fgClickImage = (ImageView) findViewById(R.id.iv_fg_click);
        mViewClose = findViewById(R.id.view_close);
        stepOneImage = (ImageView) findViewById(R.id.iv_step_one);
        stepTwoImage = (ImageView) findViewById(R.id.iv_step_two);
        addHomeText = (TextView) findViewById(R.id.tv_add_home);
        passwordLayout = (LinearLayout) findViewById(R.id.ll_password);
        noThanksText = (TextView) findViewById(R.id.tv_no_thanks);
        setText = (TextView) findViewById(R.id.tv_set);
        passProtectLayout = (FrameLayout) findViewById(R.id.fl_pass_pro);
        mLlTop = findViewById(R.id.ll_top);

        // Listeners go on gestureView right after it is found, before any touch can reach it.
        initGestureListeners();


    }

    @Override
    protected void initData() {
        super.initData();
        backIcon.setOnClickListener(this);
        forgotPasswordText.setOnClickListener(this);
        mTvReset.setOnClickListener(this);
        mViewClose.setOnClickListener(this);
        stepOneImage.setOnClickListener(this);
        addHomeText.setOnClickListener(this);
        noThanksText.setOnClickListener(this);
        setText.setOnClickListener(this);
        passProtectLayout.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        lockRecycler.setLayoutManager(linearLayoutManager);
        gestureModels = new ArrayList<>();
        // Starts with a null list; loadHistoryData supplies the data once the loader finishes.
        lockAdapter = new GestureLockAdapter(this, null);
        lockAdapter.setOnGestureItemClick(this);
        lockRecycler.setAdapter(lockAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                AnalyticsLogger.getInstance(this).logEvent("手势锁界面", "点击返回");
                // Stops the looping guide animations before the screen closes.
                hideGestureOverlay();
                finish();
                break;
            case R.id.tv_forgot_password:
                AnalyticsLogger.getInstance(this).logEvent("手势锁界面", "点击忘记密码");
                // Request code 10008. onActivityResult branches on the result code, so the protect
                // screen must reply with 10008 and an "Input_Protect" extra.
                startActivityForResult(new Intent(this, PasswordProtectActivity.class)
                        .putExtra("FORGOT_PASSWORD", "forgot_password"), 10008);
                hideGestureOverlay();
                break;
            case R.id.tv_reset:
                AnalyticsLogger.getInstance(this).logEvent("手势锁界面", "点击重置");
                // Resets the step-two indicator to its unfilled image before setup restarts.
                stepTwoImage.setImageDrawable(getResources().getDrawable(R.mipmap.un_step_2));
                reset();
                break;
            case R.id.view_close:
                hideGestureOverlay();
                break;
            case R.id.tv_his_delete:
                AnalyticsLogger.getInstance(this).logEvent("手势锁界面", "长按删除item");
                // `url` comes from the last long-press. An empty value only closes the popup.
                if (!TextUtils.isEmpty(url)) {
                    BookmarkRepository.removeRecommendation(getContentResolver(), url);
                }
                dismissPopup();
                break;
            case R.id.iv_step_one:
                AnalyticsLogger.getInstance(this).logEvent("手势锁界面", "点击第一步");
                stepTwoImage.setImageDrawable(getResources().getDrawable(R.mipmap.un_step_2));
                reset();
                break;
            case R.id.tv_add_home:
                AnalyticsLogger.getInstance(this).logEvent("手势锁界面", "点击添加主页");
                Intent addUrl = new Intent(this, AddUrlActivity.class);
                startActivityForResult(addUrl.putExtra("AddUrl", "addUrl"), 10011);
                break;
            case R.id.tv_no_thanks:
                AnalyticsLogger.getInstance(this).logEvent("手势锁界面", "点击no_thanks");
                // Both the dismiss and the set actions close the prompt; the set action also opens
                // the protect-answer screen.
                passwordLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_set:
                AnalyticsLogger.getInstance(this).logEvent("手势锁界面", "点击set");
                startActivity(new Intent(this, PasswordProtectActivity.class));
                passwordLayout.setVisibility(View.GONE);
                break;
            case R.id.fl_pass_pro:
                AnalyticsLogger.getInstance(this).logEvent("手势锁界面", "点击盾牌");
                startActivity(new Intent(this, PasswordProtectActivity.class));
                passwordLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void reset() {
        // Clears the current pattern and marks the reset, so the next matching gesture goes to
        // resetGesture instead of any unlock route.
        resetPending = true;
        gesturePopText.setText(R.string.set_a_new_password);
        gestureView.clearPassword();
        gestureView.resetAndRedraw();
    }

    @Override
    public void onTitleClick(int i, GestureLockModel model, ImageView clickImage, ImageView openImage) {
        AnalyticsLogger.getInstance(this).logEvent("手势锁界面", "点击解锁图标");
        mPosition = i;
        mUrl = model.getUrl();

        // While the guide overlay is visible, a tap on row 0 opens pattern entry for that site and
        // a tap on any other row only hides the overlay. In the row-0 case the overlay stays
        // visible, so the lock toggling below is skipped.
        if (i != 0 && clickGestureLayout.getVisibility() == View.VISIBLE) {
            hideGestureOverlay();
        } else if (i == 0 && clickGestureLayout.getVisibility() == View.VISIBLE) {
            showPatternForModel(model);
        }

        // The private list is a string of ",url" entries. Removal deletes the entry equal to url, and
        // adding appends ",url". The list changes only when a lock is set and the guide overlay is
        // hidden.
        if (AppSettings.isGestureLockSet(this) && clickGestureLayout.getVisibility() != View.VISIBLE) {
            String privacyNet = AppSettings.getPrivacyNet(this);
            // Wrapping both sides in commas keeps partial matches out: with list "a,ab", ",a,ab,"
            // contains ",a," but ",b," is not found.
            boolean isPrivate = ("," + privacyNet + ",").contains("," + mUrl + ",");
            if (!TextUtils.isEmpty(mUrl) && isPrivate) {
                String updated = ("," + privacyNet + ",").replace("," + mUrl + ",", ",");
                // Worked example: list "a,b" and url "b" give ",a,b,", which becomes ",a,";
                // dropping the outer commas stores "a". The icon then turns to the open image.
                AppSettings.setPrivacyNet(this, updated.substring(1, updated.length() - 1));
                rotateToOpen(clickImage, openImage);
            } else if (!TextUtils.isEmpty(mUrl) && !isPrivate) {
                // Appending to an empty list stores ",b". Wrapped, this is ",,b,", which still
                // contains ",b,", so later lookups find the entry.
                AppSettings.setPrivacyNet(this, AppSettings.getPrivacyNet(this) + "," + mUrl);
                rotateToClose(clickImage, openImage);
            }

            // Tells other screens the privacy list changed.
            sendBroadcast(new Intent("com.tools.dminibrowser.privacy_home_quick"));
            // Once the stored list grows past the helper's count of 4 and no protect answer
            // exists, the protect-question prompt is shown.
            if (BrowserUtils.countCommas(AppSettings.getPrivacyNet(this)) > 4
                    && TextUtils.isEmpty(AppSettings.getPasswordProtectQuestion(this))) {
                passwordLayout.setVisibility(View.VISIBLE);
            }
        } else if (clickGestureLayout.getVisibility() != View.VISIBLE) {
            AnalyticsLogger.getInstance(this).logEvent("手势锁界面", "第一次设置锁");
            mLlDraw.setVisibility(View.VISIBLE);
            unsetLayout.setVisibility(View.GONE);
            updatePassLayer();
            addHomeText.setVisibility(View.GONE);
            mTvReset.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            siteLockerText.setText(R.string.password);
            forgotPasswordText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onIconClick(int i, GestureLockModel model) {
        AnalyticsLogger.getInstance(this).logEvent("手势锁界面", "点击标题进入搜索界面");
        // Uses the same overlay rules as onTitleClick. A row then opens its site only once the
        // overlay is gone.
        if (i != 0 && clickGestureLayout.getVisibility() == View.VISIBLE) {
            hideGestureOverlay();
        } else if (i == 0 && clickGestureLayout.getVisibility() == View.VISIBLE) {
            showPatternForModel(model);
        }
        if (!TextUtils.isEmpty(model.getUrl()) && clickGestureLayout.getVisibility() != View.VISIBLE) {
            // The broadcast is limited to this app's package and carries the row's URL; the screen
            // closes right after.
            sendBroadcast(new Intent("com.tools.dminibrowser.gesture_lock_start").setPackage(getPackageName()).putExtra("Gesture_Url", model.getUrl()));
            finish();
        }
    }

    @Override
    public void onItemLongClick(int position, GestureLockModel model, View v) {
        AnalyticsLogger.getInstance(this).logEvent("手势锁界面", "长按删除");
        // Saved for the popup's delete action. The popup is not shown while the activity is
        // finishing, so no window is attached to a dying activity.
        url = model.getUrl();
        if (!isFinishing()) {
            mPopupWindow = PopupHelper.showAtBottom(this, v, popView);
        }
    }

    private void showPatternForModel(GestureLockModel model) {
        unsetLayout.setVisibility(View.GONE);
        mLlDraw.setVisibility(View.VISIBLE);
        updatePassLayer();
        addHomeText.setVisibility(View.GONE);
        mTvReset.setVisibility(View.GONE);
        siteLockerText.setText(R.string.password);
        forgotPasswordText.setVisibility(View.GONE);
        setTopIcon.setVisibility(View.GONE);
        setTopView.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.INVISIBLE);
        setSiteText.setText(R.string.draw_your_pattren);
        subTitleText.setText(R.string.confirm_your_identity);
        gesturePopText.setText(R.string.input_password_gesture);
        gestureView.resetAndRedraw();
        // A matched gesture now takes the "splash" route and opens this model's URL in
        // MainActivity.
        source = "splash";
        splashUrl = model.getUrl();
    }

    private void rotateToClose(ImageView clickImage, ImageView openImage) {
        // One full clockwise turn around the icon's centre, lasting 200 ms. The icon changes only
        // when the turn ends.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                clickImage.setImageDrawable(getResources().getDrawable(R.mipmap.close_list));
                if (openImage != null) {
                    openImage.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rotateAnimation.setDuration(200);
        clickImage.startAnimation(rotateAnimation);
    }

    private void rotateToOpen(ImageView clickImage, ImageView openImage) {
        // The counter-clockwise twin of rotateToClose. At the end it shows the open image and
        // hides openImage.
        RotateAnimation rotateAnimation = new RotateAnimation(0, -360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                clickImage.setImageDrawable(getResources().getDrawable(R.mipmap.open_list));
                openImage.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rotateAnimation.setDuration(200);
        clickImage.startAnimation(rotateAnimation);
    }

    private void animateFacebookSetup(ImageView clickImage, ImageView openImage) {
        // Runs the first-time guide once a pattern has been set. The spin starts on the open image
        // and ends on the closed one.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                clickImage.setImageDrawable(getResources().getDrawable(R.mipmap.open_list));
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                clickImage.setImageDrawable(getResources().getDrawable(R.mipmap.close_list));
                if (openImage != null) {
                    openImage.setVisibility(View.VISIBLE);
                }
                // Adds the fixed URL to the privacy list only if it is missing, and broadcasts
                // only when the list really changed.
                if (!("," + AppSettings.getPrivacyNet(GestureLockActivity.this) + ",").contains(",https://m.facebook.com/,")) {
                    AppSettings.setPrivacyNet(GestureLockActivity.this, AppSettings.getPrivacyNet(GestureLockActivity.this) + ",https://m.facebook.com/");
                    sendBroadcast(new Intent("com.tools.dminibrowser.privacy_home_quick"));
                }
                // Clears the stored flag that onUnlockSucceed checks, so this guide sequence is
                // not repeated while the flag stays false.
                AppSettings.setShowLockAnimation(GestureLockActivity.this, false);
                showGuideAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rotateAnimation.setDuration(200);
        clickImage.startAnimation(rotateAnimation);
        AnalyticsLogger.getInstance(this).logEvent("手势锁界面", "设置密码成功第一次引导动画");
    }

    private void showGuideAnimation() {
        // The foreground grows to 120% around its centre every 500 ms, and the background fades to
        // half opacity every 800 ms. Both loop until hideGestureOverlay clears them. The visible
        // overlay also changes how row clicks behave.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.5f);
        alphaAnimation.setDuration(800);
        alphaAnimation.setRepeatCount(Animation.INFINITE);

        clickGestureLayout.setVisibility(View.VISIBLE);
        fgClickImage.startAnimation(scaleAnimation);
        bgClickImage.startAnimation(alphaAnimation);
    }

    private void hideGestureOverlay() {
        if (fgClickImage != null) {
            // clearAnimation is needed because INFINITE animations never end by themselves.
            fgClickImage.clearAnimation();
        }
        if (bgClickImage != null) {
            bgClickImage.clearAnimation();
        }
        clickGestureLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch is chosen by resultCode, not requestCode, so each sub-screen must reply with
        // the code listed here.
        if (resultCode == 10008 && data != null && data.hasExtra("Input_Protect")) {
            String inputAnswer = data.getStringExtra("Input_Protect");
            data.removeExtra("Input_Protect");
            // The answer must equal the stored protect value exactly. A null answer or any
            // mismatch only shows a toast.
            if (inputAnswer != null && inputAnswer.equals(AppSettings.getPasswordProtectQuestion(this))) {
                if (gestureView != null) {
                    // Keeps the current pattern before clearing it, so onStop can restore it if
                    // the user leaves without drawing a new one.
                    savedPassword = gestureView.getPassword();
                    passwordVerified = true;
                }
                // Clears the pattern so the next gesture sets a new one.
                resetGesture();

                gesturePopText.setText(R.string.set_a_new_password);
                gesturePopText.setTextColor(Color.parseColor("#41052D"));
                gesturePopText.setVisibility(View.VISIBLE);

                mHandler.postDelayed(mRunnable, delayMillis);
            } else {
                ToastHelper.showLong(this, R.string.password_question_wrong);
            }
        } else if (resultCode == 10009 && data != null && data.hasExtra("IsSucceed")) {
            String isSuccess = data.getStringExtra("IsSucceed");
            data.removeExtra("IsSucceed");
            if (!TextUtils.isEmpty(isSuccess) && isSuccess.equals("Succeed")) {
                AnalyticsLogger.getInstance(this).logEvent("手势锁界面", "设置密码成功");
                startSetSuccess();
            } else if (!TextUtils.isEmpty(isSuccess) && isSuccess.equals("Failed")) {
                AnalyticsLogger.getInstance(this).logEvent("手势锁密保界面", "设置失败");
                // A failed set-up clears the pattern and closes the screen. The reset posted above
                // is removed from mHandler in onDestroy.
                gesturePopText.setText(R.string.set_a_new_password);
                gesturePopText.setTextColor(Color.parseColor("#41052D"));
                gesturePopText.setVisibility(View.VISIBLE);

                mHandler.postDelayed(mRunnable, delayMillis);

                gestureView.clearPassword();
                gestureView.resetAndRedraw();
                finish();
            }
        } else if (resultCode == 10010) {
            // A pattern set for the bookmark/history or download screens marks both the global
            // lock and that screen's lock, then returns to the caller.
            if (!TextUtils.isEmpty(source) && source.equals("book_history_privacy")) {
                AppSettings.setGestureLockSet(getApplicationContext(), true);
                AppSettings.setBookHisPrivacyHaveLock(this, true);
                finish();
            } else if (!TextUtils.isEmpty(source) && source.equals("download_privacy")) {
                AppSettings.setGestureLockSet(getApplicationContext(), true);
                AppSettings.setDownloadPrivacyHaveLock(this, true);
                finish();
            } else {
                // Any other source stays here and turns to the site list.
                onUnlockSucceed();
                AdsCustomCtrlUtils.showFullAdByNormal("succeed");
            }
        } else if (resultCode == 10011) {
            if (this != null && !isFinishing()) {
                try {
                    // The popup is anchored to the site list. Any exception from showing it is
                    // printed instead of thrown.
                    mPopupWindow = PopupHelper.showBookmarkCompleted(this, unsetLayout);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Closes the helper's popup one second later through a separate Handler.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PopupHelper.dismissPopup();
                }
            }, 1000);
        }
    }

    private void onUnlockSucceed() {
        // Drops any pending reset, since a pattern has just been confirmed.
        resetPending = false;
        mLlDraw.setVisibility(View.GONE);
        unsetLayout.setVisibility(View.VISIBLE);
        updatePassLayer();
        addHomeText.setVisibility(View.VISIBLE);
        forgotPasswordText.setVisibility(View.GONE);
        mTvReset.setVisibility(View.GONE);
        siteLockerText.setText(R.string.site_locker);
        gesturePopText.setTextColor(Color.parseColor("#41052D"));
        gesturePopText.setVisibility(View.VISIBLE);

        mHandler.postDelayed(mRunnable, delayMillis);

        // Only this path and the two privacy sources in onActivityResult set the stored lock flag
        // to true.
        AppSettings.setGestureLockSet(this, true);
        passwordVerified = false;
        // Locks the row tapped before setup, provided its index still lies inside the current list
        // and its URL is not already listed. Only that row is redrawn.
        if (lockAdapter != null && lockAdapter.getList() != null
                && lockAdapter.getList().size() > mPosition) {
            if (!TextUtils.isEmpty(mUrl) && !("," + AppSettings.getPrivacyNet(GestureLockActivity.this) + ",").contains("," + mUrl + ",")) {
                AppSettings.setPrivacyNet(GestureLockActivity.this, AppSettings.getPrivacyNet(GestureLockActivity.this) + "," + mUrl);
                AnalyticsLogger.getInstance(this).logEvent("手势锁界面", "facebook加锁成功");
                sendBroadcast(new Intent("com.tools.dminibrowser.privacy_home_quick"));
                lockAdapter.notifyItemChanged(mPosition);
            }
        }
        if (lockAdapter != null) {
            // The guide runs only while the stored flag is still true; animateFacebookSetup clears
            // it.
            if (AppSettings.isShowLockAnimation(this)) {
                if (mHandler != null) {
                    // Waits 200 ms, then spins the adapter's stored click image. A null image
                    // skips the guide.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (lockAdapter.getClickImage() != null) {
                                lockAdapter.getClickImage().setImageDrawable(getResources().getDrawable(R.mipmap.open_list));
                                animateFacebookSetup(lockAdapter.getClickImage(), lockAdapter.getOpenImage());
                            }
                        }
                    }, 200);
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Restores the old pattern only after a correct protect answer (passwordVerified) when no
        // new pattern was finished. The flag is then cleared, so the restore happens at most once
        // per verification. onUnlockSucceed clears it as well.
        if (savedPassword != null && passwordVerified) {
            if (gestureView != null && !gestureView.isPasswordSet()) {
                gestureView.setPassword(savedPassword);
            }
        }
        passwordVerified = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Passing null removes every pending runnable and message, including prompt resets and
            // the delayed guide start, so none runs after destruction.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mRunnable != null) {
            mRunnable = null;
        }
        // Pairs with registerReceiver in setupFromBundle.
        unregisterReceiver(localReceiver);
        dismissPopup();
    }

    private void initGestureListeners() {
        setupGestureEventListener();
        setupPasswordSettingListener();
        setupErrorListener();
    }

    private void setupGestureEventListener() {
        gestureView.setGestureEventListener(new OnToggleListener() {
            @Override
            public void onStateChanged(boolean matched) {
                // A failed match shows an error prompt that clears after one second.
                if (!matched) {
                    AnalyticsLogger.getInstance(GestureLockActivity.this).logEvent("手势锁界面", "解锁失败");
                    gesturePopText.setText(R.string.gesture_password_failed);
                    gesturePopText.setTextColor(Color.parseColor("#FF2500"));
                    gesturePopText.setVisibility(View.VISIBLE);

                    mHandler.postDelayed(mRunnable, delayMillis);
                } else if (resetPending) {
                    resetPending = false;
                    resetGesture();
                } else {
                    AdsCustomCtrlUtils.showFullAdByNormal("解锁成功");
                    AnalyticsLogger.getInstance(GestureLockActivity.this).logEvent("手势锁界面", "解锁成功");
                    // Routes by `source`: "privacy_net" returns result code 89 with an unlock
                    // flag, "book_item" broadcasts a search start, "splash" opens MainActivity
                    // with splashUrl, the two privacy sources open the set-success screen, and the
                    // two unlock sources open their screens without a transition. Any other value,
                    // including empty, shows a confirmation and switches to the site list.
                    if (!TextUtils.isEmpty(source) && source.equals("privacy_net")) {
                        setResult(89, new Intent().putExtra("UnLock_Success", "unlock_success"));
                        finish();
                    } else if (!TextUtils.isEmpty(source) && source.equals("book_item")) {
                        sendBroadcast(new Intent("com.tools.dminibrowser.start_search"));
                        finish();
                    } else if (!TextUtils.isEmpty(source) && source.equals("splash")) {
                        startActivity(new Intent(GestureLockActivity.this, MainActivity.class).putExtra("Splash", splashUrl));
                        finish();
                    } else if (!TextUtils.isEmpty(source)
                            && (source.equals("book_history_privacy")
                            || source.equals("download_privacy"))) {
                        startSetSuccess();
                    } else if (!TextUtils.isEmpty(source) && source.equals("book_history_unlock")) {
                        startActivity(new Intent(GestureLockActivity.this, BookmarksHistoryActivity.class));
                        finish();
                        overridePendingTransition(0, 0);
                    } else if (!TextUtils.isEmpty(source) && source.equals("download_unlock")) {
                        startActivity(new Intent(GestureLockActivity.this, DownloadFileActivity.class));
                        finish();
                        overridePendingTransition(0, 0);
                    } else {
                        gesturePopText.setText(R.string.gesture_password_ture);
                        gesturePopText.setTextColor(Color.parseColor("#41052D"));
                        gesturePopText.setVisibility(View.VISIBLE);

                        mHandler.postDelayed(mRunnable, delayMillis);

                        showResetView();
                    }
                }
            }

        });
    }

    private void setupPasswordSettingListener() {
        gestureView.setGesturePasswordSettingListener(new OnActionResultListener() {
            @Override
            public boolean onOptionSelected(int pattenSize) {
                // At least 4 points are needed. With 4 the view is told to expect the confirming
                // draw and step two is tinted; with 3 it gets false and an error prompt.
                if (pattenSize > 3) {
                    gesturePopText.setText(R.string.again_gesture_password);
                    gesturePopText.setTextColor(Color.parseColor("#41052D"));
                    gesturePopText.setVisibility(View.VISIBLE);
                    stepTwoImage.setImageDrawable(getResources().getDrawable(R.mipmap.step_2));
                    BrowserUtils.setTintColor(GestureLockActivity.this, stepTwoImage, R.mipmap.step_2, R.color.color_button_yellow);

                    mHandler.postDelayed(mRunnable, delayMillis);

                    return true;
                }
                gesturePopText.setText(R.string.draw_four_point);
                gesturePopText.setTextColor(Color.parseColor("#FF2500"));
                gesturePopText.setVisibility(View.VISIBLE);

                mHandler.postDelayed(mRunnable, delayMillis);

                return false;
            }

            @Override
            public void onSuccess() {
                AnalyticsLogger.getInstance(GestureLockActivity.this).logEvent("手势锁界面", "设置密码成功");
                startSetSuccess();
            }

            @Override
            public void onFailure() {
                AnalyticsLogger.getInstance(GestureLockActivity.this).logEvent("手势锁界面", "设置密码失败");
                gesturePopText.setText(R.string.no_pattern_last_once);
                gesturePopText.setTextColor(Color.parseColor("#FF2500"));
                gesturePopText.setVisibility(View.VISIBLE);

                mHandler.postDelayed(mRunnable, delayMillis);
            }
        });
    }

    private void startSetSuccess() {
        // Request code 10010. onActivityResult handles the reply through its resultCode == 10010
        // branch.
        startActivityForResult(new Intent(this, PasswordSetSuccessActivity.class), 10010);
    }

    private void setupErrorListener() {
        // Passes a retry limit of 1000 to the view; the callback runs when the view reports that
        // the limit was reached.
        gestureView.setRetryLimit(1000, new OnDoneListener() {
            @Override
            public void onDone() {
                AnalyticsLogger.getInstance(GestureLockActivity.this).logEvent("手势锁界面", "失败次数达到10次");
                gesturePopText.setText(R.string.again_later);
                gesturePopText.setTextColor(Color.parseColor("#FF2500"));
                gesturePopText.setVisibility(View.VISIBLE);

                mHandler.postDelayed(mRunnable, delayMillis);

            }

        });
    }

    private void resetGesture() {
        // Clears before refreshTitle, so isPasswordSet already reports the cleared state when the
        // title is chosen.
        gestureView.clearPassword();
        refreshTitle();
        gestureView.resetAndRedraw();
    }

    private void refreshTitle() {
        // The setup prompt appears only when the view holds no pattern.
        if (!gestureView.isPasswordSet()) {
            gesturePopText.setText(R.string.set_a_new_password);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Answers loader 1004 from initLoader; its cursor comes back through onLoadFinished into
        // loadHistoryData.
        return BookmarkRepository.loadRecommended(this);
    }

    /**
     * Rebuilds gestureModels from the cursor, sorts it, inserts a marker entry and hands the list
     * to the adapter. A null, closed or empty cursor leaves an empty list.
     */
    public void loadHistoryData(Loader<Cursor> loader, Cursor data) {
        Cursor cursor = null;
        if (data != null) {
            cursor = data;
            if (!cursor.isClosed() && cursor.getCount() > 0) {
                if (gestureModels != null) {
                    gestureModels.clear();
                }

                cursor.moveToFirst();
                do {
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String url = cursor.getString(cursor.getColumnIndex("url"));
                    byte[] favIcon = cursor.getBlob(cursor.getColumnIndex("favicon"));
                    String favIconString = cursor.getString(cursor.getColumnIndex("favicon_string"));
                    int visits = cursor.getInt(cursor.getColumnIndex("visits"));
                    int isGesture = cursor.getInt(cursor.getColumnIndex("isgesture"));

                    boolean isOpen = false;
                    // A row counts as locked when its URL appears as a whole comma-separated entry
                    // in the privacy list, using the same wrapping as onTitleClick.
                    if (!TextUtils.isEmpty(url) && ("," + AppSettings.getPrivacyNet(GestureLockActivity.this) + ",").contains("," + url + ",")) {
                        isOpen = true;
                    }
                    // Stays -1 for a null URL; otherwise the helper maps the URL to an icon
                    // resource.
                    int siteIconFromUrl = -1;
                    if(url != null){
                        siteIconFromUrl = BrowserUtils.getSiteIconRes(url);
                    }
                    // Rows with a null URL, or a URL containing the fixed search-site prefix, are
                    // left out of the list.
                    if (url != null && !url.contains("https://www.google.com")) {
                        GestureLockModel model = new GestureLockModel(title, favIcon, favIconString, url, isOpen ? 1 : 0, visits, isGesture, siteIconFromUrl);
                        gestureModels.add(model);
                    }
                } while (cursor.moveToNext());
            } else {
                if (gestureModels != null) {
                    gestureModels.clear();
                }
            }
        } else {
            if (gestureModels != null) {
                gestureModels.clear();
            }
        }
        try {
            // Collections.sort is stable, so after the second sort rows that compare equal under
            // SortModelByBlocked keep their visit order. Errors from either comparator are printed
            // and the list keeps its current order.
            Collections.sort(gestureModels, new SortModelByVisits());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Collections.sort(gestureModels, new SortModelByBlocked());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Inserts a model built with the int constructor at index 4. With exactly 4 rows it goes
        // at the end; with 6 it sits between the fourth and fifth rows. With fewer than 4 rows
        // none is added.
        if (gestureModels.size() >= 4) {
            GestureLockModel model = new GestureLockModel(1);
            gestureModels.add(4, model);
        }
        if (lockAdapter != null) {
            lockAdapter.setData(gestureModels);
        }
    }


    private void dismissPopup() {
        // Dismisses only a popup that is still showing, then drops the reference so later calls do
        // nothing.
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            mPopupWindow = null;
        }
    }

    @Override
    public boolean allowShowAd() {
        return false;
    }

    public class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Removes only the pending prompt reset; other callbacks on mHandler keep running. It
            // does nothing after onDestroy has nulled the handler and runnable.
            if (intent != null && intent.getAction().equals("com.tools.dminibrowser.cancel_reset") && mHandler != null && mRunnable != null) {
                mHandler.removeCallbacks(mRunnable);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_gesture_lock;
    }
}
