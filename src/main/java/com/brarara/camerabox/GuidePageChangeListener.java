package com.brarara.camerabox;

import android.support.v4.view.ViewPager;
import android.view.View;

class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
    final NewUserGuideActivity activity;

    GuidePageChangeListener(NewUserGuideActivity newUserGuideActivity) {
        activity = newUserGuideActivity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.onPageChanged(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The start button is visible only while position is the last guide page index; every
        // other page hides it.
        if (position == activity.guidePages.length - 1) {
            activity.startButton.setVisibility(View.VISIBLE);
        } else {
            activity.startButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
