/*
 * Calls host.qqShare with the stored activity and extras bundle. It passes a QqShareListener, so
 * an error is reported back to this same ShareController.
 */
package com.brarara.gallery3d.makeup;

import android.app.Activity;
import android.os.Bundle;

class ShareRunnable implements Runnable {
	final ShareController host;
	private final Activity activity;
	private final Bundle extras;

	ShareRunnable(final ShareController host, final Activity activity, final Bundle extras) {
		this.host = host;
		this.activity = activity;
		this.extras = extras;
	}

	public void run() {
		host.qqShare.a(activity, extras, new QqShareListener(this));
	}
}
