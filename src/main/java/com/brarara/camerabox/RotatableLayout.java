package com.brarara.camerabox;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A frame whose content turns with the device when the GL root draws the camera. */
public class RotatableLayout extends FrameLayout {
	public RotatableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOrientation(int degrees) {
		setRotation(degrees);
	}
}
