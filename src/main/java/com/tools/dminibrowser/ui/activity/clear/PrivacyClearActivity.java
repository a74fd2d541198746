/*
 * Runs the clearing chosen in the exit dialog, then plays a timed exit sequence before closing.
 * setupFromBundle binds the views through ButterKnife and at once clears each category whose
 * AppSettings flag is on. The first onResume then starts the animation, which only changes what is
 * shown. The sequence ends by sending the app's finish broadcast and finishing this activity one
 * second later.
 */
package com.tools.dminibrowser.ui.activity.clear;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.just.library.AgentWebConfig;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ads.FullAdvUtils;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.ui.views.ConfettiView;

import app.util.AnalyticsLogger;
import app.util.AppSettings;
import app.util.BookmarkRepository;
import app.util.BrowserDataCleaner;
import app.util.ThemeUtils;

import java.util.Timer;
import java.util.TimerTask;

public class PrivacyClearActivity extends BaseActivity {

    /** 隐私清理动画 */
    @BindView(R.id.iv_scan_fan)
    ImageView mIvScanFan;
    @BindView(R.id.fl_clean)
    FrameLayout mFlClean;
    @BindView(R.id.ll_privacy)
    LinearLayout mLlPrivacy;
    @BindView(R.id.iv_carbager)
    ImageView mIvCarbager;
    @BindView(R.id.fl_top)
    FrameLayout mFlTop;
    @BindView(R.id.confet_view)
    ConfettiView mConfettiView;

    private String sizeValue = "1000";
    private String sizeUnit = "KB";
    private float unitBase = 1000f;
    private boolean mExitAnimationStarted;


    @Override
    public int getLayoutId() {
        return R.layout.activity_exit_clear_layout;
    }

    @Override
    public void setupFromBundle(@Nullable Bundle savedInstanceState) {
        // Binding must come before anything touches the @BindView fields, which onResume and the
        // animation both use.
        ButterKnife.bind(this);
        AnalyticsLogger.getInstance(this).logEvent("退出动画界面", "显示");
        clearSelectedData();

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (AppSettings.isDoNotAskMeAgain(this)) {
            FullAdvUtils.isShowQuitFull("MainActivity");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The theme colour is reapplied on each resume, unlike the animation below, which runs
        // once.
        mFlTop.setBackgroundColor(ThemeUtils.getThemeColor());
        // Started from the first onResume only, so resuming again does not restart the sequence.
        if (!mExitAnimationStarted) {
            mExitAnimationStarted = true;
            startExitAnimation();
        }

    }

    /**
     * Chains the stages in order. The fan spins without end. A 0-to-0 ValueAnimator acts only as a
     * timer, ending after a 200 ms delay plus 2000 ms, about 2.2 s. Its end stops and hides the
     * fan, garbage icon and confetti and fades mFlClean out over 500 ms. That fade's end hides
     * mFlClean and fades mLlPrivacy in, and the fade-in's end sends the finish broadcast and
     * schedules finish. The fades are built first so the listeners that start them can refer to
     * them.
     */
    private void startExitAnimation() {
        final AlphaAnimation alphaAnimation1 = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // mLlPrivacy is made visible as its fade-in starts, so the fade has something to
                // show.
                mLlPrivacy.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The broadcast goes out when the fade-in ends, and this activity stays on screen
                // for another 1000 ms before finishing.
                sendBroadcast(new Intent("com.tools.dminibrowser.finish.main"));
                final Timer time = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        //execute the task
                        finish();
                        // Cancelling after the single run ends the Timer's background thread,
                        // which would otherwise stay alive.
                        time.cancel();
                    }
                };
                time.schedule(task, 1000L);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        final AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(500L);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mFlClean.setVisibility(View.GONE);
                mLlPrivacy.startAnimation(alphaAnimation1);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The pivot sits at half width and half height, so the fan spins about its own centre once
        // per 1000 ms, at a linear rate, until cleared.
        RotateAnimation rotateAnimation = new RotateAnimation(0F, 360F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatMode(RotateAnimation.RESTART);
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        mIvScanFan.startAnimation(rotateAnimation);

        ValueAnimator mAnimator = ValueAnimator.ofInt(0, 0);
        mAnimator.setStartDelay(200L);
        mAnimator.setDuration(2000L);
        mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // clearAnimation is needed because the rotation repeats forever and would
                // otherwise keep running on the hidden view.
                mIvScanFan.clearAnimation();
                mIvScanFan.setVisibility(View.GONE);
                mIvCarbager.setVisibility(View.GONE);
                mConfettiView.setVisibility(View.GONE);
                mFlClean.startAnimation(alphaAnimation);
            }
        });
        mAnimator.start();
    }

    private void clearSelectedData() {

        // Each category is checked on its own, so any mix of the four flags works, and with none
        // set nothing is removed. The isFinishing check skips the remaining work once the activity
        // is closing.
        if (AppSettings.isClearHistory(this)) {
            if (!isFinishing()) {
                BookmarkRepository.deleteByType(getContentResolver(), true, false);
            }
        }
        if (AppSettings.isClearCache(this)) {
            if (!isFinishing()) {
                BrowserDataCleaner.clearCache(this);
            }
        }
        if (AppSettings.isClearLocation(this)) {
            if (!isFinishing()) {
                BrowserDataCleaner.clearLocationData(this);
                // Clearing location data also resets the stored preload-net value.
                AppSettings.setPreloadNet(this, "");
            }
        }
        if (AppSettings.isClearCookies(this)) {
            if (!isFinishing()) {
                AgentWebConfig.removeAllCookies(null);
            }
        }
    }

    @Override
    protected void prepareWindow() {
        super.prepareWindow();
        // FLAG_FULLSCREEN is passed as both the flag bits and the mask, so the exit sequence runs
        // without the status bar.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
