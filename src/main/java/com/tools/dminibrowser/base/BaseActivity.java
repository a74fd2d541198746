package com.tools.dminibrowser.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.welvelio.adsplugin.ads.AdAppHelper;

/**
 * Base of the app's screens. onCreate runs the hooks in this order: prepareWindow,
 * setContentView(getLayoutId()), initViews, initListeners, initData, setupFromBundle.
 * It binds no views: subclasses with @BindView fields bind themselves.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prepareWindow();
        setContentView(getLayoutId());
        initViews();
        initListeners();
        initData();
        setupFromBundle(savedInstanceState);
    }

    public abstract int getLayoutId();

    public abstract void setupFromBundle(@Nullable Bundle savedInstanceState);

    /**
     * Runs before the content view is set, so window flags can still be changed.
     */
    protected void prepareWindow() {
    }

    protected void initViews() {
    }

    protected void initListeners() {
    }

    protected void initData() {
    }

    /**
     * Screens return false to keep the ad plugin's ads off them.
     */
    public boolean allowShowAd() {
        return true;
    }

    /**
     * Puts the ad plugin's first native ad into the container, as GoogleAd.loadAd does. adType is
     * the plugin's native type: -2 fills the container's height, 150 and more allow the
     * recommend fallback. tag names the screen in the plugin's events. Every caller passes false
     * for the flag, whose other meaning is not known.
     */
    protected void showNativeAd(FrameLayout container, int adType, boolean flag, String tag) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        AdAppHelper.getInstance(getApplicationContext()).getNative(0, adType, container, params, tag);
    }

    protected void displayNativeAd(FrameLayout container, int adType, boolean flag, String tag) {
        showNativeAd(container, adType, flag, tag);
    }
}
