package com.tools.dminibrowser.ui.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Slides the tab underline, the first child of the indicator layout (one tab wide), under the
 * page being shown as the pager scrolls.
 */
public class ViewPagerIndicator implements ViewPager.OnPageChangeListener {

    private final LinearLayout mIndicatorLayout;

    public ViewPagerIndicator(Context context, ViewPager viewPager, LinearLayout indicatorLayout) {
        mIndicatorLayout = indicatorLayout;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mIndicatorLayout == null || mIndicatorLayout.getChildCount() == 0) {
            return;
        }
        View line = mIndicatorLayout.getChildAt(0);
        line.setTranslationX((position + positionOffset) * line.getWidth());
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
