// Stand-in for the native focus-blur library (libDetectFeature) behind the camera's blur
// ("fuzzy") mode: blurs a picture outside a sharp circle, with a soft edge.
package com.brarara.camera;

import android.graphics.Bitmap;

import com.brarara.camerabox.BlurHelper;

public class LibDetectFeature {
	/** Blurs inOut, in place, outside the circle at (cx, cy) with the given radius; type 0 only. */
	public static void FocusBlurEffectByType(Bitmap inOut, int cx, int cy, int radius, int type) {
		int w = inOut.getWidth(), h = inOut.getHeight();
		int[] sharp = new int[w * h];
		int[] blurred = new int[w * h];
		inOut.getPixels(sharp, 0, w, 0, 0, w, h);
		BlurHelper.apply(inOut, Math.max(2, Math.min(w, h) / 60)).getPixels(blurred, 0, w, 0, 0, w, h);
		float edge = Math.max(1, radius / 4f);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int i = y * w + x;
				float t = (float) ((Math.hypot(x - cx, y - cy) - radius) / edge);
				if (t > 0) {
					sharp[i] = mix(sharp[i], blurred[i], Math.min(1, t));
				}
			}
		}
		inOut.setPixels(sharp, 0, w, 0, 0, w, h);
	}

	private static int mix(int a, int b, float t) {
		int r = (int) (((a >> 16) & 0xff) * (1 - t) + ((b >> 16) & 0xff) * t);
		int g = (int) (((a >> 8) & 0xff) * (1 - t) + ((b >> 8) & 0xff) * t);
		int bl = (int) ((a & 0xff) * (1 - t) + (b & 0xff) * t);
		return (a & 0xff000000) | r << 16 | g << 8 | bl;
	}
}
