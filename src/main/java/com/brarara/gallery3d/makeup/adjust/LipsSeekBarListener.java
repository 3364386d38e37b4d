package com.brarara.gallery3d.makeup.adjust;

import android.widget.SeekBar;

import com.brarara.gallery3d.fileutils.CapabilityChecker;
import com.brarara.gallery3d.makeup.ui.SeekBarListener;
import com.geangyun.beautifulcamera.R;

class LipsSeekBarListener implements SeekBarListener
{
	final LipsPanel panel;
	LipsSeekBarListener(LipsPanel p)
	{
		panel = p;
	}

	@Override
	public void onStartTrackingTouch(SeekBar sb)
	{
		panel.lastProgress = sb.getProgress();
	}

	@Override
	public void onStopTrackingTouch(SeekBar sb)
	{
		panel.onSeekChanged(sb, true);
		// Back to -1, so progress changes made outside a touch are not applied live.
		panel.lastProgress = -1;
	}

	@Override
	public void onProgressChanged(SeekBar sb, int p)
	{
		switch (sb.getId())
		{
		case R.id.adjust_lips_seekbar:
			panel.lipsDegreeText.setText("" + p + "%");
			break;
		case R.id.adjust_teeth_seekbar:
			panel.teethDegreeText.setText("" + p + "%");
			break;
		}
		// Apply while dragging only after a change of at least 10 percent
		boolean canDrag = false;
		// Example with max 100: a drag from 40 to 52 is 12 percent and is applied, while 40 to 48
		// is only 8 percent and is not. onSeekChanged then moves the baseline to 52.
		if (CapabilityChecker.supportsRealtimePreview() && panel.lastProgress >= 0)
		{
			int tempProgress = Math.abs(p - panel.lastProgress);
			int diffPercent = (int) ((1.0 * tempProgress / sb.getMax()) * 100);
			if (diffPercent >= 10)
			{
				canDrag = true;
			}
		}
		if (canDrag)
		{
			panel.onSeekChanged(sb, false);
		}
	}
}
