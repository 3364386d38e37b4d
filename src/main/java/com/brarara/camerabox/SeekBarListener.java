/*
 * Turns beauty slider changes into beauty parameters and requests that the module apply them.
 * Releasing the slider sends a layer message.
 */
package com.brarara.camerabox;

import android.widget.SeekBar;

import com.brarara.gallery3d.filtershow.ui.SeekBarView;

public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final PhotoModule owner;

    public SeekBarListener(PhotoModule photoModule) {
        owner = photoModule;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        owner.beautyParams.progress = progress;
        // Integer division, so progress 47 gives level 9 and 0 to 4 give level 0.
        owner.beautyParams.level = owner.beautyParams.progress / 5;
        ((SeekBarView) seekBar).onProgressUpdated(progress);
        // Keeps at most one pending message 10002 while dragging, so updates are not queued up.
        owner.mainHandler.removeMessages(10002);
        owner.mainHandler.sendEmptyMessage(10002);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Releasing the slider sends layer message 4 once, after removing any pending copy.
        owner.layerHandler.removeMessages(4);
        owner.layerHandler.sendEmptyMessage(4);
    }
}
