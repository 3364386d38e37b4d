/*
 * Blurs by averaging each pixel's ARGB channels over a window of 2r + 1 neighbours, along every
 * row and then every column, three rounds over; the result is a new ARGB_8888 bitmap.
 */
package com.brarara.camerabox;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/** A strong blur for backdrops and thumbnails: three box-blur passes each way. */
public class BlurHelper {

	public static Drawable blur(Bitmap source, int radius) {
		return new BitmapDrawable(apply(source, radius));
	}

	/** A blurred copy of {@code source}; the source is left as it is. */
	public static Bitmap apply(Bitmap source, int radius) {
		int w = source.getWidth(), h = source.getHeight();
		int[] pixels = new int[w * h];
		source.getPixels(pixels, 0, w, 0, 0, w, h);
		int r = Math.max(1, radius);
		for (int pass = 0; pass < 3; pass++) {
			boxBlur(pixels, w, h, r, true);
			boxBlur(pixels, w, h, r, false);
		}
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, w, 0, 0, w, h);
		return result;
	}

	private static void boxBlur(int[] px, int w, int h, int r, boolean horizontal) {
		int lines = horizontal ? h : w, len = horizontal ? w : h;
		// A copy of the line is read first, since the writes below overwrite px while its old
		// values are still needed.
		int[] line = new int[len];
		for (int l = 0; l < lines; l++) {
			for (int i = 0; i < len; i++) {
				line[i] = px[horizontal ? l * w + i : i * w + l];
			}
			long a = 0, rs = 0, gs = 0, bs = 0;
			int n = 0;
			// Edge pixels repeat past both ends; e.g. with r = 2, the first window sums line[0]
			// three times plus line[1] and line[2], so n is 5.
			for (int i = -r; i <= r; i++) {
				int c = line[Math.min(len - 1, Math.max(0, i))];
				a += c >>> 24; rs += (c >> 16) & 0xff; gs += (c >> 8) & 0xff; bs += c & 0xff; n++;
			}
			for (int i = 0; i < len; i++) {
				px[horizontal ? l * w + i : i * w + l] = (int) (a / n) << 24 | (int) (rs / n) << 16
						| (int) (gs / n) << 8 | (int) (bs / n);
				// Slides the window one step: the sample leaving it is dropped and the next is
				// added, both clamped to the line's ends.
				int out = line[Math.max(0, i - r)], in = line[Math.min(len - 1, i + r + 1)];
				a += (in >>> 24) - (out >>> 24);
				rs += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
				gs += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
				bs += (in & 0xff) - (out & 0xff);
			}
		}
	}
}
