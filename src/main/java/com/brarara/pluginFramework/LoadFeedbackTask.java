package com.brarara.pluginFramework;

import android.os.AsyncTask;
import android.util.Log;

/**
 * Async task that asks the feedback page to load the messages.
 * 
 */
class LoadFeedbackTask extends AsyncTask<String, Integer, Integer> {
	final PluginMainActivity activity;

	LoadFeedbackTask(PluginMainActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Integer doInBackground(String... imsi) {
		// -1 means no network and nothing was loaded. 1 means the loadmsg call was made.
		int result = -1;
		if (!PluginMainActivity.checkNetwork(activity, activity)) {
			result = -1;

		} else {
			final String url = "javascript:loadmsg('" + escapeJsString(imsi[0]) + "')";
			Log.e("FeedbackActivity", url);
			// The WebView may only be called on the UI thread.
			activity.runOnUiThread(new Runnable() { public void run() {
				activity.feedbackWebView.loadUrl(url);
			}});
			result = 1;

		}
		return result;
	}

	// escape the text so it stays inside the quoted javascript argument
	private static String escapeJsString(String value) {
		// A null value stays null, and the concatenation then writes the text "null" into the
		// call.
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (result.intValue() == 1) {
			activity.feedbackLoaded = true;
		} else {
			activity.feedbackLoaded = false;
		}
		activity.feedbackLoading = false;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// feedbackLoading is true from here until onPostExecute clears it. feedbackLoaded is true
		// only when the result was 1.
		activity.feedbackLoading = true;
	}
}
