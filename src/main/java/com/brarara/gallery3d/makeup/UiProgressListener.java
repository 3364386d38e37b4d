package com.brarara.gallery3d.makeup;

import com.brarara.gallery3d.makeup.adjust.FaceAdjustPanel;
import com.brarara.gallery3d.makeup.ui.OnMakeupTouchListener;

class UiProgressListener implements OnMakeupTouchListener {
	final MakeUpActivity activity;

	UiProgressListener(MakeUpActivity activity) {
		this.activity = activity;
	}

	/**
	 * The highlight changes only while the tips bar is shown. Index -1 clears it, and any other index
	 * redraws.
	 */
	@Override
	public void onProgressTouch(final int index) {
		if (activity.tipsOpen.isShown()) {
			activity.tipsOpen.setSelectedIndex(index);
			if (index == -1) {
				activity.tipsOpen.hide();
			} else {
				activity.tipsOpen.invalidate();
			}
		}
	}

	/**
	 * Adjust touches reach only a FaceAdjustPanel.
	 */
	@Override
	public void onAdjustTouch(final int x, final int y) {
		if (activity.currentAdjuster != null && activity.currentAdjuster instanceof FaceAdjustPanel) {
			((FaceAdjustPanel) activity.currentAdjuster).onSpotPointUp(x, y);
		}
	}
}
