// Stand-in for the vendor SDK's native object-eraser engine (library morpho_object_eraser2_jni),
// which can't be had: ObjectEraser2's native methods call this Java engine. It works on the real
// frames: the background is the per-pixel median of all frames, the pixels where the base frame
// differs from it are grouped into labelled objects, and an erased object gets background in its
// place.
package com.jalravik.core;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** One engine per handle, as the native library keeps them. Frames are YUV420 semiplanar. */
final class NativeObjectEraser2 {
	/** A luma (or summed chroma) step above this is a change rather than sensor noise. */
	private static final int THRESHOLD = 24;
	/** Vertices per outline: one per angular step around the object's centre. */
	private static final int OUTLINE_STEPS = 48;

	private static final Map<Integer, NativeObjectEraser2> objects = new HashMap<Integer, NativeObjectEraser2>();
	private static int lastHandle;

	private int width;
	private int height;
	private boolean vuOrder;
	private byte[] startImage;
	private final List<byte[]> images = new ArrayList<byte[]>();
	private boolean badInput;
	private List<byte[]> frames;
	private int baseIndex;
	private byte[] base;
	private byte[] background;
	private int[] labels;
	private int objectCount;
	private int failureCode = 1;
	private int[] confidence;
	private int[] flags;
	private int[][] outlines;
	private ByteBuffer renderTarget;

	static synchronized int createNativeObject() {
		objects.put(++lastHandle, new NativeObjectEraser2());
		return lastHandle;
	}

	static synchronized NativeObjectEraser2 get(int handle) {
		return objects.get(handle);
	}

	static synchronized void deleteNativeObject(int handle) {
		objects.remove(handle);
	}

	/** 1 for YVU420 (V first), 0 for YUV420 (U first) semiplanar, -1 for other layouts. */
	private static int order(String format) {
		if ("YVU420_SEMIPLANAR".equals(format)) {
			return 1;
		}
		return "YUV420_SEMIPLANAR".equals(format) ? 0 : -1;
	}

	/** The working memory: all frames of the set. */
	int getBufferSize(int w, int h, String format, int imageCount, int pass) {
		return w * h * 3 / 2 * imageCount;
	}

	int initialize(int bufferSize, int w, int h, String format, int imageCount, int pass) {
		if (w <= 0 || h <= 0 || order(format) < 0) {
			return 1;
		}
		width = w;
		height = h;
		vuOrder = order(format) == 1;
		images.clear();
		startImage = null;
		badInput = false;
		return 0;
	}

	private byte[] copy(ByteBuffer buffer) {
		int size = width * height * 3 / 2;
		if (buffer == null || size == 0 || buffer.capacity() < size) {
			return null;
		}
		byte[] frame = new byte[size];
		ByteBuffer in = buffer.duplicate();
		in.clear();
		in.get(frame);
		return frame;
	}

	/** Pass one starts with no frame; pass two with the base frame, the others added after. */
	int start(ByteBuffer baseImage) {
		images.clear();
		startImage = copy(baseImage);
		badInput = baseImage != null && startImage == null;
		return badInput ? 1 : 0;
	}

	int addImage(ByteBuffer image) {
		byte[] frame = copy(image);
		if (frame == null) {
			badInput = true;
			return 1;
		}
		images.add(frame);
		return 0;
	}

	/**
	 * Finds the objects of frame {@code index} that the other frames do not show. Fails (code 1)
	 * on a missing or short frame, or fewer than three frames.
	 */
	int detect(int index) {
		frames = new ArrayList<byte[]>();
		if (startImage != null) {
			frames.add(startImage);
		}
		frames.addAll(images);
		objectCount = 0;
		labels = null;
		if (width == 0 || badInput || frames.size() < 3 || index < 0 || index >= frames.size()) {
			failureCode = 1;
			return failureCode;
		}
		baseIndex = index;
		base = frames.get(index);
		background = median(frames);
		boolean[] moving = grow(shrink(changed()));
		label(grow(grow(moving)));
		rate();
		outline();
		flags = new int[objectCount + 1];
		failureCode = 0;
		return failureCode;
	}

	private byte[] median(List<byte[]> all) {
		int n = all.size();
		byte[] result = new byte[all.get(0).length];
		int[] values = new int[n];
		for (int i = 0; i < result.length; i++) {
			for (int k = 0; k < n; k++) {
				int v = all.get(k)[i] & 0xff;
				int j = k;
				for (; j > 0 && values[j - 1] > v; j--) {
					values[j] = values[j - 1];
				}
				values[j] = v;
			}
			result[i] = (byte) values[n / 2];
		}
		return result;
	}

	private int chroma(int x, int y) {
		return width * height + (y / 2) * width + (x & ~1);
	}

	private static int diff(byte[] a, byte[] b, int i) {
		return Math.abs((a[i] & 0xff) - (b[i] & 0xff));
	}

	/** Pixels of the base frame that differ from the background in luma or chroma. */
	private boolean[] changed() {
		boolean[] mask = new boolean[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int p = y * width + x, c = chroma(x, y);
				mask[p] = diff(base, background, p) > THRESHOLD
						|| diff(base, background, c) + diff(base, background, c + 1) > THRESHOLD;
			}
		}
		return mask;
	}

	/** A 3x3 erosion (drops specks of noise) or dilation (takes in soft edges). */
	private boolean[] morph(boolean[] mask, boolean dilate) {
		boolean[] result = new boolean[mask.length];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				boolean any = false, all = true;
				for (int dy = -1; dy <= 1; dy++) {
					for (int dx = -1; dx <= 1; dx++) {
						int nx = x + dx, ny = y + dy;
						boolean on = nx >= 0 && ny >= 0 && nx < width && ny < height
								&& mask[ny * width + nx];
						any |= on;
						all &= on;
					}
				}
				result[y * width + x] = dilate ? any : all;
			}
		}
		return result;
	}

	private boolean[] shrink(boolean[] mask) {
		return morph(mask, false);
	}

	private boolean[] grow(boolean[] mask) {
		return morph(mask, true);
	}

	/** Labels the 8-connected regions 1..n in scan order; regions below the minimum area go. */
	private void label(boolean[] mask) {
		labels = new int[mask.length];
		int minArea = Math.max(16, width * height / 2000);
		int[] queue = new int[mask.length];
		boolean[] seen = new boolean[mask.length];
		for (int start = 0; start < mask.length; start++) {
			if (!mask[start] || seen[start]) {
				continue;
			}
			int head = 0, tail = 0;
			queue[tail++] = start;
			seen[start] = true;
			while (head < tail) {
				int p = queue[head++], x = p % width, y = p / width;
				for (int dy = -1; dy <= 1; dy++) {
					for (int dx = -1; dx <= 1; dx++) {
						int nx = x + dx, ny = y + dy, q = ny * width + nx;
						if (nx >= 0 && ny >= 0 && nx < width && ny < height && mask[q] && !seen[q]) {
							seen[q] = true;
							queue[tail++] = q;
						}
					}
				}
			}
			if (tail >= minArea) {
				objectCount++;
				for (int i = 0; i < tail; i++) {
					labels[queue[i]] = objectCount;
				}
			}
		}
	}

	/**
	 * Removability per object: 0 when at least two other frames show background at 95% of its
	 * pixels, 1 at 60%, else 2.
	 */
	private void rate() {
		int[] total = new int[objectCount + 1], clean = new int[objectCount + 1];
		for (int p = 0; p < labels.length; p++) {
			int l = labels[p];
			if (l == 0) {
				continue;
			}
			int agree = 0;
			for (int k = 0; k < frames.size(); k++) {
				if (k != baseIndex && diff(frames.get(k), background, p) <= THRESHOLD) {
					agree++;
				}
			}
			total[l]++;
			if (agree >= 2) {
				clean[l]++;
			}
		}
		confidence = new int[objectCount + 1];
		for (int l = 1; l <= objectCount; l++) {
			confidence[l] = clean[l] * 100 >= total[l] * 95 ? 0 : (clean[l] * 100 >= total[l] * 60 ? 1 : 2);
		}
	}

	/** Per object, the farthest border pixel from its centre in each angular step, in order. */
	private void outline() {
		double[] sx = new double[objectCount + 1], sy = new double[objectCount + 1];
		int[] n = new int[objectCount + 1];
		for (int p = 0; p < labels.length; p++) {
			sx[labels[p]] += p % width;
			sy[labels[p]] += p / width;
			n[labels[p]]++;
		}
		int[][] far = new int[objectCount + 1][OUTLINE_STEPS];
		long[][] dist = new long[objectCount + 1][OUTLINE_STEPS];
		for (int p = 0; p < labels.length; p++) {
			int l = labels[p], x = p % width, y = p / width;
			if (l == 0 || (x > 0 && y > 0 && x < width - 1 && y < height - 1 && labels[p - 1] == l
					&& labels[p + 1] == l && labels[p - width] == l && labels[p + width] == l)) {
				continue;
			}
			double dx = x - sx[l] / n[l], dy = y - sy[l] / n[l];
			int step = (int) ((Math.atan2(dy, dx) + Math.PI) / (2 * Math.PI) * OUTLINE_STEPS) % OUTLINE_STEPS;
			long d = Math.round((dx * dx + dy * dy) * 16) + 1;
			if (d > dist[l][step]) {
				dist[l][step] = d;
				far[l][step] = p;
			}
		}
		outlines = new int[objectCount + 1][];
		for (int l = 1; l <= objectCount; l++) {
			int[] points = new int[OUTLINE_STEPS * 2];
			int k = 0;
			for (int s = 0; s < OUTLINE_STEPS; s++) {
				if (dist[l][s] > 0) {
					points[k++] = far[l][s] % width;
					points[k++] = far[l][s] / width;
				}
			}
			outlines[l] = java.util.Arrays.copyOf(points, k);
		}
	}

	int getFailureCode() {
		return failureCode;
	}

	int getNumberOfFoundObjects() {
		return objectCount;
	}

	/** The base frame as it was taken. */
	int getPreviewImage(ByteBuffer out) {
		if (base == null || out == null || out.capacity() < base.length) {
			return 1;
		}
		ByteBuffer to = out.duplicate();
		to.clear();
		to.put(base);
		return 0;
	}

	/** 255 on the objects' pixels, 0 elsewhere. */
	int getMaskImage(ByteBuffer out) {
		if (labels == null || out == null || out.capacity() < labels.length) {
			return 1;
		}
		for (int p = 0; p < labels.length; p++) {
			out.put(p, (byte) (labels[p] > 0 ? 255 : 0));
		}
		return 0;
	}

	/** The label (0 = background) at (x, y) of a w x h view of the frame. */
	int getObjectLabel(int x, int y, int w, int h) {
		if (labels == null || x < 0 || y < 0 || x >= w || y >= h) {
			return 0;
		}
		return labels[(y * height / h) * width + x * width / w];
	}

	/**
	 * The objects' outlines in label order, in w x h coordinates, separated by -1 entries. Writes
	 * at most size entries and returns how many there are.
	 */
	int getEdgePointList(int[] xs, int[] ys, int size, int w, int h) {
		int k = 0;
		for (int l = 1; l <= objectCount; l++) {
			if (l > 1) {
				k = put(xs, ys, size, k, -1, -1);
			}
			int[] points = outlines[l];
			for (int i = 0; i < points.length; i += 2) {
				k = put(xs, ys, size, k, points[i] * w / width, points[i + 1] * h / height);
			}
		}
		return k;
	}

	private static int put(int[] xs, int[] ys, int size, int k, int x, int y) {
		if (k < size) {
			xs[k] = x;
			ys[k] = y;
		}
		return k + 1;
	}

	int getRemovabilityConfidenceList(int[] list, int size) {
		if (confidence == null) {
			return 1;
		}
		for (int l = 1; l <= objectCount && l < size; l++) {
			list[l] = confidence[l];
		}
		return 0;
	}

	/** flags[label] is 1 for an object to erase. */
	int setArrayOfErasedObjectFlags(int[] objectFlags) {
		if (labels == null) {
			return 1;
		}
		for (int l = 1; l <= objectCount; l++) {
			flags[l] = objectFlags != null && l < objectFlags.length ? objectFlags[l] : 0;
		}
		return 0;
	}

	/** Pass one: the base frame with the erased objects replaced by background, w x h. */
	int getOutputImage(ByteBuffer out, int w, int h, String format) {
		return compose(out, w, h, format, background, null, true);
	}

	/**
	 * Pass two, once per other frame: the first call on a buffer writes the base frame; each call
	 * fills the erased objects with the frame's pixels where it shows background.
	 */
	int render(ByteBuffer out, ByteBuffer source, int w, int h, String format) {
		byte[] frame = copy(source);
		if (frame == null) {
			return 1;
		}
		boolean first = out != renderTarget;
		renderTarget = out;
		return compose(out, w, h, format, frame, frame, first);
	}

	private boolean erased(int p, byte[] check) {
		int l = labels[p];
		return l > 0 && flags[l] != 0 && (check == null || diff(check, background, p) <= THRESHOLD);
	}

	/** Writes w x h output: erased pixels from fill, the others (when all) from the base frame. */
	private int compose(ByteBuffer out, int w, int h, String format, byte[] fill, byte[] check,
			boolean all) {
		int order = order(format);
		if (labels == null || out == null || order < 0 || w <= 0 || h <= 0
				|| out.capacity() < w * h * 3 / 2) {
			return 1;
		}
		for (int oy = 0; oy < h; oy++) {
			for (int ox = 0; ox < w; ox++) {
				int p = (oy * height / h) * width + ox * width / w;
				boolean erase = erased(p, check);
				if (erase || all) {
					out.put(oy * w + ox, (erase ? fill : base)[p]);
				}
			}
		}
		boolean swap = (order == 1) != vuOrder;
		for (int oy = 0; oy < h / 2; oy++) {
			for (int ox = 0; ox < w / 2; ox++) {
				int x = 2 * ox * width / w, y = 2 * oy * height / h;
				boolean erase = erased(y * width + x, check);
				if (erase || all) {
					byte[] from = erase ? fill : base;
					int c = chroma(x, y), o = w * h + oy * w + 2 * ox;
					out.put(o, from[swap ? c + 1 : c]);
					out.put(o + 1, from[swap ? c : c + 1]);
				}
			}
		}
		return 0;
	}

	/** Lets go of the frames (the native finalize). */
	int release() {
		images.clear();
		startImage = null;
		frames = null;
		base = null;
		background = null;
		return 0;
	}
}
