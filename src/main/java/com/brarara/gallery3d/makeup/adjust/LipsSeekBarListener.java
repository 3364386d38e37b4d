/*
 * Drives the lips and teeth sliders of LipsPanel. Each move updates the percent label, and the end
 * of a drag always runs the effect. Moves during a drag run it only on devices that support
 * realtime preview.
 */
package com.brarara.gallery3d.makeup.adjust;

import android.widget.SeekBar;

import com.brarara.gallery3d.fileutils.CapabilityChecker;
import com.brarara.gallery3d.makeup.ui.SeekBarListener;
import com.geangyun.beautifulcamera.R;

class LipsSeekBarListener implements SeekBarListener
{
	final LipsPanel panel;
	LipsSeekBarListener(LipsPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
		panel.lastProgress = seekBar.getProgress();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		panel.onSeekChanged(seekBar, true);
		panel.lastProgress = -1;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress)
	{
		switch (seekBar.getId())
		{
		case R.id.adjust_lips_seekbar:
			panel.lipsDegreeText.setText("" + progress + "%");
			break;
		case R.id.adjust_teeth_seekbar:
			panel.teethDegreeText.setText("" + progress + "%");
			break;
		}
		// Apply while dragging only after a change of at least 10 percent
		boolean canDrag = false;
		// Example with max 100 and a drag start of 40: progress 52 is a change of 12 percent, so
		// the effect runs, while 48 would not. onSeekChanged then stores the new progress, so the
		// next step is measured from there. A value below 0 means no drag is under way.
		if (CapabilityChecker.supportsRealtimePreview() && panel.lastProgress >= 0)
		{
			int change = Math.abs(progress - panel.lastProgress);
			int diffPercent = (int) ((1.0 * change / seekBar.getMax()) * 100);
			if (diffPercent >= 10)
			{
				canDrag = true;
			}
		}
		if (canDrag)
		{
			panel.onSeekChanged(seekBar, false);
		}
	}
}
