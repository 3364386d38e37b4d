package com.brarara.function;

import com.brarara.camerabox.ui.CaptureState;

/**
 * Starts the mode under CaptureState.VDETECT_INIT. Ending it does nothing.
 */
class RoadManModeActor extends ModeActor{
	private final RoadManMode owner;
	RoadManModeActor(RoadManMode owner) {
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
