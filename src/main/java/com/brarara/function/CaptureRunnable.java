package com.brarara.function;

/**
 * Takes the photo at the end of the countdown. It presses the host's shutter again; the mode's
 * shutterFired (set when its own press started the countdown) makes the host capture this time.
 */
class CaptureRunnable implements Runnable {
	private final CameraModeBase mode;

	CaptureRunnable(CameraModeBase mode) {
		this.mode = mode;
	}

	@Override
	public void run() {
		mode.getHost().onShutterButtonClick();
	}
}
