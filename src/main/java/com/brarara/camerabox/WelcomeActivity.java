package com.brarara.camerabox;

import android.app.Activity;
import android.os.Bundle;

import com.brarara.pluginFramework.ui.WelcomeController;
import com.geangyun.beautifulcamera.R;

/**
 * The welcome pages on first use, on the way to the camera: their enter button opens it.
 */
public class WelcomeActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		new WelcomeController(this).markFirstUseDone();
	}
}
