// Stand-in for the native "GYHdr" HDR engine: while it runs, photos get a tone curve that lifts
// the shadows and holds back the highlights, as an exposure merge would.
package com.brarara.camera;

import android.graphics.Bitmap;

public class HdrEngine {
	private volatile boolean running;

	public void start() {
		running = true;
	}

	public void stop() {
		running = false;
	}

	public boolean isRunning() {
		return running;
	}

	/** Tone-maps the mutable bitmap. */
	public void process(Bitmap bitmap) {
		int[] curve = new int[256];
		for (int v = 0; v < 256; v++) {
			double x = v / 255.0;
			curve[v] = FilterEngine.clamp((float) (255 * Math.pow(x, 0.7) * (1 - 0.08 * x * x)) + 0.5f);
		}
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] px = new int[w * h];
		bitmap.getPixels(px, 0, w, 0, 0, w, h);
		for (int i = 0; i < px.length; i++) {
			int c = px[i];
			px[i] = (c & 0xff000000) | curve[(c >> 16) & 0xff] << 16 | curve[(c >> 8) & 0xff] << 8 | curve[c & 0xff];
		}
		bitmap.setPixels(px, 0, w, 0, 0, w, h);
	}
}
