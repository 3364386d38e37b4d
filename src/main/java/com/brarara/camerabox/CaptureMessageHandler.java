/*
 * Maps capture message codes to layer states on the camera activity. Codes 1 to 6 select the layer
 * with the same number, and any other code is ignored.
 */
package com.brarara.camerabox;

import android.os.Handler;
import android.os.Message;

class CaptureMessageHandler extends Handler {
    final PhotoModule owner;

    CaptureMessageHandler(PhotoModule photoModule) {
        owner = photoModule;
    }

    @Override
    public void handleMessage(Message message) {
        try {
            switch (message.what) {
                case 1:
                    owner.cameraActivity.setLayerState(1);
                    return;
                case 2:
                    owner.cameraActivity.setLayerState(2);
                    return;
                case 3:
                    owner.cameraActivity.setLayerState(3);
                    return;
                case 4:
                    owner.cameraActivity.setLayerState(4);
                    return;
                // Face detection and the GYHdr process are stopped before layer 5 is shown.
                case 5:
                    owner.stopFaceDetection();
                    owner.stopGYHdr();
                    owner.cameraActivity.setLayerState(5);
                    return;
                // The age face filter is prepared before layer 6 is shown.
                case 6:
                    owner.prepareAgeFaceFilter();
                    owner.cameraActivity.setLayerState(6);
                    return;
                default:
                    return;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
