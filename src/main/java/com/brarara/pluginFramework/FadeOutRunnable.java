/*
 * Fades the activity's splash view from fully opaque to fully transparent over one second, handing
 * the end of the fade to FadeOutListener.
 */
package com.brarara.pluginFramework;

import android.view.animation.AlphaAnimation;

class FadeOutRunnable implements Runnable {
	final PluginMainActivity activity;

	FadeOutRunnable(PluginMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		AlphaAnimation fadeOut = new AlphaAnimation(1.0F, 0.0F);
		fadeOut.setDuration(1000L);
		fadeOut.setAnimationListener(new FadeOutListener(this));
		activity.splashView.startAnimation(fadeOut);
	}
}
