/*
 * Handles two buttons of the feedback overlay: back hides the keyboard and the overlay, and submit
 * sends the typed text to the feedback web page as a javascript sendmsg call. Without a network
 * the activity's feedback dialog shows instead of the send.
 */
package com.brarara.pluginFramework;

import android.view.View;
import android.widget.Toast;

import com.geangyun.beautifulcamera.R;

class FeedbackClickListener implements View.OnClickListener {

	final PluginMainActivity activity;

	FeedbackClickListener(PluginMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			activity.hideKeyboard();
			activity.overlayLayout.setVisibility(View.GONE);
			break;

		case R.id.sumbit_feedback_msg:
			String content = activity.feedbackInput.getText().toString().trim();
			
			// Input that is blank after trim only shows the feedback toast; nothing is sent or
			// cleared.
			if (content == null || content == "" || content.equalsIgnoreCase("")){
				Toast.makeText(activity, R.string.feedback_toast, Toast.LENGTH_SHORT).show();
			} else{
				String load = "";
				// escape the text so it stays inside the quoted javascript argument
				String escaped = content.replace("\\", "\\\\").replace("'", "\\'")
						.replace("\n", "\\n").replace("\r", "\\r");
				if (!PluginMainActivity.checkNetwork(activity, activity)) {
					activity.showFeedbackDialog();
				} else {
					// The fifth argument is the text null when there is no IMSI and "had"
					// otherwise. Without an IMSI the raw, unescaped message is also kept in
					// preferences, keyed by the current time in milliseconds, for example
					// "1700000000000".
					if (activity.imsi == null) {
						load = "javascript:sendmsg('" + escaped + "','"
								+ activity.imsi + "','" + activity.imei + "','"
								+ activity.deviceId + "','" + null + "','"
								+ activity.macAddress + "','"
								+ activity.androidId + "','"
								+ activity.connectionType + "','"
								+ activity.extraInfo + "','"
								+ activity.versionName + "')";
						long time = System.currentTimeMillis();
						
						activity.prefsEditor.putString(time + "", content);
						activity.prefsEditor.commit();
					} else {
						load = "javascript:sendmsg('" + escaped + "','"
								+ activity.imsi + "','" + activity.imei + "','"
								+ activity.deviceId + "','" + "had" + "','"
								+ activity.macAddress + "','"
								+ activity.androidId + "','"
								+ activity.connectionType + "','"
								+ activity.extraInfo + "','"
								+ activity.versionName + "')";
					}
					activity.feedbackWebView.loadUrl(load);
				}
				// These run whether or not a network was found, so the input is emptied after both
				// a send and a dialog.
				try {
					activity.feedbackInput.setText("");
					activity.hideKeyboard();
				} catch (Exception e) {
					System.err.println("--feedback error!!");
				}
			}

			break;
		default:
			break;
		}
	}

}
