/*
 * Receives autofocus results from the camera and forwards them to the owning module. A result that
 * arrives while the module is paused is dropped. Otherwise the elapsed focus time is logged and
 * the module returns to idle before the focus manager gets the result.
 */
package com.brarara.camerabox;

import android.hardware.Camera;
import android.util.Log;

final class AutoFocusListener implements Camera.AutoFocusCallback {
    final PhotoModule owner;

    AutoFocusListener(PhotoModule photoModule) {
        owner = photoModule;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (!this.owner.paused) {
            // The elapsed time is only meaningful if lastAutoFocusTime was set when focusing
            // started.
            this.owner.autoFocusTime = System.currentTimeMillis() - this.owner.lastAutoFocusTime;
            Log.v("CAM_PhotoModule", "mAutoFocusTime = " + this.owner.autoFocusTime + "ms");
            // The idle state is set before the focus manager sees the result.
            this.owner.setCameraState(PhotoModule.IDLE);
            this.owner.focusManager.onAutoFocus(success);
        }
    }
}
