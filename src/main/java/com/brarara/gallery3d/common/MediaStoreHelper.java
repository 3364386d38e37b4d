package com.brarara.gallery3d.common;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.brarara.camerabox.CapabilityChecker;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/** Entries of the system's media database. */
public class MediaStoreHelper {

	/**
	 * Adds the JPEG saved at {@code path} in the photo directory (width x height) to the images
	 * table; null when the entry cannot be made. From Android 10 on the entry gets its own copy
	 * of the file, and the file at {@code path} goes.
	 */
	public static Uri insertImage(Context context, String path, int width, int height) {
		File file = new File(path);
		String title = file.getName().replaceFirst("\\.jpg$", "");
		ContentResolver resolver = context.getContentResolver();
		byte[] jpeg = new byte[(int) file.length()];
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			in.readFully(jpeg);
			in.close();
		} catch (IOException e) {
			return null;
		}
		Uri uri = insertJpeg(resolver, title, file.lastModified(), jpeg, width, height);
		if (uri == null) {
			return null;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			file.delete();
		}
		return uri;
	}

	/**
	 * Adds a photo titled {@code title}, taken at {@code date}, with these JPEG bytes to the images
	 * table; null, and no entry left behind, when it cannot be made.
	 */
	public static Uri insertJpeg(ContentResolver resolver, String title, long date, byte[] jpeg, int width,
			int height) {
		Uri uri = CapabilityChecker.newImage(resolver, title, date, width, height);
		if (!CapabilityChecker.updateImage(resolver, uri, title, null, 0, jpeg, width, height, false)) {
			if (uri != null) {
				CapabilityChecker.deleteImage(resolver, uri);
			}
			return null;
		}
		return uri;
	}
}
