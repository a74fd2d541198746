/*
 * Gives a ViewPager its pages from a fragment list and its tab titles from a string array, matched
 * by index. The page count comes from the fragment list alone, so the title array needs at least
 * as many entries as there are fragments.
 */
package com.tools.dminibrowser.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Desc: Tab分栏+ViewPager控件的适配器
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;
    private String[] mTitles;

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);

        // Both the list and the array are kept by reference, so later changes to them show up
        // here.
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
