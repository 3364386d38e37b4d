/*
 * A text button that cycles through off, auto and on. Each click advances the index and reports
 * the new mode name to the listener, while setFlashMode only shows a mode. The label is the
 * camera_flash string formatted with the mode name.
 */
package com.brarara.camerabox.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/** The flash button: each click moves to the next flash mode and reports it. */
public class FlashSwitcher extends TextView implements View.OnClickListener {
	/**
	 * This order sets the cycle: off to auto to on, then back to off.
	 */
	private static final String[] MODES = {"off", "auto", "on"};
	private OnFlashModeChangedListener listener;
	private int mode;

	public FlashSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setOnFlashModeChangedListener(OnFlashModeChangedListener listener) {
		this.listener = listener;
	}

	/** Shows the stored mode without reporting it. */
	public void setFlashMode(String flashMode) {
		// An unknown name leaves mode unchanged, so the label keeps the previous mode; mode starts
		// at 0, off.
		for (int i = 0; i < MODES.length; i++) {
			if (MODES[i].equals(flashMode)) {
				mode = i;
			}
		}
		setText(getContext().getString(com.geangyun.beautifulcamera.R.string.camera_flash, MODES[mode]));
	}

	@Override
	public void onClick(View v) {
		// Example: mode 2 (on) gives (2+1)%3 = 0, off; setFlashMode updates mode before it is
		// reported.
		setFlashMode(MODES[(mode + 1) % MODES.length]);
		if (listener != null) {
			listener.onFlashModeChanged(MODES[mode]);
		}
	}

	public void hideSwitcher() {
		setVisibility(View.GONE);
	}

	public void showSwitcher() {
		setVisibility(View.VISIBLE);
	}
}
