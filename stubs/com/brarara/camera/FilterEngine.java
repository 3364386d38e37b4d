// Stand-in for the native (GPU) colour filters of the camera's filter strip: one colour matrix
// per filter id of R.array.filter_ids, for the preview and for the photo.
package com.brarara.camera;

import android.graphics.Bitmap;

public class FilterEngine {
	/** The 4x5 colour matrix of the filter; null for the original (0) and unknown ids. */
	public static float[] matrix(int filterId) {
		switch (filterId) {
		case 1: // warm
			return new float[] {1.1f, 0, 0, 0, 12, 0, 1, 0, 0, 0, 0, 0, 0.85f, 0, 0, 0, 0, 0, 1, 0};
		case 2: // cool
			return new float[] {0.85f, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1.1f, 0, 12, 0, 0, 0, 1, 0};
		case 3: // mono
			return new float[] {0.299f, 0.587f, 0.114f, 0, 0, 0.299f, 0.587f, 0.114f, 0, 0,
					0.299f, 0.587f, 0.114f, 0, 0, 0, 0, 0, 1, 0};
		case 4: // vivid: saturation 1.6
			float s = 1.6f, r = 0.299f * (1 - s), g = 0.587f * (1 - s), b = 0.114f * (1 - s);
			return new float[] {r + s, g, b, 0, 0, r, g + s, b, 0, 0, r, g, b + s, 0, 0, 0, 0, 0, 1, 0};
		default:
			return null;
		}
	}

	/** Applies the filter to the mutable bitmap. */
	public static void apply(Bitmap bitmap, int filterId) {
		float[] m = matrix(filterId);
		if (m == null) {
			return;
		}
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] px = new int[w * h];
		bitmap.getPixels(px, 0, w, 0, 0, w, h);
		for (int i = 0; i < px.length; i++) {
			int c = px[i];
			float r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
			px[i] = (c & 0xff000000) | clamp(m[0] * r + m[1] * g + m[2] * b + m[4]) << 16
					| clamp(m[5] * r + m[6] * g + m[7] * b + m[9]) << 8 | clamp(m[10] * r + m[11] * g + m[12] * b + m[14]);
		}
		bitmap.setPixels(px, 0, w, 0, 0, w, h);
	}

	static int clamp(float v) {
		return v < 0 ? 0 : v > 255 ? 255 : (int) v;
	}
}
