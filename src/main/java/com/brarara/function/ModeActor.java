package com.brarara.function;

/**
 * Default actor: starts the auto-capture timers with no capture state and does nothing on end.
 */
public class ModeActor {
	final CameraModeBase mode;
	protected ModeActor(CameraModeBase mode) {
		this.mode = mode;
	}

	public void startMode(){
        mode.scheduleAutoCapture(null);
	}
	
	public void endMode(){
	}
}
