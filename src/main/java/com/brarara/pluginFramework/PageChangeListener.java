/*
 * Forwards the plugin pager's selected page index to the activity so its row of page dots follows.
 */
package com.brarara.pluginFramework;

import android.support.v4.view.ViewPager;

/**
 * The page dots follow the plugin pager.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
	final PluginMainActivity activity;

	PageChangeListener(PluginMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.selectDot(position);
	}

	/**
	 * Scroll progress and scroll state need no handling; only a settled selection moves the dot.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
