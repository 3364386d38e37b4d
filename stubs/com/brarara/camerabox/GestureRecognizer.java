// Stand-in for the native V-sign (victory hand) recogniser of the gesture mode. It looks at each
// skin-coloured area of an NV21 preview frame for one end split into two fingers, the other end
// one piece (the palm), whichever way the frame is turned.
package com.brarara.camerabox;

public class GestureRecognizer {
	/** rotation is the camera id, or 0 where frames come upright; any turn is searched anyway. */
	public static boolean recognize(byte[] nv21, int width, int height, int rotation) {
		boolean[] skin = FaceFinder.skinMask(nv21, width, height);
		for (int[] blob : FaceFinder.blobs(skin, width, height, width * height / 100)) {
			for (int dir = 0; dir < 4; dir++) {
				if (isVee(skin, width, blob, dir)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * dir 0: fingers up, 1: down, 2: left, 3: right. Most lines across the first 40% of the area
	 * cross two fingers, and most across the last 30% cross one piece.
	 */
	private static boolean isVee(boolean[] skin, int width, int[] b, int dir) {
		boolean rows = dir < 2;
		int first = rows ? b[1] : b[0], last = rows ? b[3] : b[2];
		int from = rows ? b[0] : b[1], to = rows ? b[2] : b[3];
		int n = last - first + 1, tips = n * 2 / 5, palm = n * 3 / 10;
		int two = 0, one = 0;
		for (int i = 0; i < n; i++) {
			int line = dir % 2 == 0 ? first + i : last - i;
			int runs = 0;
			boolean in = false;
			for (int p = from; p <= to; p++) {
				boolean s = rows ? skin[line * width + p] : skin[p * width + line];
				if (s && !in) {
					runs++;
				}
				in = s;
			}
			if (i < tips && runs == 2) {
				two++;
			}
			if (i >= n - palm && runs == 1) {
				one++;
			}
		}
		return tips > 0 && two * 5 >= tips * 3 && one * 5 >= palm * 4;
	}
}
