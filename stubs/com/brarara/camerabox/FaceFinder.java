// Stand-in for the native face and smile detectors of the capture modes (the smile mode names
// OpenCV cascade files). It finds skin-coloured, face-shaped areas in an NV21 preview frame, and
// takes a face for smiling when the widest dark gap inside it (the open mouth) is wide.
package com.brarara.camerabox;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FaceFinder {
	/** Faces, largest first; any rotation of the frame. */
	public static List<Rect> findFaces(byte[] nv21, int width, int height) {
		List<Rect> faces = new ArrayList<Rect>();
		for (int[] b : blobs(skinMask(nv21, width, height), width, height, width * height / 200)) {
			int w = b[2] - b[0] + 1, h = b[3] - b[1] + 1;
			// Roundish (up to 1.7 times longer than wide) and filling most of its box.
			if (Math.max(w, h) * 10 <= Math.min(w, h) * 17 && b[4] * 20 >= w * h * 11) {
				faces.add(new Rect(b[0], b[1], b[2] + 1, b[3] + 1));
			}
		}
		return faces;
	}

	/** Smiling: a closed dark area inside the face at least 45% as long as the face is wide. */
	public static boolean isSmiling(byte[] nv21, int width, int height, Rect face) {
		int w = face.width(), h = face.height();
		boolean[] dark = new boolean[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				dark[y * w + x] = !isSkin(nv21, width, height, face.left + x, face.top + y);
			}
		}
		int widest = 0;
		for (int[] b : blobs(dark, w, h, 1)) {
			if (b[0] > 0 && b[1] > 0 && b[2] < w - 1 && b[3] < h - 1) {
				widest = Math.max(widest, Math.max(b[2] - b[0], b[3] - b[1]) + 1);
			}
		}
		return widest * 20 >= Math.min(w, h) * 9;
	}

	static boolean[] skinMask(byte[] nv21, int width, int height) {
		boolean[] mask = new boolean[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				mask[y * width + x] = isSkin(nv21, width, height, x, y);
			}
		}
		return mask;
	}

	/** The usual skin box in YCbCr; NV21 keeps V before U for each 2x2 block. */
	private static boolean isSkin(byte[] nv21, int width, int height, int x, int y) {
		int uv = width * height + (y >> 1) * width + (x & ~1);
		int luma = nv21[y * width + x] & 0xff, v = nv21[uv] & 0xff, u = nv21[uv + 1] & 0xff;
		return luma > 40 && u >= 77 && u <= 127 && v >= 133 && v <= 173;
	}

	/**
	 * The 4-connected areas of the mask with at least minArea pixels, largest first, each as
	 * {left, top, right, bottom, area}.
	 */
	static List<int[]> blobs(boolean[] mask, int width, int height, int minArea) {
		List<int[]> found = new ArrayList<int[]>();
		boolean[] seen = new boolean[mask.length];
		int[] stack = new int[mask.length];
		for (int start = 0; start < mask.length; start++) {
			if (!mask[start] || seen[start]) {
				continue;
			}
			int[] b = {width, height, -1, -1, 0};
			int top = 0;
			stack[top++] = start;
			seen[start] = true;
			while (top > 0) {
				int p = stack[--top], x = p % width, y = p / width;
				b[0] = Math.min(b[0], x);
				b[1] = Math.min(b[1], y);
				b[2] = Math.max(b[2], x);
				b[3] = Math.max(b[3], y);
				b[4]++;
				int[] next = {x > 0 ? p - 1 : -1, x < width - 1 ? p + 1 : -1,
						y > 0 ? p - width : -1, y < height - 1 ? p + width : -1};
				for (int q : next) {
					if (q >= 0 && mask[q] && !seen[q]) {
						seen[q] = true;
						stack[top++] = q;
					}
				}
			}
			if (b[4] >= minArea) {
				found.add(b);
			}
		}
		Collections.sort(found, new Comparator<int[]>() {
			@Override
			public int compare(int[] a, int[] b) {
				return b[4] - a[4];
			}
		});
		return found;
	}
}
