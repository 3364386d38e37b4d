package com.brarara.pluginFramework;

import android.content.DialogInterface;
import android.webkit.WebSettings;

import java.util.Timer;

/**
 * Handles the buttons of the feedback dialog.
 */
class FeedbackDialogListener implements DialogInterface.OnClickListener {
	final PluginMainActivity activity;

	FeedbackDialogListener(PluginMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_NEGATIVE:
			activity.openSettings();
			// The ok button opens the settings first. It then loads the page 400 ms later on a
			// Timer thread rather than in this call.
			Timer timer = new Timer();
			timer.schedule(new FeedbackPageLoader(this), 400);
			break;
		case DialogInterface.BUTTON_POSITIVE:
			// Prefer the cached copy and use the network only if nothing is cached.
			activity.feedbackWebView.getSettings().setCacheMode(
					WebSettings.LOAD_CACHE_ELSE_NETWORK);
			activity.feedbackWebView.loadUrl("file:///android_asset/feedback.html");
			break;
		}
	}
}
