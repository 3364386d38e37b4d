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
				loadPage(true, false);
				complete = true;
			} else if ((dialogListener.activity.imsi == null)
					&& (PluginMainActivity.checkNetwork(
							dialogListener.activity, dialogListener.activity))) {
				loadPage(false, false);
				complete = true;
			}
			try {
				// Waits 200 ms between checks. After 30 checks (6 s) without a network it gives up:
				// it loads the page anyway and sets complete itself; without an IMSI, it also
				// asks again with the feedback dialog.
				Thread.sleep(200);
				if (!complete && (i >= 30)) {
					if (dialogListener.activity.imsi != null) {
						loadPage(true, false);
						complete = true;
					} else {
						loadPage(false, true);
						complete = true;
					}
				}

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			i++;
		}
	}

	/**
	 * Loads the page on the UI thread, as the WebView needs: cache-first if asked, and then, if
	 * asked, shows the feedback dialog again.
	 */
	private void loadPage(final boolean cacheFirst, final boolean askAgain) {
		dialogListener.activity.runOnUiThread(new Runnable() { public void run() {
			if (cacheFirst)
				dialogListener.activity.feedbackWebView.getSettings()
						.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			dialogListener.activity.feedbackWebView
					.loadUrl("file:///android_asset/feedback.html");
			if (askAgain)
				dialogListener.activity.showFeedbackDialog();
		}});
	}
}
