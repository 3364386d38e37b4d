/*
 * Reads the sticker from the panel on each event, so it follows whatever MarkView the panel holds
 * at that moment. A down outside the sticker is declined, and then the view's own touch handling
 * gets the event.
 */
package com.brarara.gallery3d.editphoto.panels;

import android.view.MotionEvent;
import android.view.View;

import com.brarara.gallery3d.editphoto.ui.MarkView;

/** Drags the mark panel's sticker across the photo: a touch that starts on the sticker moves it. */
class MarkTouchListener implements View.OnTouchListener {

	private final MarkPanel panel;
	private float lastX, lastY;

	MarkTouchListener(MarkPanel panel) {
		this.panel = panel;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		MarkView mark = panel.mMarkView;
		if (mark == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mark.contains((int) event.getX(), (int) event.getY())) {
				return false;
			}
			mark.setFrameShown(true);
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only the rounded step is added to lastX and lastY, so the fractions carry over: two
			// moves of 0.4 give steps of 0 then 1.
			int dx = Math.round(event.getX() - lastX), dy = Math.round(event.getY() - lastY);
			mark.moveBy(dx, dy);
			lastX += dx;
			lastY += dy;
			break;
		}
		return true;
	}
}
