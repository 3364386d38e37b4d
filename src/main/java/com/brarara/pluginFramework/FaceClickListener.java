package com.brarara.pluginFramework;

import android.view.View;

/**
 * The built-in face camera item opens the camera.
 */
class FaceClickListener implements View.OnClickListener {
	final PluginMainActivity activity;

	FaceClickListener(PluginMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openCameraBox(true);
	}
}
