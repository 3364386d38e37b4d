// Stands for the WeChat SDK's API factory (an outside SDK that can't be had here): the API it
// makes reads WeChat's callback intents, an answer when they carry an "errCode", else a request.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class n {
	public static e a(Context context, String appId, boolean checkSignature) {
		return new e() {
			public boolean a(Intent intent, f handler) {
				Bundle extras = intent == null ? null : intent.getExtras();
				if (extras == null) {
					return false;
				}
				if (extras.containsKey("errCode")) {
					handler.a(new b(extras.getInt("errCode"), extras.getString("errStr")));
				} else {
					handler.a(new a_2(extras));
				}
				return true;
			}
		};
	}
}
