package com.brarara.camerabox;

/** The face filter: open or not. */
class FaceFilterState {
	boolean open;
}
