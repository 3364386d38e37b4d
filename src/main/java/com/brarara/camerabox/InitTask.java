package com.brarara.camerabox;

/** The part of the camera screen's start that can run off the main thread. */
class InitTask implements Runnable {
	private final CameraActivity activity;

	InitTask(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.screenWidth = activity.displayMetrics.widthPixels;
		activity.screenHeight = activity.displayMetrics.heightPixels;
		activity.loadConfigInBackground(new CameraPreferences(activity));
	}
}
