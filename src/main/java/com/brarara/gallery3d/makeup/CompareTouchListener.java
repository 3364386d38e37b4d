/*
 * Press-and-hold comparison in the magnifier. On touch down, button A shows the original and
 * button B shows the compare image. On touch up, the current result is put back. When an adjuster
 * is active and holds its own bitmaps, those are shown in place of the activity's compareBitmap
 * and resultBitmap.
 */
package com.brarara.gallery3d.makeup;

import android.view.MotionEvent;
import android.view.View;

import com.geangyun.beautifulcamera.R;

class CompareTouchListener implements View.OnTouchListener {
	final MakeUpActivity activity;

	CompareTouchListener(MakeUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		int id = v.getId();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (R.id.makeup_compare_a == id) {
				activity.makeupView.getMagnifierView().setImageBitmap(activity.originalBitmap);
			} else if (R.id.makeup_compare_b == id && activity.compareBitmap != null) {
				if (activity.currentAdjuster == null || activity.currentAdjuster.getOriginalBitmap() == null) {
					activity.makeupView.getMagnifierView().setImageBitmap(activity.compareBitmap);
				} else {
					activity.makeupView.getMagnifierView().setImageBitmap(activity.currentAdjuster.getOriginalBitmap());
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (activity.resultBitmap != null) {
				if (activity.currentAdjuster == null || activity.currentAdjuster.getResultBitmap() == null) {
					activity.makeupView.getMagnifierView().setImageBitmap(activity.resultBitmap);
				} else {
					activity.makeupView.getMagnifierView().setImageBitmap(activity.currentAdjuster.getResultBitmap());
				}
			}
			break;
		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling still runs
		// after this.
		return false;
	}
}
