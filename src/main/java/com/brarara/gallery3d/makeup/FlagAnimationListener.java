/*
 * Sets overlayAnimDone when its animation ends. PreviewTouchListener checks that flag before
 * showing the enlarged example. OverlayAnimationListener clears it at the end of its own
 * animation.
 */
package com.brarara.gallery3d.makeup;

import android.view.animation.Animation;

class FlagAnimationListener implements Animation.AnimationListener {
	final MakeUpActivity activity;

	FlagAnimationListener(MakeUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(final Animation animation) {
		activity.overlayAnimDone = true;
	}

	@Override
	public void onAnimationRepeat(final Animation animation) {
	}

	@Override
	public void onAnimationStart(final Animation animation) {
	}
}
