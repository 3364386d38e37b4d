/*
 * Reacts to camera errors reported by the framework. Every error is logged. Error -12 closes the
 * camera and switches the activity's mode, and a dead media server ends the process with an
 * exception.
 */
package com.brarara.camerabox;

import android.hardware.Camera;

import com.brarara.util.BitmapScaler;

class CameraErrorListener implements Camera.ErrorCallback {
    final PhotoModule owner;

    CameraErrorListener(PhotoModule photoModule) {
        owner = photoModule;
    }

    @Override
    public void onError(int error, Camera camera) {
        BitmapScaler.log("CameraErrorCallback", "Got camera error callback. error=" + error);
        // The preview is stopped before the camera is closed, and currentMode is set to 1 before
        // switchMode(0) runs.
        if (error == -12) {
            owner.stopPreview();
            owner.closeCamera();
            owner.cameraActivity.currentMode = 1;
            owner.cameraActivity.switchMode(0);
        }
        // A dead media server crashes by throwing.
        if (error == Camera.CAMERA_ERROR_SERVER_DIED) {
            throw new RuntimeException("Media server died.");
        }
    }
}
