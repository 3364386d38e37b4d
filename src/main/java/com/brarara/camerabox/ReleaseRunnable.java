/*
 * Releases the module's focus manager when run.
 */
package com.brarara.camerabox;

class ReleaseRunnable implements Runnable {
    final PhotoModule owner;

    ReleaseRunnable(PhotoModule photoModule) {
        owner = photoModule;
    }

    @Override
    public void run() {
        this.owner.focusManager.release();
    }
}
