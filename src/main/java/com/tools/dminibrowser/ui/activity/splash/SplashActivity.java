/*
 * Splash screen that runs initialization once per process, starts ad preloads, updates launch
 * counters and first-run state, then plays a chain of animations in which each one starts the next
 * from its end callback. The chain goes logo fade and scale, logo bounce, app name slide, then
 * detail slide. If the full-screen ad is loaded or the device is offline, MainActivity opens at
 * once. Otherwise the content slides toward the RoundProgress view, and unless the ad is ready by
 * then, a native ad is shown beside a five-second countdown whose end callback, onFinished, opens
 * MainActivity either at once or after one second. The Handler that holds that delayed open is
 * cleared in onDestroy.
 */
package com.tools.dminibrowser.ui.activity.splash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welvelio.adsplugin.ads.AdAppHelper;
import com.tools.dminibrowser.DMiniBrowserApp;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ads.AdsCustomCtrlUtils;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.service.GestureNetService;
import com.tools.dminibrowser.ui.activity.MainActivity;
import com.tools.dminibrowser.ui.views.RoundProgress;

import app.util.AppInitializer;
import app.util.AppSettings;
import app.util.BookmarkRepository;
import app.util.BrowserUtils;
import app.util.NotificationSender;
import app.util.ScreenUtils;
import app.util.ServiceHelper;
import app.util.AnalyticsLogger;

/**
 * Implements AnimEndListener so that the countdown view, registered in setupFromBundle, can call
 * onFinished.
 */
public class SplashActivity extends BaseActivity implements RoundProgress.AnimEndListener {
    @BindView(R.id.rp_close)
    RoundProgress mRpClose;
    @BindView(R.id.iv_logo)
    ImageView mIvLogo;
    @BindView(R.id.tv_app_name)
    TextView mTvAppName;
    @BindView(R.id.tv_detail)
    TextView mTvDetail;
    @BindView(R.id.fl_ad)
    FrameLayout mFlAd;
    @BindView(R.id.fl_bg)
    FrameLayout mFlBg;

    /**
     * Runs the delayed open in onFinished; created in setupFromBundle and recreated there if null.
     */
    private Handler mHandler;
    /**
     * Whether the native ad for -2 was loaded when showNativeAd ran; onFinished sets it to true
     * when it logs a late load.
     */
    private boolean nativeAdLoaded;

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash_layout;
    }

    @Override
    public void setupFromBundle(@Nullable Bundle savedInstanceState) {
        // Must run before any of the bound view fields is used.
        ButterKnife.bind(this);

        // One-time initialization per process
        if (!DMiniBrowserApp.debugMode) {
            // debugMode is static, so it is reset only when the process restarts; it is set only
            // after init returns.
            AppInitializer.init(this);
            DMiniBrowserApp.debugMode = true;
        }

        //预加载插屏广告
        AdsCustomCtrlUtils.loadFullAd(0, 180);
        //预加载原生广告
        AdAppHelper.getInstance(getApplicationContext()).loadNewNative(0);
        // Slot -2 is the same value that showNativeAd and onFinished check with isNativeLoaded.
        AdsCustomCtrlUtils.preloadNativeAds(this, "native_other_ad", -2);

        AnalyticsLogger.getInstance(this).logEvent("闪屏页面", "显示");
        AnalyticsLogger.getInstance(SplashActivity.this).logEvent("funnel闪屏页面", "显示");

        AppSettings.setTimeShortCutBadge(SplashActivity.this, System.currentTimeMillis());

        // Counts launches up to a cap of 3: a stored 2 becomes 3, and from then on it stays 3.
        if (AppSettings.getIntoAppCount(SplashActivity.this) < 3) {
            AppSettings.setIntoAppCount(SplashActivity.this, AppSettings.getIntoAppCount(SplashActivity.this) + 1);
        }
        // The first-run branch selects theme 4, deletes all bookmarks and starts
        // GestureNetService.
        if (AppSettings.isFirstInto(this)) {
            AppSettings.setThemeIdSelected(SplashActivity.this, 4);
            BookmarkRepository.deleteAll(getContentResolver());
            Intent intent = new Intent(this, GestureNetService.class);
            ServiceHelper.startService(this, intent);
        }

        NotificationSender.start(this);

        // Registered before the countdown can start in showNativeAd.
        mRpClose.setEndAnimListener(this);
        mHandler = new Handler();
        animateLogoIn();
    }

    /**
     * LOGO Animation
     */
    private void animateLogoIn() {
        // Alpha and both scales go from 0 to 1 together over 1500 ms.
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(mIvLogo, "alpha", 0, 1f);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(mIvLogo, "scaleX", 0f, 1f);
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(mIvLogo, "scaleY", 0f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1500);
        animatorSet.playTogether(objectAnimator1, objectAnimator2, objectAnimator3);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The logo is made visible at the start, so whatever visibility the layout gives
                // it does not hide the fade-in.
                mIvLogo.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mIvLogo.setVisibility(View.VISIBLE);
                animateLogoBounce();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();
    }

    /**
     * LOGO Bounce Animation
     */
    private void animateLogoBounce() {
        // Bounce amplitude is 10 dp converted to pixels.
        float distance = BrowserUtils.dpToPx(this, 10);
        // Seven keyframes give six even steps of 500 ms across 3000 ms, swinging between -distance
        // and +distance three times before settling at 0.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mIvLogo, "translationY", -distance, distance, -distance, distance, -distance, distance, 0);
        objectAnimator.setDuration(3000);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animateAppName();
            }
        });
        objectAnimator.start();
    }

    /**
     * APPNAME Animation
     */
    private void animateAppName() {
        // The text starts one screen height below its laid-out place and slides up to it over 1000
        // ms.
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(mTvAppName, "translationY", ScreenUtils.getScreenHeight(this), 0).setDuration(1000);
        objectAnimator1.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                mTvAppName.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mTvAppName.setVisibility(View.VISIBLE);
                animateDetail();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        objectAnimator1.start();
    }

    /**
     * Detail Animation
     */
    private void animateDetail() {
        // Same slide as the app name, but over 800 ms.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mTvDetail, "translationY", ScreenUtils.getScreenHeight(this), 0).setDuration(800);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                mTvDetail.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mTvDetail.setVisibility(View.VISIBLE);
                // A loaded full-screen ad or no network skips the wait; only an online device
                // without that ad goes on to moveToCorner.
                if (AdAppHelper.getInstance(getApplicationContext()).isFullAdLoaded(0)) {
                    openMainActivity();
                } else {
                    if (!BrowserUtils.isConnected(SplashActivity.this)) {
                        openMainActivity();
                    } else {
                        moveToCorner();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        objectAnimator.start();
    }

    /**
     * Moves the logo and texts towards the close progress view
     */
    private void moveToCorner() {
        // Ends at 75 dp minus half the screen width; for example, if 75 dp is 225 px on a 1080
        // px-wide screen, the end is 225 - 540 = -315, a shift of 315 px to the left.
        ObjectAnimator toR = ObjectAnimator.ofFloat(mFlBg, "translationX", 0, BrowserUtils.dpToPx(this, 75) - ScreenUtils.getScreenWidth(this) / 2f);
        // The getY differences are read when the move starts, so mFlBg's top lands on mRpClose's
        // top, and the two texts land 18 dp and 48 dp below it.
        ObjectAnimator toBottom = ObjectAnimator.ofFloat(mFlBg, "translationY", 0, mRpClose.getY() - mFlBg.getY());
        ObjectAnimator toBottom2 = ObjectAnimator.ofFloat(mTvAppName, "translationY", 0, mRpClose.getY() - mTvAppName.getY() + BrowserUtils.dpToPx(this, 18));
        ObjectAnimator toMid2 = ObjectAnimator.ofFloat(mTvAppName, "translationX", 0, BrowserUtils.dpToPx(this, 20));
        ObjectAnimator toBottom3 = ObjectAnimator.ofFloat(mTvDetail, "translationY", 0, mRpClose.getY() - mTvDetail.getY() + BrowserUtils.dpToPx(this, 48));
        ObjectAnimator toMid3 = ObjectAnimator.ofFloat(mTvDetail, "translationX", 0, BrowserUtils.dpToPx(this, 25));
        // The logo shrinks to 70% while it moves.
        ObjectAnimator scale1 = ObjectAnimator.ofFloat(mIvLogo, "scaleX", 1f, 0.7f);
        ObjectAnimator scale2 = ObjectAnimator.ofFloat(mIvLogo, "scaleY", 1f, 0.7f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.playTogether(toR, toMid2, toMid3, toBottom, toBottom2, toBottom3, scale1, scale2);
        animatorSet.setDuration(1000);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Checked again because the full-screen ad may have loaded during the one-second
                // move.
                if (AdAppHelper.getInstance(getApplicationContext()).isFullAdLoaded(0)) {
                    openMainActivity();
                } else {
                    showNativeAd();
                }
            }
        });
        animatorSet.start();
    }

    private void showNativeAd() {
        // Slot -2 is the same one whose load state is recorded below and checked again in
        // onFinished.
        displayNativeAd(mFlAd, -2, false, "SplashActivity");

        mRpClose.setVisibility(View.VISIBLE);
        // A 5000 ms countdown; this activity is its registered end listener.
        mRpClose.animateProgress(5000);

        // Records here whether the native ad is missing, so onFinished can log a late load once.
        if (!AdAppHelper.getInstance(getApplicationContext()).isNativeLoaded(-2)) {
            nativeAdLoaded = false;
        } else {
            nativeAdLoaded = true;
        }
    }

    @Override
    public void onFinished() {
        // Logs only for a native ad that arrived after showNativeAd ran; setting the flag keeps
        // the event from being logged twice.
        if (!nativeAdLoaded && AdAppHelper.getInstance(getApplicationContext()).isNativeLoaded(-2)) {
            AnalyticsLogger.getInstance(this).logEvent("广告加载成功", "WelcomeActivity");
            nativeAdLoaded = true;
        }

        // Without a loaded full-screen ad, MainActivity still opens, but one second later.
        if (AdAppHelper.getInstance(getApplicationContext()).isFullAdLoaded(0)) {
            openMainActivity();
        } else {
            if (mHandler == null) {
                mHandler = new Handler();
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openMainActivity();
                }
            }, 1000);
        }
    }

    private void openMainActivity() {
        Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
        // MainActivity has to read this exact key, spelling included.
        mainIntent.putExtra("formSplashActivity", true);
        startActivity(mainIntent);

        // Finishing removes the splash, so Back from MainActivity does not return to it.
        SplashActivity.this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops a pending delayed open, so MainActivity is not started after the splash is
            // gone.
            mHandler.removeCallbacksAndMessages(null);
        }
    }


    @Override
    public void onBackPressed() {
        // Back is disabled on the splash screen
    }

    @Override
    protected void prepareWindow() {
        super.prepareWindow();
        // Adds the fullscreen flag after the base class has prepared the window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
