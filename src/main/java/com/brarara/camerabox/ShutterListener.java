package com.brarara.camerabox;

/** Told when the shutter button is clicked. */
public interface ShutterListener {
	void onShutterButtonClick();
}
