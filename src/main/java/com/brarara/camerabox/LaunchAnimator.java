package com.brarara.camerabox;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/** Slides the two halves of the launch page apart. */
public class LaunchAnimator {
	/**
	 * False when either half is missing; the listener hears the lower half's animation, after
	 * which both halves are gone.
	 */
	public static boolean start(final View up, final View down, int durationMs, float fromYUp, float toYUp,
			float fromYDown, float toYDown, final Animation.AnimationListener listener, Context context) {
		if (up == null || down == null) {
			return false;
		}
		Animation upAnim = new TranslateAnimation(0, 0, fromYUp, toYUp);
		Animation downAnim = new TranslateAnimation(0, 0, fromYDown, toYDown);
		upAnim.setDuration(durationMs);
		downAnim.setDuration(durationMs);
		upAnim.setFillAfter(true);
		downAnim.setFillAfter(true);
		downAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				listener.onAnimationStart(animation);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				up.clearAnimation();
				down.clearAnimation();
				up.setVisibility(View.GONE);
				down.setVisibility(View.GONE);
				listener.onAnimationEnd(animation);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				listener.onAnimationRepeat(animation);
			}
		});
		up.startAnimation(upAnim);
		down.startAnimation(downAnim);
		return true;
	}
}
