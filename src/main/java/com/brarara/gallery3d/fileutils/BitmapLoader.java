/*
 * Reads the image twice: the first pass gets only its size, which sets a power-of-two sample size
 * against the screen's longer side. The second pass decodes the pixels at that size. The EXIF
 * orientation then decides whether the bitmap is rotated by 90, 180 or 270 degrees.
 */
package com.brarara.gallery3d.fileutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.InputStream;

/**
 * Decodes a photo for editing: shrunk to about the screen's size and turned upright.
 */
public class BitmapLoader {

	/**
	 * Null when the photo can't be read or decoded.
	 */
	public static Bitmap decode(Uri uri, Context context) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The bounds-only pass reads the width and height without allocating pixels.
			options.inJustDecodeBounds = true;
			InputStream in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			// A size that isn't positive means the data couldn't be read as an image.
			if (options.outWidth <= 0 || options.outHeight <= 0) {
				return null;
			}
			// Halved until the longer side fits the longer side of the screen.
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			int limit = Math.max(metrics.widthPixels, metrics.heightPixels);
			int sample = 1;
			// With a 4000 x 3000 photo and a 1920 x 1080 screen: 4000 > 1920, then 2000 > 1920,
			// then 1000 fits, so sample is 4 and the decode is about 1000 x 750.
			while (Math.max(options.outWidth, options.outHeight) / sample > limit) {
				sample *= 2;
			}
			// A fresh Options object turns inJustDecodeBounds off again.
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			in = context.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			if (bitmap == null) {
				return null;
			}
			int degrees;
			switch (FileUtils.getExifOrientation(context, uri)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degrees = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degrees = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degrees = 270;
				break;
			// Any other orientation value, flips included, leaves the bitmap as decoded.
			default:
				return bitmap;
			}
			Matrix matrix = new Matrix();
			matrix.postRotate(degrees);
			// Filtering smooths the rotated pixels; a quarter turn swaps the width and the height.
			return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
