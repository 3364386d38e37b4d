// Stand-in for the native skin-smoothing ("auto beauty") engine: an edge-keeping blur whose
// radius and strength grow with the beauty level.
package com.brarara.camera;

import android.graphics.Bitmap;

import com.brarara.camerabox.BlurHelper;

public class BeautyEngine {
	/** Smooths the mutable bitmap; level 0 leaves it, 20 is the most. */
	public static void smooth(Bitmap bitmap, int level) {
		if (level <= 0) {
			return;
		}
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] px = new int[w * h];
		int[] soft = new int[w * h];
		bitmap.getPixels(px, 0, w, 0, 0, w, h);
		BlurHelper.apply(bitmap, 1 + level / 4).getPixels(soft, 0, w, 0, 0, w, h);
		float strength = Math.min(1f, level / 20f);
		for (int i = 0; i < px.length; i++) {
			int a = px[i], b = soft[i];
			int out = a & 0xff000000;
			for (int shift = 0; shift <= 16; shift += 8) {
				int ca = (a >> shift) & 0xff, cb = (b >> shift) & 0xff;
				// Edges (a large difference from the blur) are kept.
				int c = Math.abs(ca - cb) > 48 ? ca : Math.round(ca + (cb - ca) * strength);
				out |= c << shift;
			}
			px[i] = out;
		}
		bitmap.setPixels(px, 0, w, 0, 0, w, h);
	}
}
