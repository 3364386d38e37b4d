/*
 * Receives the outcomes of an authorization flow through interface com.b.b.a.b.d. It reports each
 * one to the ShareController through postResult, with a result code, a localized message and 1 as
 * the last argument.
 */
package com.brarara.gallery3d.makeup;

import android.os.Bundle;
import android.util.Log;

import com.brarara.camerabox.share.TokenKeeper;
import com.geangyun.beautifulcamera.R;

class AuthorizeListener implements com.b.b.a.b.d {
	final ShareController host;

	AuthorizeListener(final ShareController host) {
		this.host = host;
	}

	@Override
	public void a() {
		// The no-argument callback reports -2, while failures and errors report -1.
		host.postResult(-2, host.activity.getBaseContext().getString(R.string.Community_Authorize_Error),
				1);
	}

	@Override
	public void a(final Bundle values) {
		Log.e("tag", "tag++token  expries_in+" + values.getString("expires_in"));
		// The client goes into a static field of ShareController and is shared by all instances.
		// Its a() check decides success, and only then is the token saved before code 0 is
		// reported.
		ShareController.weiboClient = com.b.b.a.b.a_2.a(values);
		if (ShareController.weiboClient.a()) {
			TokenKeeper.saveToken(host.activity, ShareController.weiboClient);
			host.postResult(0, host.activity.getBaseContext().getString(R.string.Community_Authorize_Success),
					1);
		} else {
			host.postResult(-1, host.activity.getBaseContext().getString(R.string.Community_Authorize_Error),
					1);
		}
	}

	@Override
	public void a(final com.b.b.a.c.c e) {
		host.postResult(-1, host.activity.getBaseContext().getString(R.string.Community_Authorize_Error) + "-"
				+ e.getMessage(), 1);
	}
}
