/*
 * Dismisses the enlarged example tip on any touch of its background and reports the touch as
 * handled.
 */
package com.brarara.gallery3d.makeup.adjust;

import android.view.MotionEvent;
import android.view.View;

class BigTipTouchListener implements View.OnTouchListener {
	final MakeupFeaturePanel tips;

	BigTipTouchListener(MakeupFeaturePanel tips) {
		this.tips = tips;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		tips.hideBigTip();
		return true;
	}
}
