/*
 * On click, hides the enlarged example and its background, but only while bigTipShown is true,
 * then clears that flag; other clicks do nothing.
 */
package com.brarara.gallery3d.makeup;

import android.view.View;

class HideOverlayClickListener implements View.OnClickListener {
	final MakeUpActivity activity;

	HideOverlayClickListener(MakeUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		if (activity.bigTipShown) {
			activity.exampleBigger.setVisibility(View.GONE);
			activity.bigTipBackground.setVisibility(View.GONE);
			activity.bigTipShown = false;
		}
	}
}
