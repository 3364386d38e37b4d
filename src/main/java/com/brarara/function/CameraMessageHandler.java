package com.brarara.function;

import android.os.Handler;
import android.os.Message;

import com.brarara.camerabox.SignalDispatcher;

/**
 * Runs the timed steps of a mode on the handler's thread. Each case is a message code sent by the
 * modes.
 */
class CameraMessageHandler extends Handler{
	private final CameraModeBase mode;

	CameraMessageHandler(CameraModeBase mode) {
		this.mode = mode;
	}

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case 1: // do capture
			mode.getHost().onShutterButtonClick();
			break;
			
		// Begins the countdown capture. captureDone is set and pending message 20 is removed, so
		// the preview callback is not re-attached during the countdown.
		case 2:// do capture
			mode.getHost().getActivity2().cameraController.resetState();
			mode.getHost().getActivity2().sendCaptureMessage();

			if(mode.getHost().getActivity2().shutterController.isLocked())
				mode.getHost().getActivity2().shutterController.setLocked(true);
			mode.getHost().getActivity2().getShutterButton().setImageResource(mode.getHost().getActivity2().getShutterResId());
			// 停止人脸识别
			mode.getHost().stopFaceDetection();
			
			mode.getHost().getActivity2().setShutterEnabled(false);
			mode.captureDone = true;
			mode.handler.removeMessages(20);
			
			SignalDispatcher.getInstance(mode.getHost().getActivity2().getMainLooper()).send("3000");
			SignalDispatcher.getInstance(mode.getHost().getActivity2().getMainLooper()).setCountdownListener(mode.timerCallback);
			SignalDispatcher.getInstance(mode.getHost().getActivity2().getMainLooper()).setActivity(mode.getHost().getActivity2());
			SignalDispatcher.getInstance(mode.getHost().getActivity2().getMainLooper()).setEnabled(true);
			break;
			
		// Undoes case 2: clears captureDone and cancels the dispatcher.
		case 3:
			mode.captureDone = false;
			SignalDispatcher.getInstance(mode.getHost().getActivity2().getMainLooper()).cancel();
			break;
			
		case 4: // setup preview
			mode.getHost().setupPreview2();
			break;
		case 5:// 自动拍摄超时
			mode.onCaptureTimeout();
			 mode.getHost().getActivity2().cameraController.resetState();
            // 检查下存储是否不足
            mode.host.getActivity2().checkStorageAndWarn();
			break;
		// The preview callback is attached only when a device is open and no capture is under way.
		case 20:
			mode.host.getCameraState2();
			if(mode.host.getCameraDevice2() != null && !mode.captureDone){
				mode.host.getCameraDevice2().setPreviewCallback(mode);
			}
			break;
		// Detaching is skipped during a capture, just as attaching is in case 20.
		case 21: 
			if(mode.host.getCameraDevice2() != null && !mode.captureDone){
					mode.host.getCameraDevice2().setPreviewCallback(null);
			}
			break;
		case 30:
			mode.getHost().getActivity2().setFaceDetect(true);
			break;
		case 31:
			mode.getHost().getActivity2().setShutterEnabled(false);
			break;
		}
	}
}
