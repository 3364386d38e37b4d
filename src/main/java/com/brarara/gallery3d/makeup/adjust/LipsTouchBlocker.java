/*
 * Returns true for every touch, so the view it is set on consumes all touches.
 */
package com.brarara.gallery3d.makeup.adjust;

import android.view.MotionEvent;
import android.view.View;

class LipsTouchBlocker implements View.OnTouchListener
{
	final LipsPanel panel;
	LipsTouchBlocker(LipsPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		return true;
	}
}
