/*
 * Marks the guide's start button selected and then enters the app when the button is clicked.
 */
package com.brarara.camerabox;

import android.view.View;

class GuideButtonClickListener implements View.OnClickListener {
    final NewUserGuideActivity activity;

    GuideButtonClickListener(NewUserGuideActivity newUserGuideActivity) {
        activity = newUserGuideActivity;
    }

    @Override
    public void onClick(View view) {
        activity.startButton.setSelected(true);
        activity.enterApp();
    }
}
