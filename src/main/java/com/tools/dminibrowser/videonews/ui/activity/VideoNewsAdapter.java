/*
 * Feeds the ViewPager from a prebuilt fragment list and uses the title list for both the page
 * count and the tab labels. Both lists are held by reference. getItem indexes the fragment list
 * with positions up to the title count, so the two lists must be the same length and in the same
 * order.
 */
package com.tools.dminibrowser.videonews.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.tools.dminibrowser.videonews.ui.fragment.VideoNewsFragment;

import java.util.List;

public class VideoNewsAdapter extends FragmentPagerAdapter {

    private List<VideoNewsFragment> mFragments;
    private List<String> titles;

    public VideoNewsAdapter(FragmentManager fm, List<VideoNewsFragment> fragments, List<String> titles){
        super(fm);
        mFragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int i) {
        // Returns the existing instance rather than creating one, so each page has exactly one
        // fragment for the adapter's lifetime.
        return mFragments.get(i);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

}
