/*
 * Forwards a selected mode id to the module's mode-switch handler as the message code.
 */
package com.brarara.camerabox;

import com.brarara.camerabox.ui.OnModeSelectedListener;

class MessageDispatchListener implements OnModeSelectedListener {
    final PhotoModule owner;

    MessageDispatchListener(PhotoModule photoModule) {
        owner = photoModule;
    }

    @Override
    public void onModeSelected(int modeId) {
        // Removing a pending message with the same id first means rapid repeats of one mode cause
        // a single switch.
        owner.modeSwitchHandler.removeMessages(modeId);
        owner.modeSwitchHandler.sendEmptyMessage(modeId);
    }
}
