/*
 * Starts the module's GYHdr process when run.
 */
package com.brarara.camerabox;

class ResumeRunnable implements Runnable {
    final PhotoModule owner;

    ResumeRunnable(PhotoModule photoModule) {
        owner = photoModule;
    }

    @Override
    public void run() {
        this.owner.startGYHdr();
    }
}
