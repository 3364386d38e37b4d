package com.brarara.camerabox;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * A link whose view slides up into place from one height below.
 */
public class TimedChainedAnimation extends ChainedAnimation {
	public TimedChainedAnimation(View view, ChainedAnimation next, int durationMs, int delayMs) {
		super(view, next, durationMs, delayMs);
	}

	@Override
	Animation createAnimation() {
		return new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
	}
}
