/*
 * Turns seek bar drags into shadow strength: the label follows every change, and a live render
 * runs during a drag only when the device supports live preview and the bar has moved at least 10%
 * of its range from the drag's start. Release always commits a final render.
 */
package com.brarara.gallery3d.makeup.effect.adjust;

import android.widget.SeekBar;

import com.brarara.gallery3d.fileutils.CapabilityChecker;
import com.brarara.gallery3d.makeup.ui.SeekBarListener;
import com.geangyun.beautifulcamera.R;

class ShadowSeekBarListener implements SeekBarListener {
	final ShadowAdjustPanel panel;

	ShadowSeekBarListener(ShadowAdjustPanel panel) {
		this.panel = panel;
	}

	/**
	 * Stores the progress for the current slot in the selected item's record, then reruns the
	 * effect. The final commit on release passes finalRender = true, so it runs even while busy.
	 */
	private void commitProgress(SeekBar seekBar, boolean finalRender) {
		if (!panel.controller.busy || finalRender) {
			panel.controller.busy = true;
			// record is null before any item is chosen; then only the strength and render run.
			if (panel.record != null) {
				panel.record.setSlotProgress(panel.selectedIndex,
						seekBar.getProgress());
				panel.selectedView.setTag(R.id.shadow_seekbar, panel.record);
			}

			panel.activity.setShadowStrength(seekBar.getProgress());
			panel.controller.runEffectTask(panel.currentShadow, finalRender);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		ShadowAdjustPanel.lastProgress = seekBar.getProgress();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress) {
		panel.hideGuide();
		panel.degreeText.setText(progress + "%");
		if (!CapabilityChecker.supportsLivePreview()) {

		} else if (ShadowAdjustPanel.lastProgress < 0) {

		} else {
			// Distance from the drag's start as a percent of max, e.g. max 100, start 40: at 48 it
			// gives 8 (no render), at 50 it gives 10 (render). lastProgress is not moved after a
			// render.
			int moved = (int) ((Math.abs(progress - ShadowAdjustPanel.lastProgress) * 1d
					/ seekBar.getMax() * 100));
			if (moved < 10) {

			} else {
				commitProgress(seekBar, false);
			}
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		commitProgress(seekBar, true);
		// Back to -1 so progress changes outside a drag never trigger a live render.
		ShadowAdjustPanel.lastProgress = -1;
	}

}
