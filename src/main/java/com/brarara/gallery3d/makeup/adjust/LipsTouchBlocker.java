package com.brarara.gallery3d.makeup.adjust;

import android.view.MotionEvent;
import android.view.View;

class LipsTouchBlocker implements View.OnTouchListener
{
	final LipsPanel panel;
	LipsTouchBlocker(LipsPanel p)
	{
		panel = p;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionevent)
	{
		// Returns true to consume every touch, so touches never reach the views beneath the lips
		// seek bar layout.
		return true;
	}
}
