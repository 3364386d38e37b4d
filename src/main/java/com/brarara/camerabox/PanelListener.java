/*
 * Reacts to the filter panel. Selecting an item applies that filter and plays a sound when the arc
 * menu accepts it, and every selection restarts a three-second timer. Opening or closing the panel
 * toggles the fuzzy flag, the filter bar and the shutter button's look.
 */
package com.brarara.camerabox;

import com.brarara.camerabox.ui.OnPanelChangeListener;
import com.geangyun.beautifulcamera.R;

class PanelListener implements OnPanelChangeListener {
    final PhotoModule owner;

    PanelListener(PhotoModule photoModule) {
        owner = photoModule;
    }

    @Override
    public void onItemSelected(int item) {
        // Message 339 is resent, the filter applied and sound 6 played only when selectItem
        // returns true.
        if (owner.cameraActivity.getModuleArcMenu().selectItem(item)) {
            owner.mainHandler.removeMessages(339);
            owner.mainHandler.sendEmptyMessage(339);
            owner.filterController.applyFilter(item);
            owner.playSound(6);
        }
        // Message 202 is rescheduled on every call, so it fires 3000 ms after the last selection.
        owner.mainHandler.removeMessages(202);
        owner.mainHandler.sendEmptyMessageDelayed(202, 3000);
    }

    @Override
    public void onPanelToggle(boolean panelOpen) {
        if (panelOpen) {
            owner.panelOpenTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onPanelChanged(boolean panelOpen) {
        // Fuzzy mode is on exactly while the panel is closed.
        owner.fuzzyEnabled = !panelOpen;
        // The filter bar stays as it is in mode 6 or while the filter is locked.
        if (!(owner.cameraActor.getModeId() == 6 || owner.filterLocked)) {
            if (owner.fuzzyEnabled) {
                owner.cameraActivity.cameraController.updateFilterBar("FITLTER_VISIBLE");
            } else {
                owner.cameraActivity.cameraController.updateFilterBar("FITLTER_INVISIBLE");
            }
        }
        owner.panelStateChanged = true;
        if (panelOpen) {
            owner.cameraActivity.getModuleArcMenu().setOpen(panelOpen);
        }
        // The tag is set to "1" whether the panel opened or closed.
        owner.cameraActivity.getShutterSwitcher().setTag("1");
        if (panelOpen) {
            owner.cameraActivity.resumeShutter();
            owner.cameraActivity.getShutterSwitcher().setBackgroundResource(R.drawable.btn_camera_up_selector);
            return;
        }
        owner.cameraActivity.hideShutter();
        owner.cameraActivity.getShutterSwitcher().setBackgroundResource(R.drawable.btn_camera_down_selector);
    }
}
