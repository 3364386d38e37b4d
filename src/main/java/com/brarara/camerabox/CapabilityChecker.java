package com.brarara.camerabox;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Images.Media;
import android.util.Log;

import com.brarara.config.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Where photos are stored and their MediaStore entries; click debouncing and the device checks
 * come from the gallery's CapabilityChecker.
 */
public class CapabilityChecker extends com.brarara.gallery3d.fileutils.CapabilityChecker {
	private static final String TAG = "CapabilityChecker";
	/** From Android 10 on, apps name MediaStore entries' files by folder and name, not by path. */
	private static final boolean SCOPED_STORAGE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

	/** The camera's photo directory, DCIM/Camera on the external storage. */
	public static final String saveDirectory = Environment.getExternalStoragePublicDirectory(
			Environment.DIRECTORY_DCIM).toString() + "/Camera";
	/** The same directory, as the makeup screen names it. */
	public static final String photoDir = saveDirectory;

	/** False while the external storage is not mounted for writing (e.g. shared over USB). */
	public static boolean isStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Whether the camera offers its live colour filters. */
	public static boolean isFilterSupported() {
		return AppConfig.filterSupported;
	}

	/** Run when the camera goes idle: makes sure the photo directory exists. */
	public static void cleanup() {
		File dir = new File(saveDirectory);
		if (!dir.exists() && !dir.mkdirs()) {
			Log.w(TAG, "cannot create " + saveDirectory);
		}
	}

	/**
	 * Adds the MediaStore entry for the photo {@code title}.jpg about to be saved in the photo
	 * directory; updateImage writes it. Null when the entry cannot be made.
	 */
	public static Uri newImage(ContentResolver resolver, String title, long date, int width,
			int height) {
		ContentValues values = new ContentValues();
		values.put(ImageColumns.TITLE, title);
		values.put(ImageColumns.DISPLAY_NAME, title + ".jpg");
		values.put(ImageColumns.DATE_TAKEN, date);
		values.put(ImageColumns.MIME_TYPE, "image/jpeg");
		values.put(ImageColumns.WIDTH, width);
		values.put(ImageColumns.HEIGHT, height);
		if (SCOPED_STORAGE) {
			// The media provider owns the file: it is written through the entry, see updateImage.
			values.put(ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera");
			values.put(ImageColumns.IS_PENDING, 1);
		} else {
			values.put(ImageColumns.DATA, saveDirectory + "/" + title + ".jpg");
		}
		try {
			return resolver.insert(Media.EXTERNAL_CONTENT_URI, values);
		} catch (Throwable t) {
			Log.e(TAG, "failed to add " + title, t);
			return null;
		}
	}

	/**
	 * Writes the JPEG (already mirrored when {@code mirror}) for the entry at {@code uri} and
	 * completes the entry; false when the file or the entry cannot be written.
	 */
	public static boolean updateImage(ContentResolver resolver, Uri uri, String title,
			Location location, int orientation, byte[] jpeg, int width, int height,
			boolean mirror) {
		if (uri == null) {
			return false;
		}
		cleanup();
		String path = saveDirectory + "/" + title + ".jpg";
		OutputStream out = null;
		try {
			out = SCOPED_STORAGE ? resolver.openOutputStream(uri) : new FileOutputStream(path);
			out.write(jpeg);
			out.close();
			ContentValues values = new ContentValues();
			values.put(ImageColumns.ORIENTATION, orientation);
			values.put(ImageColumns.SIZE, jpeg.length);
			values.put(ImageColumns.WIDTH, width);
			values.put(ImageColumns.HEIGHT, height);
			if (location != null) {
				values.put(ImageColumns.LATITUDE, location.getLatitude());
				values.put(ImageColumns.LONGITUDE, location.getLongitude());
			}
			if (SCOPED_STORAGE) {
				values.put(ImageColumns.IS_PENDING, 0);
			}
			resolver.update(uri, values, null, null);
			return true;
		} catch (Throwable t) {
			Log.e(TAG, "failed to write " + path, t);
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
			return false;
		}
	}

	public static void deleteImage(ContentResolver resolver, Uri uri) {
		try {
			resolver.delete(uri, null, null);
		} catch (Throwable t) {
			Log.e(TAG, "failed to delete " + uri, t);
		}
	}
}
