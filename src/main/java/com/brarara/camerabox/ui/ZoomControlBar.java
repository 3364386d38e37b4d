/*
 * A slider that reports its position as a zoom index to one listener and stays hidden until that
 * listener is set. setVisibility keeps the requested visibility and applies it only once the bar
 * is wired, so the screen may ask to show the bar early without it appearing.
 */
package com.brarara.camerabox.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** The zoom slider. */
public class ZoomControlBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {
	public interface OnZoomChangedListener {
		void onZoomValueChanged(int index);
	}

	private OnZoomChangedListener listener;
	/** The visibility the screen asks for; the bar takes it only while wired to a zoom. */
	private int requested;

	public ZoomControlBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnSeekBarChangeListener(this);
		// Runs the override: the inflated visibility is recorded as the request and the bar is
		// hidden, since no listener is set yet.
		setVisibility(getVisibility());
	}

	public void setZoomMax(int max) {
		setMax(max);
	}

	public void setZoomIndex(int index) {
		setProgress(index);
	}

	public void setOnZoomChangedListener(OnZoomChangedListener listener) {
		this.listener = listener;
		// Reapplies the last request; a null listener hides the bar again.
		setVisibility(requested);
	}

	@Override
	public void setVisibility(int visibility) {
		requested = visibility;
		super.setVisibility(listener == null ? GONE : visibility);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// fromUser is not checked, so setZoomIndex calls are reported as well as drags.
		if (listener != null) {
			listener.onZoomValueChanged(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
