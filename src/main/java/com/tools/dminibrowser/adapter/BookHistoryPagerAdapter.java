/*
 * Pages through a caller-supplied list of fragments, one page per list entry, in list order.
 */
package com.tools.dminibrowser.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class BookHistoryPagerAdapter extends FragmentPagerAdapter {
	
	private List<Fragment> fragments;
	
	public BookHistoryPagerAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		fragments = list;
	}
	
	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}
	
	@Override
	public int getCount() {
		// A null list gives zero pages, while getItem has no such guard and needs a valid index.
		return fragments != null ? fragments.size() : 0;
	}
}
