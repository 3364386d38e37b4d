package com.brarara.gallery3d.filtershow.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** A slider that also tells its value to accessibility services. */
public class SeekBarView extends SeekBar {
	public SeekBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgressValue(int value) {
		setProgress(value);
		onProgressUpdated(value);
	}

	public void onProgressUpdated(int value) {
		setContentDescription(String.valueOf(value));
	}
}
