/*
 * Writes a solid-colour JPEG of the given size to the app's cache directory and returns its file
 * Uri; reusing a name overwrites the earlier file.
 */
package com.brarara.gallery3d.app;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.RuntimeEnvironment;

/** Photos the tests make: a one-colour JPEG file of the given size. */
public class Photos {

	public static Uri jpeg(String name, int width, int height, int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// JPEG at quality 95, so decoded colours come back close to the given one but not
			// always exactly equal.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		return Uri.fromFile(file);
	}
}
