/*
 * Sets the panel's firstTipPending flag when an animation finishes; start and repeat events do
 * nothing.
 */
package com.brarara.gallery3d.makeup.adjust;

import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {
	final MakeupFeaturePanel panel;

	AnimationEndListener(MakeupFeaturePanel panel) {
		this.panel = panel;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		panel.firstTipPending = true;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
