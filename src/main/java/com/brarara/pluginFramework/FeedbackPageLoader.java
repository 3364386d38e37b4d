package com.brarara.pluginFramework;

import android.webkit.WebSettings;

import java.util.TimerTask;

/**
 * TimerTask that loads the local feedback page once the network check passes. It runs on a Timer
 * thread, not the UI thread.
 */
class FeedbackPageLoader extends TimerTask {
	final FeedbackDialogListener dialogListener;

	FeedbackPageLoader(FeedbackDialogListener dialogListener) {
		this.dialogListener = dialogListener;
	}

	@Override
	public void run() {
		boolean complete = false;
		int i = 0;
		while (!complete) {
			// With an IMSI, the cache-first mode is set before loading. Without one, the page
			// loads with the current cache mode.
			if ((dialogListener.activity.imsi != null)
					&& (PluginMainActivity.checkNetwork(
							dialogListener.activity, dialogListener.activity))) {
				dialogListener.activity.runOnUiThread(new Runnable() { public void run() {
					dialogListener.activity.feedbackWebView.getSettings()
							.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
					dialogListener.activity.feedbackWebView
							.loadUrl("file:///android_asset/feedback.html");
				}});
				complete = true;
			} else if ((dialogListener.activity.imsi == null)
					&& (PluginMainActivity.checkNetwork(
							dialogListener.activity, dialogListener.activity))) {
				dialogListener.activity.runOnUiThread(new Runnable() { public void run() {
					dialogListener.activity.feedbackWebView
							.loadUrl("file:///android_asset/feedback.html");
				}});
				complete = true;
			}
			try {
				// Waits 200 ms between checks. After 30 checks (6 s) without a network it gives up:
				// it loads the page anyway and sets complete itself; without an IMSI, it also
				// asks again with the feedback dialog.
				Thread.sleep(200);
				if (!complete && (i >= 30)) {
					if (dialogListener.activity.imsi != null) {
						dialogListener.activity.runOnUiThread(new Runnable() { public void run() {
							dialogListener.activity.feedbackWebView.getSettings()
									.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
							dialogListener.activity.feedbackWebView
									.loadUrl("file:///android_asset/feedback.html");
						}});
						complete = true;
					} else {
						dialogListener.activity.runOnUiThread(new Runnable() { public void run() {
							dialogListener.activity.feedbackWebView
									.loadUrl("file:///android_asset/feedback.html");
							dialogListener.activity.showFeedbackDialog();
						}});
						complete = true;
					}
				}

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			i++;
		}
	}
}
