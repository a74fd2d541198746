package com.tools.dminibrowser.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.tools.dminibrowser.ads.GoogleAd;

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
     * Puts the ad plugin's native ad into the container. adType is the plugin's native type:
     * -2 fills the container's height, 150 and more allow the recommend fallback. Every caller
     * passes false for the flag.
     */
    protected void showNativeAd(FrameLayout container, int adType, boolean flag, String tag) {
        GoogleAd.loadAd(container, adType, tag);
    }

    protected void displayNativeAd(FrameLayout container, int adType, boolean flag, String tag) {
        showNativeAd(container, adType, flag, tag);
    }
}
