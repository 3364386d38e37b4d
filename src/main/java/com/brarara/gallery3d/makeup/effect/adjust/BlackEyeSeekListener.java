/*
 * Turns movement of the dark-eye bar into effect updates. Every change refreshes the percent
 * label. During a drag, on devices with realtime preview, the effect is reapplied once the bar is
 * at least 10% of its range away from the last applied value. Releasing the bar always applies the
 * final value and resets lastProgress to -1, which ends realtime updates.
 */
package com.brarara.gallery3d.makeup.effect.adjust;

import android.widget.SeekBar;

import com.brarara.gallery3d.fileutils.CapabilityChecker;
import com.brarara.gallery3d.makeup.ui.SeekBarListener;

class BlackEyeSeekListener implements SeekBarListener {
	final BlackEyeAdjustPanel panel;

	BlackEyeSeekListener(BlackEyeAdjustPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		BlackEyeAdjustPanel.lastProgress = seekBar.getProgress();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress) {
		double max = seekBar.getMax();
		double value = seekBar.getProgress();
		// The percentage is truncated to an int: with max 200 and progress 75 the label reads 37%.
		int percent = (int) (value / max * 100);
		String progressText = percent + "%";

		panel.degreeText.setText(progressText);
		if (CapabilityChecker.supportsRealtimePreview() && BlackEyeAdjustPanel.lastProgress >= 0) {
			// With max 100, a last value of 40 and progress 51, the interval is 11, so the effect
			// is reapplied; at 49 it is 9 and nothing happens.
			int interval = (int) (Math.abs(progress - BlackEyeAdjustPanel.lastProgress) * 1.0 / seekBar
					.getMax() * 100);
			if (interval >= 10) {
				panel.applyProgress(seekBar, false);
			}
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		panel.applyProgress(seekBar, true);
		BlackEyeAdjustPanel.lastProgress = -1;
	}
}
