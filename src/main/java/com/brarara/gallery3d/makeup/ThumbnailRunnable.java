/*
 * Blurs a one-third scale of the original bitmap with radius width / 7; a 700 px original gives
 * 100. It then posts code 7 so MakeUpHandler sets the background and starts the scan.
 */
package com.brarara.gallery3d.makeup;

import android.graphics.Bitmap;

import com.brarara.camerabox.BlurHelper;
import com.brarara.util.BitmapScaler;

class ThumbnailRunnable implements Runnable {
	final MakeUpActivity activity;

	ThumbnailRunnable(MakeUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		int radius = activity.originalBitmap.getWidth() / 7;
		Bitmap bottomBmp = BitmapScaler.scale(activity.originalBitmap, 0.33333334F, false);
		activity.bottomDrawable = BlurHelper.blur(bottomBmp, radius);
		activity.handler.sendEmptyMessage(7);
	}
}
