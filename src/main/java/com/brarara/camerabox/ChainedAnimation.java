package com.brarara.camerabox;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * One link of a welcome page's entry animations. When the animation before it ends, its view
 * shows with its own animation (durationMs long, after delayMs), and when that ends the next link
 * (if any) follows.
 */
public class ChainedAnimation implements Animation.AnimationListener {
	final View view;
	final ChainedAnimation next;
	final int durationMs;
	final int delayMs;

	public ChainedAnimation(View view, ChainedAnimation next, int durationMs, int delayMs) {
		this.view = view;
		this.next = next;
		this.durationMs = durationMs;
		this.delayMs = delayMs;
	}

	// This link's animation: the view grows from its centre.
	Animation createAnimation() {
		return new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
	}

	final void play() {
		Animation animation = createAnimation();
		animation.setDuration(durationMs);
		animation.setStartOffset(delayMs);
		animation.setAnimationListener(next);
		view.setVisibility(View.VISIBLE);
		view.startAnimation(animation);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		play();
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
