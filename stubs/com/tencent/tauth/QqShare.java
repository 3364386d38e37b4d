// Stands for the Tencent (QQ) SDK's share call (an outside SDK and service that can't be had
// here): it hands the picture and text to the QQ app.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class QqShare {
	/** Keys of the share Bundle: the picture's path and Uri, and the text. */
	public static final String IMAGE_PATH = "imageLocalUrl", IMAGE_URI = "imageUri", SUMMARY = "summary";

	/** Shares the picture the Bundle names to QQ. */
	public void a(Activity activity, Bundle params, b listener) {
		String path = params.getString(IMAGE_PATH);
		Uri image = params.getParcelable(IMAGE_URI);
		try {
			activity.getContentResolver().openInputStream(image).close();
			activity.startActivity(new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mobileqq").setType("image/jpeg")
					.putExtra(Intent.EXTRA_TEXT, params.getString(SUMMARY))
					.putExtra(Intent.EXTRA_STREAM, image));
			listener.a(path);
		} catch (Exception e) {
			listener.a(new d("cannot send " + path + ": " + e));
		}
	}
}
