// Stand-in for the vendor SDK's native JPEG codec, which can't be had: JPEG files read into and
// written from YUV420 semiplanar buffers through Android's own codec.
package com.jalravik.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brarara.eraser.PreviewAct;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;

public class JpegIO {
	/** Fills wh with the JPEG's width and height; 0 when done, 1 when it can't be read. */
	public static int getJPEGSize(String path, int[] wh) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		wh[0] = opts.outWidth;
		wh[1] = opts.outHeight;
		return opts.outWidth > 0 ? 0 : 1;
	}

	/** Decodes the JPEG (width x height) into dst in the given semiplanar layout. */
	public static int readJPEG(ByteBuffer dst, int width, int height, String path, String format) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height
				|| dst.capacity() < width * height * 3 / 2) {
			return 1;
		}
		int[] argb = new int[width * height];
		bitmap.getPixels(argb, 0, width, 0, 0, width, height);
		boolean vu = !"YUV420_SEMIPLANAR".equals(format);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int c = argb[y * width + x];
				int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
				dst.put(y * width + x, (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16));
				if ((x & 1) == 0 && (y & 1) == 0) {
					int u = clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
					int v = clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
					int i = width * height + (y / 2) * width + x;
					dst.put(i, (byte) (vu ? v : u));
					dst.put(i + 1, (byte) (vu ? u : v));
				}
			}
		}
		return 0;
	}

	/** Encodes the semiplanar buffer (width x height) as a JPEG file at path. */
	public static int writeJPEG(ByteBuffer src, int width, int height, String path, String format) {
		int size = width * height * 3 / 2;
		if (src == null || src.capacity() < size) {
			return 1;
		}
		byte[] yvu = new byte[size];
		ByteBuffer in = src.duplicate();
		in.clear();
		in.get(yvu);
		if ("YUV420_SEMIPLANAR".equals(format)) {
			for (int i = width * height; i + 1 < size; i += 2) {
				byte u = yvu[i];
				yvu[i] = yvu[i + 1];
				yvu[i + 1] = u;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(PreviewAct.yuv420spToArgb(yvu, width, height), width,
				height, Bitmap.Config.ARGB_8888);
		try {
			FileOutputStream out = new FileOutputStream(path);
			boolean done = bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
			out.close();
			return done ? 0 : 1;
		} catch (Exception e) {
			return 1;
		} finally {
			bitmap.recycle();
		}
	}

	private static int clamp(int value) {
		return value < 0 ? 0 : (value > 255 ? 255 : value);
	}
}
