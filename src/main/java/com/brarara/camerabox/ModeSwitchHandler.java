/*
 * Switches the module's capture mode on the main thread, using the message code as the new mode
 * id. It first adjusts the controls for the outgoing mode and turns off HDR where it applies. It
 * then stops and releases the current actor, builds the new one, sets the matching layer and
 * restarts face detection where the mode needs it. Finally it starts whichever actor cameraActor
 * then holds.
 */
package com.brarara.camerabox;

import android.os.Handler;
import android.os.Message;

import com.brarara.config.AppConfig;
import com.brarara.function.CameraModeBase;
import com.brarara.function.DelayMode;
import com.brarara.function.GestureMode;
import com.brarara.function.RoadManMode;
import com.brarara.function.SelfMode;
import com.brarara.function.SmileMode;
import com.brarara.function.TimedMode;

class ModeSwitchHandler extends Handler {
    final PhotoModule owner;

    ModeSwitchHandler(PhotoModule photoModule) {
        owner = photoModule;
    }

    @Override
    public void handleMessage(Message message) {
        try {
            // These checks look at the outgoing actor: leaving mode 6 hides the controls and
            // leaving mode 5 shows them.
            if (owner.cameraActor.getModeId() == 6) {
                owner.cameraActivity.hideControls();
            }
            if (owner.cameraActor.getModeId() == 5) {
                owner.cameraActivity.showControls();
            }
            // HDR is hidden and stopped only when it is supported and selected and the arc menu
            // state is not 1.
            if (owner.cameraActivity.getModuleArcMenu().getState() != 1 && AppConfig.supportHdr && owner.cameraActivity.cameraController.isHdrSelected()) {
                owner.cameraActivity.cameraController.setHdrVisible(false);
                owner.stopGYHdr();
            }
            // The old actor is stopped and released before being replaced, so two actors never run
            // at once.
            owner.cameraActor.stop();
            owner.cameraActor.release();
            switch (message.what) {
                // Modes 1 to 4 and 7 stop face detection and then start it again, so it restarts
                // for the new actor.
                case 1:
                    owner.cameraActor = new CameraModeBase(owner);
                    owner.cameraActivity.setLayerState(1);
                    owner.stopFaceDetection();
                    owner.startFaceDetection();
                    break;
                case 2:
                    owner.cameraActor = new GestureMode(owner);
                    owner.cameraActivity.setLayerState(2);
                    owner.stopFaceDetection();
                    owner.startFaceDetection();
                    break;
                case 3:
                    owner.cameraActor = new SmileMode(owner);
                    owner.cameraActivity.setLayerState(3);
                    owner.stopFaceDetection();
                    owner.startFaceDetection();
                    break;
                case 4:
                    owner.cameraActor = new DelayMode(owner);
                    owner.cameraActivity.cameraController.setDelayEnabled(true);
                    owner.cameraActivity.setLayerState(4);
                    owner.stopFaceDetection();
                    owner.startFaceDetection();
                    break;
                // Face detection is stopped before the mode 5 actor exists and is not started
                // again.
                case 5:
                    owner.stopFaceDetection();
                    owner.cameraActor = new SelfMode(owner);
                    owner.cameraActivity.setLayerState(5);
                    break;
                // The age face filter is prepared before the mode 6 actor is created.
                case 6:
                    owner.prepareAgeFaceFilter();
                    owner.cameraActor = new RoadManMode(owner);
                    owner.cameraActivity.setLayerState(6);
                    break;
                // Mode 7 reuses layer 4, the same layer as mode 4.
                case 7:
                    owner.cameraActor = new TimedMode(this.owner);
                    owner.cameraActivity.setLayerState(4);
                    owner.stopFaceDetection();
                    owner.startFaceDetection();
                    break;
            }
            // For any other code, cameraActor is still the actor just released, and start runs on
            // it again.
            owner.cameraActor.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
