/*
 * Turns a renn request's two outcomes into messages on the ShareController's resultHandler: the
 * error callback sends what 2, the response callback sends what 1, and both put type 1 in the
 * bundle. Error details and response contents are not passed on.
 */
package com.brarara.gallery3d.makeup;

import android.os.Bundle;
import android.os.Message;

class RennShareListener implements com.renn.rennsdk.i {
	final ShareController host;

	RennShareListener(final ShareController host) {
		this.host = host;
	}

	@Override
	public void a(final String errorCode, final String errorMessage) {
		final Bundle bundle = new Bundle();
		final Message message = host.resultHandler.obtainMessage();
		bundle.putInt("type", 1);
		message.setData(bundle);
		message.what = 2;
		host.resultHandler.sendMessage(message);
	}

	@Override
	public void a(final com.renn.rennsdk.m response) {
		final Bundle bundle = new Bundle();
		final Message message = host.resultHandler.obtainMessage();
		bundle.putInt("type", 1);
		message.setData(bundle);
		message.what = 1;
		host.resultHandler.sendMessage(message);
	}
}
