/*
 * Asks the feedback server whether it holds anything for this device's IMSI. When the response
 * body is exactly "true", it sends message 2 to the activity's handler. Without an IMSI or a
 * network it does nothing, and any exception is dropped silently.
 */
package com.brarara.pluginFramework;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

class ImsiCheckTask implements Runnable {
	final PluginMainActivity activity;

	ImsiCheckTask(PluginMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if ((activity.imsi != null)
				&& PluginMainActivity.checkNetwork(activity,
						activity.getBaseContext()))
			try {
				DefaultHttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(new URI(
						FeedbackServerSetting.url() + "/interfaces/hasinfo.aspx?imsi="
								+ activity.imsi));

				HttpResponse response = httpclient.execute(httppost);
				// Any status other than 200, or any body other than "true", sends no message.
				if (response.getStatusLine().getStatusCode() == 200) {
					String responseStr = EntityUtils.toString(
							response.getEntity(), "UTF-8");

					if (responseStr.equals("true")) {
						activity.handler
								.sendEmptyMessage(2);
					}
				}
				httpclient.getConnectionManager().shutdown();
			} catch (Exception e) {
			}
	}
}
