/*
 * Runs the capability checker's cleanup once the owning message queue goes idle.
 */
package com.brarara.camerabox;

import android.os.MessageQueue;

class IdleCleanupHandler implements MessageQueue.IdleHandler {
    final PhotoModule owner;

    IdleCleanupHandler(PhotoModule photoModule) {
        owner = photoModule;
    }

    @Override
    public boolean queueIdle() {
        CapabilityChecker.cleanup();
        // Returning false unregisters the handler, so each registration cleans up only once.
        return false;
    }
}
