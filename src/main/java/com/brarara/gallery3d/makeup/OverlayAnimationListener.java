/*
 * When its animation ends, shows tipsClose only if the makeup view reports points active, and
 * hides it otherwise. It also clears overlayAnimDone, so PreviewTouchListener won't open the
 * enlarged example until FlagAnimationListener sets the flag again.
 */
package com.brarara.gallery3d.makeup;

import android.view.View;
import android.view.animation.Animation;

class OverlayAnimationListener implements Animation.AnimationListener {
	final MakeUpActivity activity;

	OverlayAnimationListener(MakeUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(final Animation animation) {
		if (activity.getMakeupView().isPointsActive()) {
			activity.tipsClose.setVisibility(View.VISIBLE);
		} else {
			activity.tipsClose.setVisibility(View.GONE);
		}
		activity.overlayAnimDone = false;
	}

	@Override
	public void onAnimationRepeat(final Animation animation) {
	}

	@Override
	public void onAnimationStart(final Animation animation) {
	}
}
