/*
 * Runs after a successful detection and reads the object count from the eraser. If any objects
 * were found, it fetches scaled preview and mask pixels, draws the edge overlay with its tap
 * points, allocates fresh erase flags and posts status 400. With no objects it posts 300, which
 * leads to loadPreview.
 */
package com.brarara.eraser;

import android.os.Bundle;
import android.os.Message;

class PreviewLoadTask implements Runnable {
    final PreviewEraseController owner;

    PreviewLoadTask(PreviewEraseController controller) {
        this.owner = controller;
    }

    @Override
    public void run() {
        // objectCount holds the number of found objects from here on.
        owner.activity.objectCount = owner.eraser.getNumberOfFoundObjects();

        if (owner.activity.objectCount != 0) {
            owner.previewPixels = owner.eraser.getPreviewImage(owner.activity.scaledWidth, owner.activity.scaledHeight);
            owner.maskPixels = owner.eraser.getMaskImage(owner.activity.scaledWidth, owner.activity.scaledHeight);
            owner.drawEdgeOverlay(); // fills in the workspace point list in the
                          // activity
            if (owner.activity.eraseFlags != null) {
                owner.activity.eraseFlags = null;
            }
            // The array has objectCount + 1 slots, so labels 1..objectCount index it directly. New
            // arrays are zero-filled, so every object starts unmarked.
            owner.activity.eraseFlags = new int[owner.activity.objectCount + 1];
            for (int k = 0; k < owner.activity.objectCount; k++) {
                owner.activity.eraseFlags[k] = 0;
            }
            Message statusMessage = owner.handler.obtainMessage();
            Bundle b = new Bundle();
            b.putInt("status", 400); // done loading overlays
            statusMessage.setData(b);
            owner.handler.sendMessage(statusMessage);
        } else { // nothing to remove!
            Message statusMessage = owner.handler.obtainMessage();
            Bundle b = new Bundle();
            b.putInt("status", 300); // failure, no objects
            statusMessage.setData(b);
            owner.handler.sendMessage(statusMessage);
        }
    }
}
