package com.brarara.camerabox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts the intent given in EXTRA_INTENT for a result and hands the result back to the camera
 * screen; a cancel comes back as -2, which CameraActivity reads as RESULT_CANCELED.
 */
public class ProxyLauncher extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			Intent intent = getIntent().getParcelableExtra(Intent.EXTRA_INTENT);
			startActivityForResult(intent, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		setResult(resultCode == RESULT_CANCELED ? -2 : resultCode, data);
		finish();
	}
}
