// Stands for the Sina Weibo SDK's sign-in through the Weibo app (an outside SDK that can't be had
// here): it asks the app for a token and hands the app's answer to the listener.
package com.b.b.a.b;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SsoHandler {
	public static final String ACTION_AUTHORIZE = "com.b.b.a.action.AUTHORIZE";
	public static final int REQUEST_CODE = 32973;
	private final Activity activity;
	private d listener;

	public SsoHandler(Activity activity) {
		this.activity = activity;
	}

	/** Asks the Weibo app to sign in; its answer comes back through handleActivityResult. */
	public void authorize(d listener) {
		this.listener = listener;
		try {
			activity.startActivityForResult(new Intent(ACTION_AUTHORIZE).setPackage("com.sina.weibo"), REQUEST_CODE);
		} catch (Exception e) {
			listener.a(new com.b.b.a.c.c(e.toString()));
		}
	}

	/** An OK answer carries the token, or an "error"; any other answer is a refusal. */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE || listener == null) {
			return;
		}
		Bundle values = data == null ? null : data.getExtras();
		if (resultCode != Activity.RESULT_OK || values == null) {
			listener.a();
		} else if (values.getString("error") != null) {
			listener.a(new com.b.b.a.c.c(values.getString("error")));
		} else {
			listener.a(values);
		}
	}
}
