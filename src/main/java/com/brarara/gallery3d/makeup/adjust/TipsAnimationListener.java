/*
 * Runs when the tips slide-out ends: it shows the close button and clears firstTipPending, so
 * later touches on the tips area no longer open the enlarged example.
 */
package com.brarara.gallery3d.makeup.adjust;

import android.view.View;
import android.view.animation.Animation;

class TipsAnimationListener implements Animation.AnimationListener {
	final MakeupFeaturePanel tips;

	TipsAnimationListener(MakeupFeaturePanel tips) {
		this.tips = tips;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		tips.tipsClose.setVisibility(View.VISIBLE);
		tips.firstTipPending = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
