/*
 * Turns a share request's callbacks into Messages on the given handler. Failure prints the stack
 * trace and sends what 2, with the error text both in obj and as result in the bundle. Success
 * sends what 1. Both carry type 1, the same layout RennShareListener uses.
 */
package com.brarara.gallery3d.makeup;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class ShareCallbackHandler implements com.b.b.a.d.h {
	private final Handler handler;

	ShareCallbackHandler(final Handler msgHandler) {
		handler = msgHandler;
	}

	@Override
	public void a(final com.b.b.a.c.c errResult) {
		errResult.printStackTrace();

		final Bundle bundle = new Bundle();
		final Message message = handler.obtainMessage();
		bundle.putInt("type", 1);
		bundle.putString("result", errResult.getMessage());
		message.setData(bundle);
		message.what = 2;
		message.obj = errResult.getMessage();
		handler.sendMessage(message);
	}

	@Override
	public void a(final String result) {
		final Bundle bundle = new Bundle();
		final Message message = handler.obtainMessage();
		bundle.putInt("type", 1);
		message.setData(bundle);
		message.what = 1;
		handler.sendMessage(message);
	}
}
