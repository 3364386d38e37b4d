/*
 * Hides the panel's guide spot image when a message whose what is 18 arrives. Other messages do
 * nothing, and an image that is already hidden is left alone.
 */
package com.brarara.gallery3d.makeup.adjust;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class HideTipHandler extends Handler {
    final FaceAdjustPanel panel;

    HideTipHandler(FaceAdjustPanel panel) {
        this.panel = panel;
    }
    
    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 18:
                if (panel.guideSpotImage.isShown()) {
                    panel.guideSpotImage.setVisibility(View.GONE);
                }
                break;
        }
    }
}
