package com.brarara.function;

import com.brarara.camerabox.ui.CaptureState;

/**
 * Starts the mode under CaptureState.DELAY_INIT. Ending it does nothing.
 */
class DelayInitActor extends ModeActor{
	private final TimedMode owner;
	DelayInitActor(TimedMode owner) {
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
