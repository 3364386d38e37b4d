package com.brarara.gallery3d.makeup;

import android.view.View;
import android.view.animation.Animation;

import com.brarara.beautymakeup.MakeupState;

class CompareAnimationListener implements Animation.AnimationListener {
	final MakeUpActivity activity;

	CompareAnimationListener(MakeUpActivity activity) {
		this.activity = activity;
	}

	/**
	 * The scan goes on until the styled result is there, and then ends as a repeat would.
	 */
	@Override
	public void onAnimationEnd(final Animation animation) {
		if (activity.mainPhoto.isShown()) {
			if (activity.resultBitmap == null) {
				activity.mainPhoto.startAnimation(animation);
				return;
			}
			onAnimationRepeat(animation);
		}
		activity.mainPhoto.setVisibility(View.GONE);
	}

	/**
	 * The repeat event, not the end, switches to editing, and only before the first image load
	 * and once the styled result is there. beautyMakeup is dismissed 2 seconds later.
	 */
	@Override
	public void onAnimationRepeat(final Animation animation) {
		if (!activity.imageLoaded && activity.resultBitmap != null) {
			activity.hideScanUi();
			activity.makeupView.getMagnifierView().setImageBitmap(activity.resultBitmap);
			activity.showEditing();

			activity.beautyMakeup.showScore(MakeupState.score);
			activity.beautyHelper.update();
			MakeupState.scanPending = false;
			activity.handler.postDelayed(new DismissProgressRunnable(this), 2000);
		}
	}

	@Override
	public void onAnimationStart(final Animation animation) {
	}
}
