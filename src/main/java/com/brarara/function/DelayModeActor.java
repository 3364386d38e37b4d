package com.brarara.function;

import com.brarara.camerabox.ui.CaptureState;

/**
 * Starts the mode under CaptureState.DELAY_INIT. Ending it does nothing.
 */
class DelayModeActor extends ModeActor{
	private final DelayMode owner;
	DelayModeActor(DelayMode owner) {
		super(owner);
		this.owner = owner;
	}

	@Override
	public void startMode(){
        owner.scheduleAutoCapture(CaptureState.DELAY_INIT);
	}
	
	@Override
	public void endMode(){
	}
}
