/*
 * Sends clicks on its view to the module's review-done handler.
 */
package com.brarara.camerabox;

import android.view.View;

class ViewClickListener implements View.OnClickListener {
    final PhotoModule owner;

    ViewClickListener(PhotoModule photoModule) {
        this.owner = photoModule;
    }

    @Override
    public void onClick(View view) {
        this.owner.onReviewDoneClicked(view);
    }
}
