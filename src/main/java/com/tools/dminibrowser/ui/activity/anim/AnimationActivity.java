/*
 * Splash screen that spins an image and then hands off to NewsUpdateDialogActivity. onCreate binds
 * the views and routes the launching intent through onNewIntent. onNewIntent posts the animation
 * start to the image's queue, so it runs once layout has given the image a real size. The spin
 * makes one full turn per second, and AdsCustomCtrlUtils.getSepTime() sets the number of turns.
 * When the spin ends, the activity opens the next screen and finishes itself; setupFromBundle only
 * tints the status bar.
 */
package com.tools.dminibrowser.ui.activity.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ads.AdsCustomCtrlUtils;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.ui.activity.news.NewsUpdateDialogActivity;

import app.util.StatusBarUtils;

/**
 * 开屏动画~
 */

public class AnimationActivity extends BaseActivity {
    @BindView(R.id.iv_scan)
    ImageView mIvScan;
    @BindView(R.id.ll_start)
    LinearLayout mLlStart;

    @Override
    public void setupFromBundle(@Nullable Bundle bundle) {
        //设置沉浸式状态栏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            try {
                StatusBarUtils.setStatusBarColor(AnimationActivity.this, getResources().getColor(R.color.bg_anim));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent != null) {
            onNewIntent(intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mIvScan != null) {
            // Posting defers the start until after the first layout pass, so getWidth/getHeight in
            // startScanAnimation are non-zero; run directly from onCreate, the pivot would land at
            // 0,0.
            mIvScan.post(new Runnable() {
                @Override
                public void run() {
                    startScanAnimation();
                }
            });
        }
    }


    private void startScanAnimation() {
        // Pivot at the bottom-right corner, so the image sweeps around that corner rather than its
        // centre.
        mIvScan.setPivotX(mIvScan.getWidth());
        mIvScan.setPivotY(mIvScan.getHeight());
        final int sepTime = AdsCustomCtrlUtils.getSepTime();
        // Angle and duration both scale with sepTime: for sepTime 3 the image turns 0 to 1080
        // degrees over 3000 ms, one full turn per second, kept at constant speed by the linear
        // interpolator.
        ObjectAnimator anim = ObjectAnimator.ofFloat(mIvScan, "rotation", 0f, 360f * sepTime).setDuration(1000 * sepTime);
        anim.setInterpolator(new LinearInterpolator());
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Intent intent = new Intent(AnimationActivity.this, NewsUpdateDialogActivity.class);
                startActivity(intent);
                // Finishing here keeps the splash off the back stack, so Back from the next screen
                // does not return to it.
                AnimationActivity.this.finish();
            }
        });
        anim.start();
    }
    @Override
    public int getLayoutId() {
        return R.layout.anim_activity;
    }
}
