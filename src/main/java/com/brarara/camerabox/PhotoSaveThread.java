/*
 * Saves captured JPEGs on a worker thread through a queue of at most five requests. enqueue blocks
 * while five are pending, and run takes the head request and saves it outside the lock. The
 * request is removed only after it is saved, so queue size and emptiness include the request being
 * saved. stopAndJoin drains the queue, sets stopped and joins the thread. processAndSave
 * optionally mirrors, blurs and rotates the image, then writes it to the placeholder uri, or
 * deletes that uri if writing fails.
 */
package com.brarara.camerabox;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Location;
import android.net.Uri;

import com.brarara.camera.LibDetectFeature;

import java.util.ArrayList;

class PhotoSaveThread extends Thread {
    /**
     * Guarded by this thread object's monitor, and every change is followed by notifyAll.
     */
    private final ArrayList queue;
    boolean stopped;
    final PhotoModule owner;

    public PhotoSaveThread(PhotoModule photoModule) {
        queue = new ArrayList();
        owner = photoModule;
        start();
    }

    /**
     * Counts the request currently being saved.
     */
    final boolean isQueueFull() {
        boolean full;
        synchronized (this) {
            full = queue.size() >= 5;
        }
        return full;
    }

    /**
     * Waits up to 2000 ms at a time and then checks again, so it also returns after the final
     * removal even if a wake-up is missed.
     */
    public void waitForQueue() {
        synchronized (this) {
            while (!queue.isEmpty()) {
                try {
                    wait(2000);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * The thread is started in the constructor, so requests can be queued right away.
     */
    public void enqueue(byte[] data, Uri uri, String fileName, Location location, int width, int height, int orientation, int facing) {
        PhotoSaveRequest r = new PhotoSaveRequest();
        r.data = data;
        r.uri = uri;
        r.fileName = fileName;
        // The location is copied, so later changes to the caller's object do not affect the save.
        r.location = location != null ? new Location(location) : null;
        r.width = width;
        r.height = height;
        r.orientation = orientation;
        r.facing = facing;
        synchronized (this) {
            // Blocks the caller while five requests are pending, including the one being saved.
            while (queue.size() >= 5) {
                try {
                    wait();
                } catch (InterruptedException e) {
                }
            }
            queue.add(r);
            notifyAll();
        }
    }

    /**
     * stopped is set only after the queue is empty, so requests already queued are still saved.
     */
    public void stopAndJoin() {
        waitForQueue();
        synchronized (this) {
            stopped = true;
            notifyAll();
        }
        try {
            join();
        } catch (InterruptedException e) {
        }
    }

    public void processAndSave(byte[] jpeg, Uri uri, String fileName, Location location, int width, int height, int orientation, int facing) {
        boolean mirror = false;
        // Front camera images are mirrored first and stored with the mirror flag.
        if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            jpeg = BitmapUtils.mirrorJpeg(jpeg, orientation);
            mirror = true;
        }
        if (owner.cameraActivity.cameraController.isFuzzySelected()) {
            // Integer ratio of photo pixels to screen pixels; a 4000 by 3000 photo on a 1920 by
            // 1080 screen gives 12000000 / 2073600 = 5.
            int pixelRatio = (width * height) / (owner.getActivity().displayMetrics.heightPixels * owner.getActivity().displayMetrics.widthPixels);
            // Landscape data is turned upright before blurring: 270 for the front camera, 90 for
            // the back. The matching turn after blurring adds up to 360.
            if (width > height) {
                if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    jpeg = BitmapUtils.rotateJpeg(jpeg, 270, false);
                } else {
                    jpeg = BitmapUtils.rotateJpeg(jpeg, 90, false);
                }
            }
            Bitmap jpegBitmap;
            double aw;
            double ah;
            double dw;
            double dh;
            double dg;
            double wg;
            // A ratio above 1 decodes through decodeSampled with 2; otherwise the full JPEG is
            // decoded.
            if (pixelRatio > 1) {
                jpegBitmap = BitmapUtils.decodeSampled(jpeg, 2);
            } else {
                jpegBitmap = BitmapUtils.decodeJpeg(jpeg);
            }
            // aw is the shorter side and ah the longer side, matching the upright bokeh view.
            if (jpegBitmap.getWidth() > jpegBitmap.getHeight()) {
                aw = jpegBitmap.getHeight();
            } else {
                aw = jpegBitmap.getWidth();
            }
            if (jpegBitmap.getWidth() > jpegBitmap.getHeight()) {
                ah = jpegBitmap.getWidth();
            } else {
                ah = jpegBitmap.getHeight();
            }
            // dw and dh map view coordinates to bitmap pixels, and wg scales the radius by the
            // ratio of the diagonals. A 1500 by 2000 bitmap over a 750 by 1000 view gives dw = dh
            // = 2 and diagonals 2500 / 1250 = 2, so the radius doubles.
            dw = aw / owner.bokehView.getWidth();
            dh = ah / owner.bokehView.getHeight();
            dg = Math.sqrt(Math.pow(owner.bokehView.getWidth(), 2.0d) + Math.pow(owner.bokehView.getHeight(), 2.0d));
            wg = Math.sqrt(Math.pow(jpegBitmap.getWidth(), 2.0d) + Math.pow(jpegBitmap.getHeight(), 2.0d)) / dg;
            LibDetectFeature.FocusBlurEffectByType(jpegBitmap, (int) (owner.bokehView.getCenterX() * dw), (int) (dh * owner.bokehView.getCenterY()), (int) (owner.bokehView.getRadius() * wg), 0);
            if (pixelRatio > 1) {
                // Back to the photo's own size (upright here), which MediaStore records.
                jpegBitmap = Bitmap.createScaledBitmap(jpegBitmap, Math.min(width, height), Math.max(width, height), true);
            }
            // Re-encoded before the bitmap is recycled below, which is safe because the bitmap is
            // no longer read after this.
            jpeg = BitmapUtils.compressToJpeg(jpegBitmap);
            // Reverses the earlier turn: 90 for the front camera and 270 for the back.
            if (width > height) {
                if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    jpeg = BitmapUtils.rotateJpeg(jpeg, 90, false);
                } else {
                    jpeg = BitmapUtils.rotateJpeg(jpeg, 270, false);
                }
            }
            if (jpegBitmap != null && !jpegBitmap.isRecycled()) {
                jpegBitmap.recycle();
            }
        }
        // The entry is written with the original width, height and orientation, plus the mirror
        // flag. On failure the placeholder uri is deleted, not left empty.
        if (CapabilityChecker.updateImage(owner.contentResolver, uri, fileName, location, orientation, jpeg, width, height, mirror)) {
            BitmapUtils.notifyNewPicture(owner.cameraActivity, uri);
        } else {
            CapabilityChecker.deleteImage(owner.contentResolver, uri);
        }
    }

    @Override
    public void run() {
        // The thread exits only when the queue is empty and stopped is set; notifyAll on an empty
        // queue wakes waitForQueue.
        while (true) {
            PhotoSaveRequest r;
            synchronized (this) {
                if (!queue.isEmpty()) {
                    r = (PhotoSaveRequest) queue.get(0);
                } else {
                    notifyAll();
                    if (stopped) {
                        return;
                    }
                    try {
                        wait();
                    } catch (InterruptedException e) {
                    }
                    continue;
                }
            }
            // Runs without the lock so enqueue and isQueueFull are not blocked during a slow save.
            processAndSave(r.data, r.uri, r.fileName, r.location, r.width, r.height, r.orientation, r.facing);
            synchronized (this) {
                // Removing the request and notifying frees a slot for a blocked enqueue.
                queue.remove(0);
                notifyAll();
            }
        }
    }
}
