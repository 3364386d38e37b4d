/*
 * Consumes every touch on the view it is set on; LashAdjustPanel attaches it to the lash seek bar
 * area.
 */
package com.brarara.gallery3d.makeup.effect.adjust;

import android.view.MotionEvent;
import android.view.View;

class LashTouchBlocker implements View.OnTouchListener {
    final LashAdjustPanel panel;

    LashTouchBlocker(LashAdjustPanel panel) {
        this.panel = panel;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true; // 消费触摸事件，防止穿透
    }
    
}
