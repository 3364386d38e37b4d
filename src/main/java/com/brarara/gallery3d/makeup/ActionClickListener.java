/*
 * Click handler that shows the activity's tips unless CapabilityChecker.isFastClick(300) reports a
 * rapid repeat click, which is ignored.
 */
package com.brarara.gallery3d.makeup;

import android.view.View;

import com.brarara.gallery3d.fileutils.CapabilityChecker;

class ActionClickListener implements View.OnClickListener {
	final MakeUpActivity activity;

	ActionClickListener(MakeUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		if (!CapabilityChecker.isFastClick(300)) {
			activity.showTips();
		}
	}
}
