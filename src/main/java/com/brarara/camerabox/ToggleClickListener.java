/*
 * Sends a review click to cancel when postCaptureAlert is set, and to retake otherwise.
 */
package com.brarara.camerabox;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
    final PhotoModule owner;

    ToggleClickListener(PhotoModule photoModule) {
        this.owner = photoModule;
    }

    @Override
    public void onClick(View view) {
        // The flag is read at click time, so the choice follows the module's current state.
        if (this.owner.postCaptureAlert) {
            this.owner.onReviewCancelClicked(view);
        } else {
            this.owner.onReviewRetakeClicked(view);
        }
    }
}
