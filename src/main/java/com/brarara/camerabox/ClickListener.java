/*
 * Sends clicks on its view to the module's retake handler.
 */
package com.brarara.camerabox;

import android.view.View;

class ClickListener implements View.OnClickListener {
    final PhotoModule owner;

    ClickListener(PhotoModule photoModule) {
        this.owner = photoModule;
    }

    @Override
    public void onClick(View view) {
        this.owner.onReviewRetakeClicked(view);
    }
}
