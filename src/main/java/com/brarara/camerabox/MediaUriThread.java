/*
 * Creates placeholder media entries on its own thread, one request at a time. request records the
 * size and time and wakes run, which deletes any uri left unclaimed and inserts a new entry.
 * takeUri blocks until that work is done and hands the uri over. finish ends the loop and deletes
 * an unclaimed uri.
 */
package com.brarara.camerabox;

import android.content.ContentResolver;
import android.net.Uri;

class MediaUriThread extends Thread {
    /**
     * True from request until run has inserted the entry; takeUri waits on it.
     */
    private boolean busy;
    private ContentResolver resolver;
    private long timestamp;
    private Uri uri;
    private int width;
    private int height;
    boolean finished;
    private String fileName;

    public MediaUriThread() {
        start();
    }

    private void insertMediaEntry() {
        this.fileName = BitmapUtils.createJpegName(this.timestamp);
        this.uri = CapabilityChecker.newImage(this.resolver, this.fileName, this.timestamp, this.width, this.height);
    }

    private void deleteUri() {
        if (this.uri != null) {
            CapabilityChecker.deleteImage(this.resolver, this.uri);
            this.uri = null;
        }
    }

    /**
     * Clearing uri hands ownership to the caller, so run and finish no longer delete it; if no
     * request was made, this returns null.
     */
    public synchronized Uri takeUri() {
        while (this.busy) {
            try {
                wait();
            } catch (InterruptedException e) {
            }
        }
        Uri u = this.uri;
        this.uri = null;
        return u;
    }

    public synchronized void request(ContentResolver resolver, long time, int width, int height, int cameraFacing) {
        // Width and height are swapped twice in total, so when cameraFacing % 180 is 0 they are
        // stored as passed. Otherwise they are stored swapped; for example 1920 by 1080 with a
        // value of 90 is stored as 1080 by 1920.
        if (cameraFacing % 180 == 0) {
            int x = width;
            width = height;
            height = x;
        }
        this.busy = true;
        this.resolver = resolver;
        this.timestamp = time;
        this.width = height;
        this.height = width;
        notifyAll();
    }

    public synchronized String getFileName() {
        return this.fileName;
    }

    public synchronized void finish() {
        this.finished = true;
        notifyAll();
    }

    /**
     * The monitor is held throughout, and wait releases it so request, takeUri and finish can
     * enter.
     */
    @Override
    public synchronized void run() {
        while (!this.finished) {
            if (this.busy) {
                // An entry nobody took before the next request is deleted, not left behind.
                deleteUri();
                insertMediaEntry();
                this.busy = false;
                notifyAll();
            } else {
                try {
                    wait();
                } catch (InterruptedException e) {
                }
            }
        }
        // On finish, a uri that was never taken is removed.
        deleteUri();
    }
}
