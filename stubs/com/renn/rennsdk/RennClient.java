// Stands for the Renren SDK's photo upload (an outside SDK and service that can't be had here): it
// hands the picture and text to the Renren app.
package com.renn.rennsdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class RennClient {
	private final Activity activity;

	public RennClient(Activity activity) {
		this.activity = activity;
	}

	public void uploadPhoto(String path, Uri image, String text, i callback) {
		try {
			activity.getContentResolver().openInputStream(image).close();
			activity.startActivity(new Intent(Intent.ACTION_SEND).setPackage("com.renren.mobile.android").setType("image/jpeg")
					.putExtra(Intent.EXTRA_TEXT, text).putExtra(Intent.EXTRA_STREAM, image));
			callback.a(new m(path));
		} catch (Exception e) {
			callback.a("SEND_FAILED", "cannot send " + path + ": " + e);
		}
	}
}
