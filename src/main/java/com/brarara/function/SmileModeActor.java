package com.brarara.function;

import com.brarara.camerabox.ui.CaptureState;

/**
 * Marks face detection ready before scheduling the timers under CaptureState.FACE_INIT.
 */
class SmileModeActor extends ModeActor{
	private final SmileMode owner;
	SmileModeActor(SmileMode owner) {
		super(owner);
		this.owner = owner;
	}

	@Override
	public void startMode(){
		owner.faceDetectReady = true;
        owner.scheduleAutoCapture(CaptureState.FACE_INIT);
	}
	
	@Override
	public void endMode(){
	}
}
