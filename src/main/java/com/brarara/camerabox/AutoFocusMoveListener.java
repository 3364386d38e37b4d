/*
 * Receives continuous-focus movement notifications, available from API 16 up, on behalf of the
 * photo module and ignores them.
 */
package com.brarara.camerabox;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
final class AutoFocusMoveListener implements Camera.AutoFocusMoveCallback {
    final PhotoModule owner;

    AutoFocusMoveListener(PhotoModule photoModule) {
        owner = photoModule;
    }

    /**
     * Empty body, so the start and end of focus movement change nothing.
     */
    @Override
    public void onAutoFocusMoving(boolean start, Camera camera) {
    }
}
