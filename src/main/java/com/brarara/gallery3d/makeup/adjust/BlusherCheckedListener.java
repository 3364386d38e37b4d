package com.brarara.gallery3d.makeup.adjust;

import android.widget.CompoundButton;

class BlusherCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final FaceAdjustPanel panel;

    BlusherCheckedListener(FaceAdjustPanel fap) {
        panel = fap;
    }

    @Override
    public void onCheckedChanged(CompoundButton ctb, boolean checked) {
        // No id has a case, so every checked change does nothing.
        switch (ctb.getId()) {
            default:
                break;
        }
    }
}
