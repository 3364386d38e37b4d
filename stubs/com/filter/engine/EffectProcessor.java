// Stand-in for the outside filter engine com.filter.engine, which can't be had: it runs an effect
// script (the text of an assets/effect/... file) on the bitmap's pixels. A script is one step per
// line, applied in order; '#' starts a comment line:
//   matrix rR rG rB rOff  gR gG gB gOff  bR bG bB bOff   colour matrix over r, g, b plus offsets
//   contrast k                                          (v - 128) * k + 128
//   vignette s                                          corners darkened by the fraction s
package com.filter.engine;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class EffectProcessor {
	/**
	 * A new bitmap of src's size with the script applied; src is left as it is. A script with an
	 * unknown step, a wrong number of values or no step at all throws IllegalArgumentException.
	 */
	public Bitmap process(Bitmap src, String script) {
		List<float[]> steps = new ArrayList<float[]>();
		for (String line : script.split("\n")) {
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#")) {
				continue;
			}
			String[] words = line.split("\\s+");
			int op = words[0].equals("matrix") ? 0 : words[0].equals("contrast") ? 1
					: words[0].equals("vignette") ? 2 : -1;
			if (op < 0 || words.length - 1 != (op == 0 ? 12 : 1)) {
				throw new IllegalArgumentException("bad effect step: " + line);
			}
			float[] step = new float[words.length];
			step[0] = op;
			for (int i = 1; i < words.length; i++) {
				step[i] = Float.parseFloat(words[i]);
			}
			steps.add(step);
		}
		if (steps.isEmpty()) {
			throw new IllegalArgumentException("empty effect script");
		}
		int w = src.getWidth(), h = src.getHeight();
		int[] pixels = new int[w * h];
		src.getPixels(pixels, 0, w, 0, 0, w, h);
		float cx = (w - 1) / 2f, cy = (h - 1) / 2f, corner = cx * cx + cy * cy;
		float[] c = new float[3];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int p = pixels[y * w + x];
				c[0] = (p >> 16) & 0xff;
				c[1] = (p >> 8) & 0xff;
				c[2] = p & 0xff;
				for (float[] s : steps) {
					if (s[0] == 0) {
						float r = c[0], g = c[1], b = c[2];
						for (int k = 0; k < 3; k++) {
							c[k] = s[1 + 4 * k] * r + s[2 + 4 * k] * g + s[3 + 4 * k] * b + s[4 + 4 * k];
						}
					} else {
						float f = s[0] == 2 ? 1 - s[1] * ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / Math.max(corner, 1) : 0;
						for (int k = 0; k < 3; k++) {
							c[k] = s[0] == 1 ? (c[k] - 128) * s[1] + 128 : c[k] * f;
						}
					}
					for (int k = 0; k < 3; k++) {
						c[k] = c[k] < 0 ? 0 : (c[k] > 255 ? 255 : c[k]);
					}
				}
				pixels[y * w + x] = (p & 0xff000000) | Math.round(c[0]) << 16 | Math.round(c[1]) << 8 | Math.round(c[2]);
			}
		}
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}
}
