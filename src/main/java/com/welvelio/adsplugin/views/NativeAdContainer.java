package com.welvelio.adsplugin.views;

import android.content.Context;
import android.widget.FrameLayout;

import com.welvelio.adsplugin.ads.AdAppHelper;
import com.welvelio.adsplugin.animation.AbstractAnimator;

/**
 * The frame a native ad slot lives in. It remembers the slot's name, the animation to run when an
 * ad arrives, and when its content last changed, so the plugin refreshes it at most once every
 * AdAppHelper.NATIVE_REFRESH_TIME.
 */
public class NativeAdContainer extends FrameLayout {
    private String name;
    private AbstractAnimator animator;
    private long lastActiveTime;

    public NativeAdContainer(Context context) {
        super(context);
    }

    public long getLastActiveTime() {
        return lastActiveTime;
    }

    public boolean canRefresh() {
        return System.currentTimeMillis() - lastActiveTime >= AdAppHelper.NATIVE_REFRESH_TIME;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public AbstractAnimator getAnimator() {
        return animator;
    }

    public void setAnimator(AbstractAnimator animator) {
        this.animator = animator;
    }

    public void refreshLayout() {
        lastActiveTime = System.currentTimeMillis();
        requestLayout();
    }
}
