package com.brarara.function;

import com.brarara.eraser.SelfEraser;

/**
 * Same as EraserStartRunnable, but onResume posts it with no delay.
 */
class EraserRestartRunnable implements Runnable{
	private final SelfMode mode;

	EraserRestartRunnable(SelfMode mode) {
		this.mode = mode;
	}

	@Override
	public void run() {
		mode.eraserReady = true;
		mode.eraser = new SelfEraser(mode.cameraHost);
	}
}
