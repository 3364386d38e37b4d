/*
 * Forwards pager selection to the controller, moving the dot indicator before playing the newly
 * selected page's animation; scroll progress and scroll-state callbacks are ignored.
 */
package com.brarara.pluginFramework.ui;

import android.support.v4.view.ViewPager;

class WelcomePageChangeListener implements ViewPager.OnPageChangeListener {
    WelcomePageChangeListener(WelcomeController controller) {
        this.controller = controller;
    }

    final WelcomeController controller;

    @Override
    public void onPageSelected(int position) {
        this.controller.selectDot(position);
        this.controller.playPageAnimation(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
