/*
 * Passes touches on the host view to the feedback and about views. Each view's hit rectangle is
 * stretched 50 pixels downward, and a touch inside it clicks that view, with feedback checked
 * first.
 */
package com.brarara.pluginFramework;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

class HitTouchListener implements View.OnTouchListener {
	final PluginMainActivity activity;

	HitTouchListener(PluginMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		Rect rect = new Rect();
		activity.feedbackView.getHitRect(rect);
		rect.bottom += 50; 
		if (rect.contains(x, y)) {
			activity.feedbackView.performClick();
		} else {
			activity.aboutView.getHitRect(rect);
			rect.bottom += 50;
			if (rect.contains(x, y))
				activity.aboutView.performClick();
			else {
				// Returning false leaves the touch to the view's other handling.
				return false;
			}
		}

		return true;
	}
}
