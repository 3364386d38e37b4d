/*
 * Returns true for every touch, so the teeth layout it is attached to consumes all touches.
 */
package com.brarara.gallery3d.makeup.adjust;

import android.view.MotionEvent;
import android.view.View;

class TeethTouchBlocker implements View.OnTouchListener
{
	final LipsPanel panel;
	TeethTouchBlocker(LipsPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		return true;
	}
}
