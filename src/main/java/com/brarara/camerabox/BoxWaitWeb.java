package com.brarara.camerabox;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * The plugin box's web help screen: a WebView.
 */
public class BoxWaitWeb extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new WebView(this));
	}
}
