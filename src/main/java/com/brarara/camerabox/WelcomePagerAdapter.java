/*
 * Serves a fixed list of page views to a ViewPager: a page is added to the pager when it is needed
 * and removed when it is dropped, and the page view itself is the key the pager keeps.
 */
package com.brarara.camerabox;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages a fixed list of views: the welcome pages and the plugin box's grid pages.
 */
public class WelcomePagerAdapter extends PagerAdapter {
	/**
	 * Raw list: every element must be a View, or instantiateItem fails on the cast.
	 */
	private final List pages;

	public WelcomePagerAdapter(List pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = (View) pages.get(position);
		// A view can have only one parent, so destroyItem must remove it before the same page is
		// added again.
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
