/*
 * Starts face detection on the module when run on a handler.
 */
package com.brarara.camerabox;

class ModuleStartRunnable implements Runnable {
    final PhotoModule owner;

    ModuleStartRunnable(PhotoModule photoModule) {
        owner = photoModule;
    }

    @Override
    public void run() {
        this.owner.startFaceDetection();
    }
}
