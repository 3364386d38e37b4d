package com.brarara.camerabox;

/** The auto beauty setting: the slider's progress and the level (progress / 5) the photo gets. */
public class BeautyParams {
	public boolean enabled;
	public int progress;
	public int level;
}
