/*
 * Refreshes the activity's shutter controller when run.
 */
package com.brarara.camerabox;

class UpdateRunnable implements Runnable {
    final PhotoModule owner;

    UpdateRunnable(PhotoModule photoModule) {
        owner = photoModule;
    }

    @Override
    public void run() {
        this.owner.cameraActivity.getShutterController().refresh();
    }
}
