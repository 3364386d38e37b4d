package com.brarara.camerabox;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {
	/** Enables or disables a view and everything inside it. */
	public static void setViewEnabled(View view, boolean enabled) {
		view.setEnabled(enabled);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				setViewEnabled(group.getChildAt(i), enabled);
			}
		}
	}
}
