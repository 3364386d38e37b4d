/*
 * A touch on the close button slides the tips back in, and returning false leaves the event
 * unhandled.
 */
package com.brarara.gallery3d.makeup.adjust;

import android.view.MotionEvent;
import android.view.View;

class TipsCloseTouchListener implements View.OnTouchListener {
	final MakeupFeaturePanel tips;

	TipsCloseTouchListener(MakeupFeaturePanel tips) {
		this.tips = tips;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Each event of a gesture calls showTips again; its 500 ms tap guard drops the repeats.
		tips.showTips();
		return false;
	}
}
