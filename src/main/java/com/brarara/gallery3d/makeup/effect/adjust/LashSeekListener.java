/*
 * Applies lash strength from the seek bar. The label follows every change. During a drag on
 * devices with realtime preview, the current lash is reapplied once the bar is at least 10% of its
 * range away from where the drag began. Release always applies the final value. Each apply stores
 * the progress on the selected thumbnail and in the activity before reapplying currentTag.
 */
package com.brarara.gallery3d.makeup.effect.adjust;

import android.widget.SeekBar;

import com.brarara.gallery3d.fileutils.CapabilityChecker;
import com.brarara.gallery3d.makeup.ui.SeekBarListener;
import com.geangyun.beautifulcamera.R;

class LashSeekListener implements SeekBarListener {
    final LashAdjustPanel panel;

    LashSeekListener(LashAdjustPanel panel) {
        this.panel = panel;
    }

    /**
     * 应用SeekBar进度对应效果
     * <p>
     * 应用SeekBar进度对应效果，并在选中的缩略图存储SeekBar的进度值
     * </p>
     * 
     * @param seekBar
     *            本SeekBar，用以获取进度值
     * @param updateHint
     *            更新效果的标记
     */
    private void applyProgress(SeekBar seekBar, boolean updateHint) {
        // Drag updates wait while busy is set; the final update on release goes through anyway.
        if (!panel.controller.busy || updateHint) {
        	panel.controller.busy = true;
            if (panel.selectedView != null) {
				// Storing the value on the thumbnail lets LashItemClickListener restore it when
				// this lash is picked again.
				panel.selectedView.setTag(R.id.lash_sb_record, seekBar.getProgress()); //保存睫毛进度
			}
            panel.activity.setLashStrength(seekBar.getProgress());
            panel.controller.applyEffect(panel.currentTag, updateHint);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    	LashAdjustPanel.lastProgress = seekBar.getProgress();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int value) {
    	// The label shows the raw value with a percent sign, with no conversion against the bar's
    	// maximum.
    	panel.degreeText.setText(value + "%");
        if (CapabilityChecker.supportsRealtimePreview() && LashAdjustPanel.lastProgress >= 0) {
            // lastProgress is set only when a drag starts. With max 100 and a start at 40, a value
            // of 52 gives 12 and applies, while 49 gives 9 and does not. Past that point every
            // change tries to apply, limited only by busy.
            int interval = (int) ((Math.abs(value - LashAdjustPanel.lastProgress) * 1.0)
                    / seekBar.getMax() * 100);
            if (interval >= 10) {
                applyProgress(seekBar, false);
            }

        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        applyProgress(seekBar, true);
        LashAdjustPanel.lastProgress = -1;
    }
}
