package com.brarara.function;

/**
 * startSelfEraser posts this, so detection is scheduled on the handler's thread.
 */
class SelfDetectRunnable implements Runnable{
	private final SelfMode mode;

	SelfDetectRunnable(SelfMode mode) {
		this.mode = mode;
	}

	@Override
	public void run() {
        mode.scheduleDetect();
	}
}
