/*
 * A ViewPager subclass that adds no behaviour; both constructors only pass the context and
 * attributes to ViewPager.
 */
package com.tools.dminibrowser.ui.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of the home screen's news tabs.
 */
public class NewsViewPager extends ViewPager {

    public NewsViewPager(Context context) {
        super(context);
    }

    public NewsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
