/*
 * Passes each intent it receives, in onCreate and in onNewIntent, to the object from n.a, with
 * itself as the f callback. a(b) then closes the screen, and a(a_2) does nothing.
 */
package com.brarara.camerabox.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.tencent.mm.sdk.openapi.a_2;
import com.tencent.mm.sdk.openapi.b;
import com.tencent.mm.sdk.openapi.e;
import com.tencent.mm.sdk.openapi.f;
import com.tencent.mm.sdk.openapi.n;

public class WXEntryActivity extends Activity implements f {
	
	private e api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		api = n.a(this, "YOUR_WECHAT_APP_ID", false);
		api.a(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Keeps getIntent returning the newest intent rather than the one that launched the
		// activity.
		setIntent(intent);
		api.a(intent, this);
	}

	@Override
	public void a(a_2 request) {
	}

	@Override
	public void a(b response) {
		finish();
	}
}
