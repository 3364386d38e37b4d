/*
 * Receives check-state changes for the face adjust panel, but the switch has only a default
 * branch, so every change leaves the panel as it was.
 */
package com.brarara.gallery3d.makeup.adjust;

import android.widget.CompoundButton;

class BlusherCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final FaceAdjustPanel panel;

    BlusherCheckedListener(FaceAdjustPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        switch (button.getId()) {
            default:
                break;
        }
    }
}
