package com.brarara.camerabox;

import android.support.v4.view.ViewPager;
import android.view.View;

class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
    final NewUserGuideActivity activity;

    GuidePageChangeListener(NewUserGuideActivity newUserGuideActivity) {
        activity = newUserGuideActivity;
    }

    @Override
    public void onPageSelected(int i) {
        activity.onPageChanged(i);
    }

    @Override
    public void onPageScrolled(int i, float f, int i2) {
        // The start button is visible only while i is the last guide page index; every other page
        // hides it.
        if (i == activity.guidePages.length - 1) {
            activity.startButton.setVisibility(View.VISIBLE);
        } else {
            activity.startButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
}
