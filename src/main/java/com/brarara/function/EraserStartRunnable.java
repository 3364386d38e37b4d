package com.brarara.function;

import com.brarara.eraser.SelfEraser;

/**
 * Marks the eraser ready and creates it. endMode posts this with a 1 s delay.
 */
class EraserStartRunnable implements Runnable{
	private final SelfMode mode;

	EraserStartRunnable(SelfMode mode) {
		this.mode = mode;
	}

	@Override
	public void run() {
        mode.eraserReady = true;
        mode.eraser = new SelfEraser(mode.cameraHost);

	}
}
