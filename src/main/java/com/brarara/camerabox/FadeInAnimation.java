/*
 * Overrides only the animation a link plays, opacity from 0 to 1; duration, delay, visibility and
 * chaining stay with ChainedAnimation.play.
 */
package com.brarara.camerabox;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * A link whose view fades in.
 */
public class FadeInAnimation extends ChainedAnimation {
	public FadeInAnimation(View view, ChainedAnimation next, int durationMs, int delayMs) {
		super(view, next, durationMs, delayMs);
	}

	@Override
	Animation createAnimation() {
		return new AlphaAnimation(0f, 1f);
	}
}
