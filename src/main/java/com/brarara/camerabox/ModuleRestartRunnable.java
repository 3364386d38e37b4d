/*
 * Triggers the module's shutter click when run, so it can be posted for a later capture.
 */
package com.brarara.camerabox;

class ModuleRestartRunnable implements Runnable {
    final PhotoModule owner;

    ModuleRestartRunnable(PhotoModule photoModule) {
        owner = photoModule;
    }

    @Override
    public void run() {
        owner.onShutterButtonClick();
    }
}
