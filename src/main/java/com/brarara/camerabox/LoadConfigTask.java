/*
 * Runs the activity's loadConfig with the given preferences on whichever thread executes this
 * task.
 */
package com.brarara.camerabox;

class LoadConfigTask implements Runnable {
	private final CameraActivity activity;
	private final CameraPreferences prefs;

	LoadConfigTask(CameraActivity activity, CameraPreferences prefs) {
		this.activity = activity;
		this.prefs = prefs;
	}

	@Override
	public void run() {
		activity.loadConfig(prefs);
	}
}
