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
	public void onAnimationEnd(Animation animation) {
		// The view is hidden at the end, so it does not come back after the animation stops
		// showing it.
		this.fadeRunnable.activity.splashView.setVisibility(View.GONE);
		this.fadeRunnable.activity.splashView.removeCallbacks(null);
		// On first use, with the plugin main screen enabled, the welcome pages show and first use
		// is recorded. Otherwise the controller is not started at all.
		if (this.fadeRunnable.activity.welcomeController.isFirstUse() && AppConfig.showPluginMain) {
			this.fadeRunnable.activity.welcomeController.markFirstUseDone();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
