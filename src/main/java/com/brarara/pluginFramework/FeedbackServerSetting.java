package com.brarara.pluginFramework;

import android.webkit.JavascriptInterface;

/**
 * Where the feedback server is, for ImsiCheckTask and for feedback.html (which reads it through
 * the JavaScript interface "feedbackServer"). The system property feedback.server (scheme, host
 * and port) points both at another server.
 */
class FeedbackServerSetting {
	static String url() {
		return System.getProperty("feedback.server",
				"http://www.plugin-service.example:8888");
	}

	@JavascriptInterface
	public String get() {
		return url();
	}
}
