/*
 * Passes a scaled copy of the source to BlurHelper.apply with a seventh of the source width,
 * stores it in thumbnailBitmap and sends message 1; a null source does nothing.
 */
package com.brarara.gallery3d.effectbeauty;

import com.brarara.camerabox.BlurHelper;
import com.brarara.util.BitmapScaler;

/**
 * 源图片缩放至原图3分之1
 */
class ThumbnailRunnable implements Runnable {

	final EffectBeautyActivity activity;

	ThumbnailRunnable(EffectBeautyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.sourceBitmap != null) {
			activity.thumbnailBitmap = BlurHelper.apply(BitmapScaler.scale(activity.sourceBitmap, 0.33333334F, false), activity.sourceBitmap.getWidth() / 7);
			activity.handler.sendEmptyMessage(1);
		}
	}
}
