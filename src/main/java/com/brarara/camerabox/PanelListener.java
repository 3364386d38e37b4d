package com.brarara.camerabox;

import com.brarara.camerabox.ui.OnPanelChangeListener;
import com.geangyun.beautifulcamera.R;

class PanelListener implements OnPanelChangeListener {
    final PhotoModule owner;

    PanelListener(PhotoModule photoModule) {
        owner = photoModule;
    }

    @Override
    public void onItemSelected(int i) {
        // The filter, message 339 and sound are applied only when the arc menu accepts the item.
        if (owner.cameraActivity.getModuleArcMenu().selectItem(i)) {
            owner.mainHandler.removeMessages(339);
            owner.mainHandler.sendEmptyMessage(339);
            owner.filterController.applyFilter(i);
            owner.playSound(6);
        }
        // Each selection moves message 202 to 3000 ms from now, which restarts that countdown.
        owner.mainHandler.removeMessages(202);
        owner.mainHandler.sendEmptyMessageDelayed(202, 3000);
    }

    @Override
    public void onPanelToggle(boolean pannelOpen) {
        if (pannelOpen) {
            owner.panelOpenTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onPanelChanged(boolean pannelOpen) {
        // Fuzzy mode follows the panel: it is on while the panel is closed.
        owner.fuzzyEnabled = !pannelOpen;
        // Filter visibility is left unchanged in mode 6 and while the filter is locked.
        if (!(owner.cameraActor.getModeId() == 6 || owner.filterLocked)) {
            if (owner.fuzzyEnabled) {
                owner.cameraActivity.cameraController.updateFilterBar("FITLTER_VISIBLE");
            } else {
                owner.cameraActivity.cameraController.updateFilterBar("FITLTER_INVISIBLE");
            }
        }
        owner.panelStateChanged = true;
        if (pannelOpen) {
            owner.cameraActivity.getModuleArcMenu().setOpen(pannelOpen);
        }
        // The shutter switcher is tagged "1" in both states. An open panel restores the shutter
        // and a closed panel hides it.
        owner.cameraActivity.getShutterSwitcher().setTag("1");
        if (pannelOpen) {
            owner.cameraActivity.resumeShutter();
            owner.cameraActivity.getShutterSwitcher().setBackgroundResource(R.drawable.btn_camera_up_selector);
            return;
        }
        owner.cameraActivity.hideShutter();
        owner.cameraActivity.getShutterSwitcher().setBackgroundResource(R.drawable.btn_camera_down_selector);
    }
}
