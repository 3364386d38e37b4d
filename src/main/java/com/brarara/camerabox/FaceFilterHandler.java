/*
 * Handles face-filter messages on the module's behalf. Each case passes owner.faceFinderState as
 * it is when the message is handled, not when it was sent. Opening and decoding also tell the
 * current camera actor that the filter was updated.
 */
package com.brarara.camerabox;

import android.os.Handler;
import android.os.Message;

import com.brarara.pluginFramework.util.PluginLog;

class FaceFilterHandler extends Handler {
    final PhotoModule owner;

    FaceFilterHandler(PhotoModule photoModule) {
        owner = photoModule;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            // Open is ignored while the fuzzy option is selected, so the actor is not notified
            // either.
            case 333:
                if (!owner.cameraActivity.cameraController.isFuzzySelected()) {
                    this.owner.onFaceFilterOpen(owner.faceFinderState);
                    this.owner.cameraActor.onFaceFilterUpdated();
                    return;
                }
                return;
            // message.obj must carry a byte array, or the cast throws.
            case 334:
                this.owner.onFaceFilterOpenAndDecode(owner.faceFinderState, (byte[]) message.obj);
                this.owner.cameraActor.onFaceFilterUpdated();
                return;
            case 335:
                PluginLog.d("CAM_PhotoModule", "FACE_FILER_CLOSE");
                this.owner.onFaceFilterClose(owner.faceFinderState);
                return;
            case 337:
                PluginLog.d("CAM_PhotoModule", "FACE_FILER_SIZE_CHANGE");
                this.owner.onFaceFilterChange(owner.faceFinderState);
                return;
            // Codes 336 and above 337 are ignored.
            default:
        }
    }
}
