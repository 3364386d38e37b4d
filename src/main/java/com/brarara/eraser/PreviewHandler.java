/*
 * On the main thread, message 0 makes the thumbnail that ThumbnailTask stored the bottom view's
 * background, skipping a null one.
 */
package com.brarara.eraser;

import android.os.Handler;
import android.os.Message;

class PreviewHandler extends Handler {

	final PreviewAct activity;

	PreviewHandler(PreviewAct previewAct) {
		activity = previewAct;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0x00:
			if (activity.thumbnail != null) {
				activity.bottomView.setBackgroundDrawable(activity.thumbnail);
			}
			break;
		}
	}
}
