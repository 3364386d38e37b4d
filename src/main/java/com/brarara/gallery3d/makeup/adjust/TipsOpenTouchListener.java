/*
 * Handles touches on the tips background. A touch whose screen x lies inside the tips image width
 * fades in the enlarged example over 100 ms while firstTipPending holds, and a touch past that
 * width slides the tips out. Every path returns false.
 */
package com.brarara.gallery3d.makeup.adjust;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;

class TipsOpenTouchListener implements View.OnTouchListener {
	final MakeupFeaturePanel tips;

	TipsOpenTouchListener(MakeupFeaturePanel tips) {
		this.tips = tips;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		tips.tipsOpen.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		if (event.getRawX() < tips.tipsOpen.getWidth()) {
			if (tips.firstTipPending) {
				tips.bigTipBg.setVisibility(View.VISIBLE);
				AlphaAnimation animation = new AlphaAnimation(0, 1);
				animation.setDuration(100);
				tips.bigExample.setAnimation(animation);
				tips.bigExample.setVisibility(View.VISIBLE);
				tips.bigTipShown = true;
				return false;
			}
		} else {
			tips.slideOutTips();
		}
		return false;
	}
}
