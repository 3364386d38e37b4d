// Stands for the native face engine (landmark detection and makeup rendering), which can't be had
// here: a plain Java version that finds the face by its skin colour, its eyes, brows and mouth by
// their dark and red patches, and paints on the photo's own pixels, reading its colours from the
// material files.
package com.brarara.beautymakeup;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.brarara.camerabox.BlurHelper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Landmarks: 37 (x, y) points in ints 0..73 and the face box (left, top, width, height) in ints
 * 96..99, in source pixels.
 * <p>
 * A level record (a look) starts with one header slot per section, 0 meaning "not applied"
 * (slot 11 counts the spots); the sections' data follow in order, sized as SIZES says:
 * 0 skin smoothing, 1 dark circles, 2 bright eyes, 13 chin, 14 teeth whitening (0..100),
 * 15 thin face: the value; 4 eye shadow: colour m (0..14) at +0, strength at +8; 7 lashes and
 * 9 blusher: item k (1..) at +0, strength at +10; 10 lips: item k at +0, strength at +3;
 * 11 spots: x, y, radius per spot; 12 big eyes: the value at +1. Sections 3, 5, 6, 8 are unused.
 * Strengths are percentages; -1 (unset) counts as 50. Item colours are the lines of the
 * material files "Lips", "Blusher", "Shadow" (line m + 1) and "Lash" (colour and width).
 */
public class MakeupEngine {
	public static final int SECTIONS = 16;
	private static final int[] SIZES = { 1, 1, 1, 1, 9, 1, 1, 11, 1, 11, 4, 0, 2, 1, 1, 1 };
	private static final int[] LIPS = { 18, 19, 20, 21, 22, 23, 24, 27, 28, 26, 30, 31 };
	private static final int[] MOUTH = { 18, 25, 24, 29 };

	/** Index of the first data int of {@code section} (SECTIONS gives the record's length). */
	public static int indexOf(int section, int[] levels) {
		int index = SECTIONS;
		for (int s = 0; s < section; s++) {
			index += s == 11 ? 3 * levels[11] : SIZES[s];
		}
		return index;
	}

	/** The record with every section present; a short one (e.g. 16 zeros) is padded with zeros. */
	public static int[] normalize(int[] levels) {
		int[] header = new int[SECTIONS];
		if (levels != null) {
			System.arraycopy(levels, 0, header, 0, Math.min(SECTIONS, levels.length));
		}
		int[] full = new int[indexOf(SECTIONS, header)];
		if (levels != null) {
			System.arraycopy(levels, 0, full, 0, Math.min(full.length, levels.length));
		}
		return full;
	}

	/** The look a style file describes: its level record, ints parted by blanks, # comments. */
	public static int[] readStyle(String file) throws IOException {
		List<Integer> values = new ArrayList<Integer>();
		for (String line : readLines(file)) {
			for (String word : line.trim().split("\\s+")) {
				if (word.length() > 0) {
					values.add(Integer.parseInt(word));
				}
			}
		}
		int[] levels = new int[values.size()];
		for (int i = 0; i < levels.length; i++) {
			levels[i] = values.get(i);
		}
		return normalize(levels);
	}

	private static List<String> readLines(String file) throws IOException {
		List<String> lines = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new FileReader(file));
		try {
			for (String line; (line = reader.readLine()) != null;) {
				int comment = line.indexOf('#');
				lines.add(comment < 0 ? line : line.substring(0, comment));
			}
		} finally {
			reader.close();
		}
		return lines;
	}

	private static boolean isSkin(int c) {
		int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
		double cb = 128 - 0.168736 * r - 0.331264 * g + 0.5 * b;
		double cr = 128 + 0.5 * r - 0.418688 * g - 0.081312 * b;
		return cb >= 77 && cb <= 127 && cr >= 133 && cr <= 173 && r > 60;
	}

	/**
	 * Finds the largest skin-coloured patch, lays the 37-point {@code template} (x, y pairs in a
	 * 204 x 204 face frame) over it, then moves the template's brow, eye and mouth points onto the
	 * dark and red patches found inside it. Null when no face-like patch is found.
	 */
	public static int[] detect(Bitmap photo, int[] template) {
		int w = photo.getWidth(), h = photo.getHeight();
		int[] px = new int[w * h];
		photo.getPixels(px, 0, w, 0, 0, w, h);
		int step = Math.max(1, Math.max(w, h) / 160);
		int gw = w / step, gh = h / step;
		boolean[] skin = new boolean[gw * gh];
		for (int i = 0; i < skin.length; i++) {
			skin[i] = isSkin(px[(i / gw) * step * w + (i % gw) * step]);
		}
		// The largest 4-connected patch and its bounding box.
		int[] region = new int[gw * gh];
		int[] stack = new int[gw * gh];
		int best = 0, bestId = 0, id = 0;
		int[] box = new int[4];
		for (int start = 0; start < skin.length; start++) {
			if (!skin[start] || region[start] != 0) {
				continue;
			}
			id++;
			int count = 0, sp = 0, minX = gw, minY = gh, maxX = 0, maxY = 0;
			stack[sp++] = start;
			region[start] = id;
			while (sp > 0) {
				int p = stack[--sp], x = p % gw, y = p / gw;
				count++;
				minX = Math.min(minX, x); maxX = Math.max(maxX, x);
				minY = Math.min(minY, y); maxY = Math.max(maxY, y);
				int[] next = { x > 0 ? p - 1 : -1, x < gw - 1 ? p + 1 : -1, y > 0 ? p - gw : -1, y < gh - 1 ? p + gw : -1 };
				for (int q : next) {
					if (q >= 0 && skin[q] && region[q] == 0) {
						region[q] = id;
						stack[sp++] = q;
					}
				}
			}
			if (count > best) {
				best = count;
				bestId = id;
				box = new int[] { minX, minY, maxX - minX + 1, maxY - minY + 1 };
			}
		}
		// A face fills most of its box (an oval about 80 %) and is neither a sliver nor a speck.
		if (bestId == 0 || best < skin.length / 50 || best < 0.45 * box[2] * box[3]
				|| box[2] > 2 * box[3] || box[3] > 3 * box[2]) {
			return null;
		}
		int left = box[0] * step, top = box[1] * step, width = box[2] * step, height = box[3] * step;
		int[] landmarks = new int[100];
		for (int i = 0; i < 37; i++) {
			landmarks[2 * i] = Math.min(w - 1, left + (template[2 * i] - 10) * width / 184);
			landmarks[2 * i + 1] = Math.min(h - 1, top + template[2 * i + 1] * height / 204);
		}
		// Inside the face's outline, red cells in its lower half are the mouth, dark ones in its top
		// two thirds the eyes and brows of either side.
		int[] lo = new int[gh], hi = new int[gh], mouth = null;
		int[][][] dark = new int[2][gh][];
		Arrays.fill(lo, gw);
		for (int i = 0; i < region.length; i++) {
			if (region[i] == bestId) {
				lo[i / gw] = Math.min(lo[i / gw], i % gw);
				hi[i / gw] = Math.max(hi[i / gw], i % gw);
			}
		}
		for (int y = box[1]; y < box[1] + box[3]; y++) {
			for (int x = lo[y] + 1; x < hi[y]; x++) {
				int c = px[y * step * w + x * step], r = Color.red(c), g = Color.green(c), b = Color.blue(c);
				if (isSkin(c)) {
					continue;
				}
				int[] cell = { x, y, x, y, 1 };
				if (r > g + 60 && r > b + 50 && 2 * (y - box[1]) > box[3]) {
					mouth = union(mouth, cell);
				} else if (r * 299 + g * 587 + b * 114 < 100000 && 3 * (y - box[1]) < 2 * box[3]) {
					int side = 2 * x < 2 * box[0] + box[2] ? 0 : 1;
					dark[side][y] = union(dark[side][y], cell);
				}
			}
		}
		for (int side = 0; side < 2; side++) {
			// The rows' dark cells joined into patches; the eye is the lowest patch of at least a
			// third of the largest one's size, and the brow the next such patch above it.
			List<int[]> patches = new ArrayList<int[]>();
			int[] patch = null, eye = null, brow = null;
			int largest = 0;
			for (int y = box[1]; y <= box[1] + box[3]; y++) {
				if (y < box[1] + box[3] && dark[side][y] != null) {
					patch = union(patch, dark[side][y]);
				} else if (patch != null) {
					patches.add(patch);
					largest = Math.max(largest, patch[4]);
					patch = null;
				}
			}
			for (int[] p : patches) {
				if (3 * p[4] >= largest) {
					brow = eye;
					eye = p;
				}
			}
			place(landmarks, template, 3 * side, 3, brow, step);
			place(landmarks, template, 6 + 4 * side, 4, eye, step);
		}
		place(landmarks, template, 18, 14, mouth, step);
		landmarks[96] = left;
		landmarks[97] = top;
		landmarks[98] = width;
		landmarks[99] = height;
		return landmarks;
	}

	/** The box {min x, min y, max x, max y, cells} that holds both; null stands for none. */
	private static int[] union(int[] a, int[] b) {
		return a == null ? b : new int[] { Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.max(a[2], b[2]),
				Math.max(a[3], b[3]), a[4] + b[4] };
	}

	/** Lays the template's points first.. first + count - 1 over the found box of grid cells. */
	private static void place(int[] landmarks, int[] template, int first, int count, int[] found, int step) {
		if (found == null) {
			return;
		}
		int[] t = null;
		for (int i = first; i < first + count; i++) {
			t = union(t, new int[] { template[2 * i], template[2 * i + 1], template[2 * i], template[2 * i + 1], 0 });
		}
		for (int i = first; i < first + count; i++) {
			landmarks[2 * i] = step * found[0] + step * (found[2] - found[0]) * (template[2 * i] - t[0]) / Math.max(1, t[2] - t[0]);
			landmarks[2 * i + 1] = step * found[1] + step * (found[3] - found[1]) * (template[2 * i + 1] - t[1]) / Math.max(1, t[3] - t[1]);
		}
	}

	/** A beauty score, 60..99: the smoother the skin in the face box, the higher. */
	public static int score(Bitmap photo, int[] landmarks) {
		double sum = 0, sum2 = 0;
		int n = 0;
		for (int y = landmarks[97]; y < landmarks[97] + landmarks[99]; y += 2) {
			for (int x = landmarks[96]; x < landmarks[96] + landmarks[98]; x += 2) {
				int c = photo.getPixel(Math.min(x, photo.getWidth() - 1), Math.min(y, photo.getHeight() - 1));
				if (isSkin(c)) {
					double l = 0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c);
					sum += l;
					sum2 += l * l;
					n++;
				}
			}
		}
		double sd = n == 0 ? 80 : Math.sqrt(Math.max(0, sum2 / n - (sum / n) * (sum / n)));
		return (int) Math.max(60, Math.min(99, 99 - sd / 2));
	}

	/** The look {@code levels} describes, drawn on a new copy of {@code photo}. */
	public static Bitmap render(Bitmap photo, int[] landmarks, int[] levels, String materialDir) throws IOException {
		int w = photo.getWidth(), h = photo.getHeight();
		int[] px = new int[w * h];
		photo.getPixels(px, 0, w, 0, 0, w, h);
		int[] lv = normalize(levels);
		Face f = new Face(landmarks);
		if (lv[15] != 0) {
			int v = value(lv, 15, 0);
			px = warp(px, w, h, f.x(32), f.y(32), f.width * 0.3f, v / 100f * 0.06f * f.width, 0);
			px = warp(px, w, h, f.x(33), f.y(33), f.width * 0.3f, -v / 100f * 0.06f * f.width, 0);
		}
		if (lv[13] != 0) {
			px = warp(px, w, h, f.x(36), f.y(36), f.width * 0.25f, 0, -value(lv, 13, 0) / 100f * 0.05f * f.height);
		}
		if (lv[12] != 0) {
			for (int e = 0; e < 2; e++) {
				px = bulge(px, w, h, f.eyeX(e), f.eyeY(e), f.eyeWidth(e), value(lv, 12, 1) / 100f * 0.3f);
			}
		}
		if (lv[0] != 0) {
			smooth(px, w, h, f, value(lv, 0, 0) / 100f);
		}
		int at = indexOf(11, lv);
		for (int s = 0; s < lv[11]; s++, at += 3) {
			heal(px, w, h, lv[at], lv[at + 1], Math.max(1, lv[at + 2]));
		}
		// The shadow and lash materials are read once for both eyes.
		int shadow = lv[4] != 0 ? color(materialDir, "Shadow", lv[indexOf(4, lv)] + 1) : 0;
		String[] lash = lv[7] != 0 ? item(materialDir, "Lash", lv[indexOf(7, lv)]) : null;
		for (int e = 0; e < 2; e++) {
			float ex = f.eyeX(e), ey = f.eyeY(e), ew = f.eyeWidth(e), eh = Math.max(2, f.eyeHeight(e));
			if (lv[1] != 0) {
				oval(px, w, h, ex, ey + eh * 1.3f, ew * 0.6f, eh * 0.8f, Color.WHITE, value(lv, 1, 0) / 100f * 0.35f);
			}
			if (lv[2] != 0) {
				contrast(px, w, h, ex, ey, ew * 0.55f, eh * 0.7f, value(lv, 2, 0) / 100f);
			}
			if (lv[4] != 0) {
				float gap = Math.max(eh, ey - eh / 2 - f.browY(e));
				oval(px, w, h, ex, ey - eh / 2 - gap * 0.4f, ew * 0.75f, gap * 0.6f,
						shadow, value(lv, 4, 8) / 100f * 0.55f);
			}
			if (lv[7] != 0) {
				int[] lid = e == 0 ? new int[] { 7, 6, 9 } : new int[] { 11, 10, 13 };
				float t = Math.max(1, ew * 0.04f * (lash.length > 1 ? Integer.parseInt(lash[1]) : 1));
				for (int i = 0; i < 2; i++) {
					stroke(px, w, h, f.x(lid[i]), f.y(lid[i]), f.x(lid[i + 1]), f.y(lid[i + 1]), t,
							(int) Long.parseLong(lash[0], 16) | 0xff000000, value(lv, 7, 10) / 100f * 0.9f);
				}
			}
		}
		if (lv[9] != 0) {
			int c = color(materialDir, "Blusher", lv[indexOf(9, lv)]);
			float a = value(lv, 9, 10) / 100f * 0.45f, r = f.width * 0.13f;
			oval(px, w, h, (f.x(8) + f.x(32) + f.x(15) + f.x(14)) / 4, (f.y(8) + f.y(32) + f.y(15) + f.y(14)) / 4, r, r, c, a);
			oval(px, w, h, (f.x(12) + f.x(33) + f.x(17) + f.x(16)) / 4, (f.y(12) + f.y(33) + f.y(17) + f.y(16)) / 4, r, r, c, a);
		}
		if (lv[10] != 0) {
			int c = color(materialDir, "Lips", lv[indexOf(10, lv)]);
			float a = value(lv, 10, 3) / 100f * 0.6f;
			for (int p : f.inside(LIPS, w, h)) {
				px[p] = mix(px[p], c, a);
			}
		}
		if (lv[14] != 0) {
			float a = value(lv, 14, 0) / 100f;
			for (int p : f.inside(MOUTH, w, h)) {
				int c = px[p], l = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
				if (l > 90) {
					px[p] = mix(c, Color.rgb(Math.min(255, l + 30), Math.min(255, l + 30), Math.min(255, l + 30)), a * 0.7f);
				}
			}
		}
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(px, 0, w, 0, 0, w, h);
		return result;
	}

	private static int value(int[] lv, int section, int offset) {
		int v = lv[indexOf(section, lv) + offset];
		return v < 0 ? 50 : Math.min(100, v);
	}

	private static String[] item(String dir, String material, int line) throws IOException {
		List<String> lines = new ArrayList<String>();
		for (String text : readLines(dir + "/" + material)) {
			if (text.trim().length() > 0) {
				lines.add(text);
			}
		}
		return lines.get(Math.max(0, Math.min(lines.size() - 1, line - 1))).trim().split("\\s+");
	}

	private static int color(String dir, String material, int line) throws IOException {
		return (int) Long.parseLong(item(dir, material, line)[0], 16) | 0xff000000;
	}

	private static int mix(int c, int to, float a) {
		a = Math.max(0, Math.min(1, a));
		return Color.rgb((int) (Color.red(c) + (Color.red(to) - Color.red(c)) * a),
				(int) (Color.green(c) + (Color.green(to) - Color.green(c)) * a),
				(int) (Color.blue(c) + (Color.blue(to) - Color.blue(c)) * a));
	}

	/** Blends {@code color} into an oval, strongest at its centre. */
	private static void oval(int[] px, int w, int h, float cx, float cy, float rx, float ry, int color, float a) {
		for (int y = Math.max(0, (int) (cy - ry)); y <= Math.min(h - 1, cy + ry); y++) {
			for (int x = Math.max(0, (int) (cx - rx)); x <= Math.min(w - 1, cx + rx); x++) {
				float d = ((x - cx) * (x - cx)) / (rx * rx) + ((y - cy) * (y - cy)) / (ry * ry);
				if (d < 1) {
					px[y * w + x] = mix(px[y * w + x], color, a * (1 - d));
				}
			}
		}
	}

	private static void contrast(int[] px, int w, int h, float cx, float cy, float rx, float ry, float a) {
		for (int y = Math.max(0, (int) (cy - ry)); y <= Math.min(h - 1, cy + ry); y++) {
			for (int x = Math.max(0, (int) (cx - rx)); x <= Math.min(w - 1, cx + rx); x++) {
				float d = ((x - cx) * (x - cx)) / (rx * rx) + ((y - cy) * (y - cy)) / (ry * ry);
				if (d < 1) {
					int c = px[y * w + x];
					float k = 1 + a * 0.6f * (1 - d);
					px[y * w + x] = Color.rgb(clamp((Color.red(c) - 128) * k + 128 + a * 10),
							clamp((Color.green(c) - 128) * k + 128 + a * 10), clamp((Color.blue(c) - 128) * k + 128 + a * 10));
				}
			}
		}
	}

	private static int clamp(float v) {
		return (int) Math.max(0, Math.min(255, v));
	}

	/** A line of width t from (x0, y0) to (x1, y1), fading at its edges. */
	private static void stroke(int[] px, int w, int h, float x0, float y0, float x1, float y1, float t, int color, float a) {
		float dx = x1 - x0, dy = y1 - y0, len2 = Math.max(1, dx * dx + dy * dy);
		for (int y = Math.max(0, (int) (Math.min(y0, y1) - t)); y <= Math.min(h - 1, Math.max(y0, y1) + t); y++) {
			for (int x = Math.max(0, (int) (Math.min(x0, x1) - t)); x <= Math.min(w - 1, Math.max(x0, x1) + t); x++) {
				float u = Math.max(0, Math.min(1, ((x - x0) * dx + (y - y0) * dy) / len2));
				float d = (float) Math.hypot(x - x0 - u * dx, y - y0 - u * dy);
				if (d < t) {
					px[y * w + x] = mix(px[y * w + x], color, a * (1 - d / t));
				}
			}
		}
	}

	/** Skin inside the face box is blended with a blurred copy. */
	private static void smooth(int[] px, int w, int h, Face f, float a) {
		int left = Math.max(0, f.left), top = Math.max(0, f.top);
		int bw = Math.min(w - left, f.width), bh = Math.min(h - top, f.height);
		if (bw <= 0 || bh <= 0) {
			return;
		}
		Bitmap region = Bitmap.createBitmap(px, top * w + left, w, bw, bh, Bitmap.Config.ARGB_8888);
		int[] blurred = new int[bw * bh];
		BlurHelper.apply(region, Math.max(1, bw / 40)).getPixels(blurred, 0, bw, 0, 0, bw, bh);
		for (int y = 0; y < bh; y++) {
			for (int x = 0; x < bw; x++) {
				int p = (top + y) * w + left + x;
				float dx = (x - bw / 2f) / (bw / 2f), dy = (y - bh / 2f) / (bh / 2f), d = dx * dx + dy * dy;
				if (d < 1 && isSkin(px[p])) {
					px[p] = mix(px[p], blurred[y * bw + x], a * 0.9f * Math.min(1, 3 * (1 - d)));
				}
			}
		}
	}

	/** Fills a spot with the colour of the skin around it. */
	private static void heal(int[] px, int w, int h, int cx, int cy, int r) {
		int rs = 0, gs = 0, bs = 0, n = 0;
		for (int i = 0; i < 16; i++) {
			int x = (int) (cx + 1.5 * r * Math.cos(i * Math.PI / 8)), y = (int) (cy + 1.5 * r * Math.sin(i * Math.PI / 8));
			if (x >= 0 && y >= 0 && x < w && y < h) {
				int c = px[y * w + x];
				rs += Color.red(c); gs += Color.green(c); bs += Color.blue(c); n++;
			}
		}
		if (n > 0) {
			oval(px, w, h, cx, cy, r * 1.2f, r * 1.2f, Color.rgb(rs / n, gs / n, bs / n), 1.6f);
		}
	}

	/** Moves the pixels near (cx, cy) by up to (dx, dy). */
	private static int[] warp(int[] src, int w, int h, float cx, float cy, float radius, float dx, float dy) {
		int[] out = src.clone();
		for (int y = Math.max(0, (int) (cy - radius)); y <= Math.min(h - 1, cy + radius); y++) {
			for (int x = Math.max(0, (int) (cx - radius)); x <= Math.min(w - 1, cx + radius); x++) {
				float d2 = ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / (radius * radius);
				if (d2 < 1) {
					float k = (1 - d2) * (1 - d2);
					out[y * w + x] = sample(src, w, h, x - dx * k, y - dy * k);
				}
			}
		}
		return out;
	}

	/** Enlarges the pixels around (cx, cy). */
	private static int[] bulge(int[] src, int w, int h, float cx, float cy, float radius, float strength) {
		int[] out = src.clone();
		for (int y = Math.max(0, (int) (cy - radius)); y <= Math.min(h - 1, cy + radius); y++) {
			for (int x = Math.max(0, (int) (cx - radius)); x <= Math.min(w - 1, cx + radius); x++) {
				float d2 = ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / (radius * radius);
				if (d2 < 1) {
					float k = 1 - strength * (1 - d2);
					out[y * w + x] = sample(src, w, h, cx + (x - cx) * k, cy + (y - cy) * k);
				}
			}
		}
		return out;
	}

	private static int sample(int[] src, int w, int h, float x, float y) {
		return src[Math.max(0, Math.min(h - 1, Math.round(y))) * w + Math.max(0, Math.min(w - 1, Math.round(x)))];
	}

	/** The landmarks, with the eye and brow measures the looks are placed by. */
	private static class Face {
		final int[] lm;
		final int left, top, width, height;

		Face(int[] landmarks) {
			lm = landmarks;
			left = lm[96];
			top = lm[97];
			width = Math.max(1, lm[98]);
			height = Math.max(1, lm[99]);
		}

		float x(int i) { return lm[2 * i]; }
		float y(int i) { return lm[2 * i + 1]; }
		/** Eye 0 is points 6..9, eye 1 points 10..13. */
		float eyeX(int e) { return (x(6 + 4 * e) + x(7 + 4 * e) + x(8 + 4 * e) + x(9 + 4 * e)) / 4; }
		float eyeY(int e) { return (y(6 + 4 * e) + y(7 + 4 * e) + y(8 + 4 * e) + y(9 + 4 * e)) / 4; }
		float eyeWidth(int e) { return Math.max(2, Math.abs(x(7 + 4 * e) - x(9 + 4 * e))); }
		float eyeHeight(int e) { return Math.abs(y(8 + 4 * e) - y(6 + 4 * e)); }
		float browY(int e) { return (y(3 * e) + y(3 * e + 1) + y(3 * e + 2)) / 3; }

		/** Pixel indexes inside the polygon through the given points. */
		List<Integer> inside(int[] polygon, int w, int h) {
			float minX = w, minY = h, maxX = 0, maxY = 0;
			for (int i : polygon) {
				minX = Math.min(minX, x(i)); maxX = Math.max(maxX, x(i));
				minY = Math.min(minY, y(i)); maxY = Math.max(maxY, y(i));
			}
			List<Integer> pixels = new ArrayList<Integer>();
			for (int y = Math.max(0, (int) minY); y <= Math.min(h - 1, maxY); y++) {
				for (int x = Math.max(0, (int) minX); x <= Math.min(w - 1, maxX); x++) {
					boolean in = false;
					for (int i = 0, j = polygon.length - 1; i < polygon.length; j = i++) {
						float xi = x(polygon[i]), yi = y(polygon[i]), xj = x(polygon[j]), yj = y(polygon[j]);
						if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
							in = !in;
						}
					}
					if (in) {
						pixels.add(y * w + x);
					}
				}
			}
			return pixels;
		}
	}
}
