/*
 * Handler for the panel's guide image; message 17 hides the guide if it is still showing, and
 * every other message is ignored.
 */
package com.brarara.gallery3d.makeup.effect.adjust;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ShadowHandler extends Handler {
	final ShadowAdjustPanel panel;

	ShadowHandler(ShadowAdjustPanel panel) {
		this.panel = panel;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 17:// hide the guide image
			if (panel.guideView.isShown()) {
				panel.guideView.setVisibility(View.GONE);
			}
			break;

		}
	}
}
