package com.brarara.gallery3d.anim;

import android.app.Activity;

/** The transition between two of the app's screens: a fade, or none. */
public class ActivityTransition {
	public static void applyTransition(Activity activity, boolean animate) {
		if (animate) {
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} else {
			activity.overridePendingTransition(0, 0);
		}
	}
}
