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
			mode.getHost().getActivity().cameraController.resetState();
			mode.getHost().getActivity().sendCaptureMessage();

			if(mode.getHost().getActivity().shutterController.isLocked())
				mode.getHost().getActivity().shutterController.setLocked(true);
			mode.getHost().getActivity().getShutterButton().setImageResource(mode.getHost().getActivity().getShutterResId());
			// 停止人脸识别
			mode.getHost().stopFaceDetection();
			
			mode.getHost().getActivity().setShutterEnabled(false);
			mode.captureDone = true;
			mode.handler.removeMessages(20);
			
			SignalDispatcher.getInstance(mode.getHost().getActivity().getMainLooper()).send("3000");
			SignalDispatcher.getInstance(mode.getHost().getActivity().getMainLooper()).setCountdownListener(mode.timerCallback);
			SignalDispatcher.getInstance(mode.getHost().getActivity().getMainLooper()).setActivity(mode.getHost().getActivity());
			SignalDispatcher.getInstance(mode.getHost().getActivity().getMainLooper()).setEnabled(true);
			break;
			
		// Undoes case 2: clears captureDone and cancels the dispatcher.
		case 3:
			mode.captureDone = false;
			SignalDispatcher.getInstance(mode.getHost().getActivity().getMainLooper()).cancel();
			break;
			
		case 4: // setup preview
			mode.getHost().setupPreview();
			break;
		case 5:// 自动拍摄超时
			mode.onCaptureTimeout();
			 mode.getHost().getActivity().cameraController.resetState();
            // 检查下存储是否不足
            mode.host.getActivity().checkStorageAndWarn();
			break;
		// The preview callback is attached only when a device is open and no capture is under way.
		case 20:
			if(mode.host.getCameraDevice() != null && !mode.captureDone){
				mode.host.getCameraDevice().setPreviewCallback(mode);
			}
			break;
		// Detaching is skipped during a capture, just as attaching is in case 20.
		case 21: 
			if(mode.host.getCameraDevice() != null && !mode.captureDone){
					mode.host.getCameraDevice().setPreviewCallback(null);
			}
			break;
		case 30:
			mode.getHost().getActivity().setFaceDetect(true);
			break;
		case 31:
			mode.getHost().getActivity().setShutterEnabled(false);
			break;
		}
	}
}
