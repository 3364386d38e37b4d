package com.brarara.camerabox;

import android.graphics.Bitmap;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.brarara.camera.BeautyEngine;
import com.brarara.camera.FilterEngine;

/** The chosen filter on the preview, and the filter, beauty level and HDR on the photo taken. */
public class FilterController {
	private final PhotoModule owner;
	private int filterId;

	FilterController(PhotoModule owner) {
		this.owner = owner;
	}

	/** filterId is a value of R.array.filter_ids; 0 is the original. */
	public void applyFilter(int filterId) {
		this.filterId = filterId;
		float[] matrix = FilterEngine.matrix(filterId);
		Paint paint = new Paint();
		paint.setColorFilter(matrix == null ? null : new ColorMatrixColorFilter(matrix));
		owner.previewView.setLayerPaint(paint);
	}

	/** The JPEG as it is when no effect is on. */
	byte[] process(byte[] jpeg) {
		boolean beauty = owner.beautyParams.enabled && owner.beautyParams.level > 0;
		boolean hdr = owner.hdrEngine.isRunning();
		if (FilterEngine.matrix(filterId) == null && !beauty && !hdr) {
			return jpeg;
		}
		Bitmap bitmap = BitmapUtils.decodeJpeg(jpeg);
		if (bitmap == null) {
			return jpeg;
		}
		FilterEngine.apply(bitmap, filterId);
		if (beauty) {
			BeautyEngine.smooth(bitmap, owner.beautyParams.level);
		}
		if (hdr) {
			owner.hdrEngine.process(bitmap);
		}
		byte[] result = BitmapUtils.compressToJpeg(bitmap);
		bitmap.recycle();
		return result;
	}
}
