package com.brarara.function;

import com.brarara.camerabox.ui.CaptureState;

/**
 * Starts the mode under CaptureState.VDETECT_INIT. Ending it does nothing.
 */
class GestureModeActor extends ModeActor{
	private final GestureMode owner;
	GestureModeActor(GestureMode owner) {
		super(owner);
		this.owner = owner;
	}

	@Override
	public void startMode(){
        owner.scheduleAutoCapture(CaptureState.VDETECT_INIT);
	}
	
	@Override
	public void endMode(){
	}
}
