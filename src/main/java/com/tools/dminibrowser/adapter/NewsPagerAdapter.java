/*
 * Serves a fixed list of NewsFragment pages to a ViewPager with a matching array of tab titles; a
 * null fragment list yields no pages.
 */
package com.tools.dminibrowser.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.tools.dminibrowser.ui.fragment.NewsFragment;

import java.util.List;

public class NewsPagerAdapter extends FragmentPagerAdapter {
    private List<NewsFragment> fragments;
    private String[] titles;

    public NewsPagerAdapter(FragmentManager fm, List<NewsFragment> fragments,String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments == null ? null : fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are read with the same index as fragments, so the array needs at least as many
        // entries as the fragment list.
        return titles[position];
    }
}
