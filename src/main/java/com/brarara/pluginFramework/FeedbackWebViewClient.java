package com.brarara.pluginFramework;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The feedback page's WebView client: pages open inside the feedback WebView.
 */
class FeedbackWebViewClient extends WebViewClient {
	final PluginMainActivity activity;

	FeedbackWebViewClient(PluginMainActivity activity) {
		this.activity = activity;
	}

	// The page can take the app's calls now: the cached messages or the history go in.
	@Override
	public void onPageFinished(WebView view, String url) {
		activity.feedbackPageReady = true;
		activity.checkFeedbackSend();
	}
}
