package com.brarara.camerabox;

import android.content.Context;
import android.view.OrientationEventListener;

/** Keeps the camera screen and its mode told of the device orientation, in steps of 90 degrees. */
class CameraOrientationListener extends OrientationEventListener {
	private final CameraActivity activity;

	CameraOrientationListener(Context context, CameraActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onOrientationChanged(int orientation) {
		if (orientation == ORIENTATION_UNKNOWN) {
			return;
		}
		int rounded = ((orientation + 45) / 90 * 90) % 360;
		if (rounded == activity.lastRotation) {
			return;
		}
		// lastRotation is the device's, currentRotation the display's; their difference turns the UI.
		activity.lastRotation = rounded;
		activity.currentRotation = 90 * activity.getWindowManager().getDefaultDisplay().getRotation();
		if (activity.cameraMode != null) {
			activity.cameraMode.onOrientationChanged(rounded);
		}
		activity.updateRotation();
	}
}
