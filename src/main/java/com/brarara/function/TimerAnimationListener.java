package com.brarara.function;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the countdown digit when its scale-up animation ends; the next tick shows it again.
 */
class TimerAnimationListener implements Animation.AnimationListener {
	private final CountdownCallback callback;

	TimerAnimationListener(CountdownCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (callback.mode.timerImage != null) {
			callback.mode.timerImage.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
