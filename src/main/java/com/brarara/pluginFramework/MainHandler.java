package com.brarara.pluginFramework;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1 starts the reply check, 2 shows the feedback tip and 3 hides it.
 */
class MainHandler extends Handler {
	final PluginMainActivity activity;

	MainHandler(PluginMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.startImsiCheck();
			break;
		case 2:
			activity.showFeedbackTip();
			break;
		case 3:
			activity.hideFeedbackTip();
			break;
		}
	}
}
