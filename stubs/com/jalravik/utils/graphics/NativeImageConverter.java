// Stand-in for the vendor SDK's native colour converter library (morpho_image_converter), which
// can't be had: the two conversions ImageConverter's callers use, done in Java.
package com.jalravik.utils.graphics;

import com.brarara.eraser.PreviewAct;

import java.nio.ByteBuffer;

class NativeImageConverter {
	/** YVU420 semiplanar (NV21) to ARGB; 0 when done, 1 when the buffer is short. */
	static int yvu420sp2argb8888(int width, int height, ByteBuffer yvu, int[] result) {
		int size = width * height * 3 / 2;
		if (yvu == null || yvu.capacity() < size || result.length < width * height) {
			return 1;
		}
		byte[] bytes = new byte[size];
		ByteBuffer in = yvu.duplicate();
		in.clear();
		in.get(bytes);
		System.arraycopy(PreviewAct.yuv420spToArgb(bytes, width, height), 0, result, 0, width * height);
		return 0;
	}

	/** Each nonzero byte of the 8-bit buffer becomes the colour ARGB(a, r, g, b); zero stays clear. */
	static int alpha82argb8888(int width, int height, ByteBuffer buffer, int[] canvas, int a, int r,
			int g, int b) {
		if (buffer == null || buffer.capacity() < width * height) {
			return 1;
		}
		int colour = a << 24 | r << 16 | g << 8 | b;
		for (int i = 0; i < width * height; i++) {
			canvas[i] = buffer.get(i) != 0 ? colour : 0;
		}
		return 0;
	}
}
