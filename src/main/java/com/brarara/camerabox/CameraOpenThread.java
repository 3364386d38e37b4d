/*
 * Opens the camera off the main thread and reports progress to the module's main handler as
 * numbered messages. The constructor prepares the module worker and starts it on its own thread,
 * but the caller must still start this thread. run opens the device, reads its parameters, waits
 * for cameraOpened, sets up capabilities and focus, and then waits for the worker before sending
 * the later messages. cancel is checked between the stages, so a cancelled open stops at the next
 * checkpoint and sends no further messages.
 */
package com.brarara.camerabox;

import android.os.SystemClock;

class CameraOpenThread extends Thread {
    final PhotoModule owner;
    private volatile boolean cancelled;

    public CameraOpenThread(PhotoModule photoModule) {
        this.owner = photoModule;
        // The worker is created once and reused when the module is opened again.
        if (this.owner.moduleWorker == null) {
            this.owner.moduleWorker = new ModuleWorker(this.owner);
        }
        this.owner.moduleWorker.prepare();
        new Thread(this.owner.moduleWorker).start();
    }

    public void cancel() {
        this.cancelled = true;
    }

    @Override
    public void run() {
        try {
            if (this.cancelled) {
                return;
            }
            // The device handle is published on the module before any message about it is sent.
            this.owner.cameraDevice = BitmapUtils.openCamera(this.owner.cameraActivity, this.owner.cameraId);
            this.owner.cameraDevice.setActive(true);
            // Message 203 is sent only when sensors are enabled, before the parameters are read.
            if (this.owner.cameraActivity.sensorEnabled) {
                this.owner.mainHandler.sendEmptyMessage(203);
            }
            this.owner.parameters = this.owner.cameraDevice.getParameters();
            // Missing parameters are reported as a camera failure, message 12.
            if (this.owner.parameters == null) {
                throw new CameraException();
            }
            // Blocks this thread until cameraOpened is opened elsewhere.
            this.owner.cameraOpened.block();
            this.owner.initializeCapabilities();
            if (this.owner.focusManager == null) {
                this.owner.initializeFocusManager();
            }
            this.owner.focusManager.initialize();
            this.owner.focusManager.resetFocus();
            if (this.cancelled) {
                return;
            }
            // Message 9 goes out before this thread waits for the worker, and message 10 only
            // after the worker has finished.
            this.owner.mainHandler.sendEmptyMessage(9);
            this.owner.moduleWorker.waitForCompletion();
            if (this.cancelled) {
                return;
            }
            this.owner.setPostViewCallback(true);
            this.owner.mainHandler.sendEmptyMessage(10);
            this.owner.cameraStartTime = SystemClock.uptimeMillis();
            this.owner.mainHandler.sendEmptyMessage(5);
        } catch (StorageException e) {
            this.owner.mainHandler.sendEmptyMessage(11);
        } catch (CameraException e) {
            this.owner.mainHandler.sendEmptyMessage(12);
        }
    }
}
