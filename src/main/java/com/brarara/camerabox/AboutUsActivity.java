/*
 * Builds the About screen in code: one centred TextView showing the app name, with the installed
 * version name added on a second line.
 */
package com.brarara.camerabox;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.geangyun.beautifulcamera.R;

/**
 * The plugin box's About screen: the app's name and version.
 */
public class AboutUsActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView about = new TextView(this);
		about.setGravity(Gravity.CENTER);
		String text = getString(R.string.app_camerabox_name);
		try {
			// If the package info cannot be read, the screen shows the name alone.
			text += "\n" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
		about.setText(text);
		setContentView(about);
	}
}
