package com.brarara.camerabox.ui;

/**
 * The state a capture mode starts in; each mode's actor hands it to scheduleAutoCapture.
 */
public enum CaptureState {
	DELAY_INIT,
	VDETECT_INIT,
	FACE_INIT
}
