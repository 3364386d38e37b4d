/*
 * Static helpers that turn dp into pixels with the screen density, scale or rotate bitmaps and
 * copy int arrays.
 */
package com.brarara.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

/** Pixel sizes, bitmap scaling and small copies used across the screens. */
public class BitmapScaler {
	public static int dipToPx(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
		// 0.5 = 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int toPixels(Context context, int dp) {
		return dipToPx(context, dp);
	}

	/** Scales to width x height, turned by {@code degrees}. */
	public static Bitmap scale(Bitmap source, int width, int height, int degrees) {
		Matrix m = new Matrix();
		m.postScale(width / (float) source.getWidth(), height / (float) source.getHeight());
		// The rotation comes after the scaling; createBitmap fits the result to the turned bounds,
		// so at 90 degrees the result is height x width.
		m.postRotate(degrees);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
	}

	public static Bitmap scale(Bitmap source, float scale, boolean recycleSource) {
		// Math.max keeps each side at least 1 px: a 3 px side at scale 0.1 rounds to 0 and becomes
		// 1.
		Bitmap result = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
				Math.max(1, Math.round(source.getHeight() * scale)), true);
		// createScaledBitmap can return the source itself when the size is unchanged, so the
		// source is recycled only when a new bitmap came back.
		if (recycleSource && result != source) {
			source.recycle();
		}
		return result;
	}

	public static int[] copyArray(int[] source) {
		return source == null ? null : source.clone();
	}

	public static void log(String tag, String msg) {
		Log.i(tag, msg);
	}
}
