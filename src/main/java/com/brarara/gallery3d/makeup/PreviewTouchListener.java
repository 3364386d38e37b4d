package com.brarara.gallery3d.makeup;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.brarara.gallery3d.fileutils.CapabilityChecker;

class PreviewTouchListener implements View.OnTouchListener {
	final MakeUpActivity activity;

	PreviewTouchListener(MakeUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(final View view, final MotionEvent event) {
		// Taps within 300 ms of the last one are ignored, yet the touch is always consumed.
		if (!CapabilityChecker.isFastClick(300)) {
			activity.tipsOpen.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			// touches over the tips bar show the enlarged example, others close the tips
			if (event.getRawX() < activity.tipsOpen.getWidth()) {
				// The enlarged example appears only after FlagAnimationListener has set
				// overlayAnimDone. bigTipShown lets HideOverlayClickListener hide it again.
				if (activity.overlayAnimDone) {
					AlphaAnimation alphaIn = new AlphaAnimation(0.0F, 1.0F);
					alphaIn.setDuration(100);
					activity.exampleBigger.setAnimation(alphaIn);
					activity.bigTipBackground.setAnimation(alphaIn);
					activity.exampleBigger.setVisibility(View.VISIBLE);
					activity.bigTipBackground.setVisibility(View.VISIBLE);
					activity.bigTipShown = true;
				}
			} else {
				activity.hideTips();
			}
		}
		return true;
	}
}
