package com.brarara.pluginFramework;

import android.view.View;
import android.view.animation.Animation;

import com.brarara.config.AppConfig;

/**
 * Runs when the splash fade ends.
 */
class FadeOutListener implements Animation.AnimationListener {
	final FadeOutRunnable fadeRunnable;

	FadeOutListener(FadeOutRunnable fadeRunnable) {
		this.fadeRunnable = fadeRunnable;
	}

	@Override
	public void onAnimationEnd(Animation paramAnimation) {
		// The view is hidden at the end, so it does not come back after the animation stops
		// showing it.
		this.fadeRunnable.activity.splashView.setVisibility(View.GONE);
		this.fadeRunnable.activity.splashView.removeCallbacks(null);
		// The controller starts only when it is ready and the plugin main screen is enabled.
		// Otherwise it is not started at all.
		if (this.fadeRunnable.activity.splashController.isReady() && AppConfig.showPluginMain) {
			this.fadeRunnable.activity.splashController.start();
		}
	}

	@Override
	public void onAnimationRepeat(Animation paramAnimation) {
	}

	@Override
	public void onAnimationStart(Animation paramAnimation) {
	}
}
