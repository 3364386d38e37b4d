// Stands for the Sina Weibo SDK's status upload (an outside SDK and service that can't be had
// here): it hands the text and the picture to the Weibo app instead of the Weibo servers.
package com.b.b.a.d;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.b.b.a.b.a_2;
import com.b.b.a.c.c;

public class StatusesApi {
	private final Activity activity;
	private final a_2 token;

	public StatusesApi(Activity activity, a_2 token) {
		this.activity = activity;
		this.token = token;
	}

	/** Posts {@code text} with the picture at {@code path}, read through its Uri {@code image}. */
	public void upload(String text, String path, Uri image, h listener) {
		if (token == null || !token.a()) {
			listener.a(new c("not signed in"));
			return;
		}
		try {
			activity.getContentResolver().openInputStream(image).close();
			activity.startActivity(new Intent(Intent.ACTION_SEND).setPackage("com.sina.weibo").setType("image/jpeg")
					.putExtra(Intent.EXTRA_TEXT, text).putExtra(Intent.EXTRA_STREAM, image));
			listener.a("{\"text\":\"" + text + "\",\"pic\":\"" + path + "\"}");
		} catch (Exception e) {
			listener.a(new c("cannot send " + path + ": " + e));
		}
	}
}
