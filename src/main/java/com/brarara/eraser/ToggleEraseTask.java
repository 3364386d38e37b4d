/*
 * Marks or unmarks detected objects for erasing and re-renders the preview. It maps a
 * scaled-preview coordinate to an object label through the eraser, flips that object's entry in
 * eraseFlags, hands the flags to the engine and fetches a new scaled output image. The result and
 * the mask are copied into the controller's bitmaps, and status 500 tells StatusHandler to show
 * them. An OutOfMemoryError becomes status 700 instead.
 */
package com.brarara.eraser;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

/**
 * Task to toggle whether detected objects are marked for removal.
 */
class ToggleEraseTask implements Runnable {
    final PreviewEraseController owner;

    ToggleEraseTask(PreviewEraseController c) {
        this.owner = c;
    }

    /**
     * With replayAllPoints set, every point in objectPoints is replayed and a 500 is sent per point; an
     * empty list sends nothing. Otherwise the point (touchX, touchY) is used.
     */
    @Override
    public void run() {
        try {
            if (owner.activity.replayAllPoints) {
                // objectPoints holds the median points added by drawEdgeOverlay; points with a
                // negative coordinate are skipped.
                for (Point point : owner.activity.objectPoints) {
                    if ((point.getX() >= 0) && (point.getY() >= 0)) {
                        int objectIndex = owner.eraser.getObjectLabel(point.getX(), point.getY(),
                                owner.activity.scaledWidth, owner.activity.scaledHeight);
                        // Labels outside 1..objectCount, such as 0, leave all flags unchanged.
                        if ((objectIndex >= 1) && (objectIndex <= owner.activity.objectCount)) {
                            // A flag of 0 becomes 1 and any nonzero flag becomes 0, so a point
                            // replayed twice restores the object's earlier state.
                            owner.activity.eraseFlags[objectIndex] = owner.activity.eraseFlags[objectIndex] != 0 ? 0 : 1;
                            owner.eraser.setArrayOfErasedObjectFlags(owner.activity.eraseFlags);
                            // Only a matched label refreshes previewPixels. Otherwise the image
                            // from the last render, or from PreviewLoadTask, is copied again.
                            owner.previewPixels = owner.eraser.getOutputImage(owner.activity.scaledWidth, owner.activity.scaledHeight,
                                    "YVU420_SEMIPLANAR", owner.filePaths, owner.baseIndex);
                        }
                    }
                    Log.v("Kestrel", "pmH:"
                            + owner.previewBitmap.getHeight() + " pmW:"
                            + owner.previewBitmap.getWidth());
                    // The bitmaps are written and 500 is sent for every point, matched or not, so
                    // one replay can make the handler run updateViews several times.
                    owner.previewBitmap.setPixels(owner.previewPixels, 0, owner.activity.scaledWidth, 0, 0,
                            owner.activity.scaledWidth, owner.activity.scaledHeight);
                    // setPixels needs arrays of at least scaledWidth x scaledHeight entries, which
                    // is the size requested from the engine here and in PreviewLoadTask.
                    owner.maskBitmap.setPixels(owner.maskPixels, 0, owner.activity.scaledWidth, 0, 0, owner.activity.scaledWidth,
                            owner.activity.scaledHeight);

                    Message statusMessage = owner.handler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putInt("status", 500); // done updating render
                    statusMessage.setData(b);
                    owner.handler.sendMessage(statusMessage);
                }
            } else {

                // touchX and touchY of -1, as DetectTask sets them, skip the lookup, and the
                // current pixels are only copied again.
                if ((owner.activity.touchX >= 0) && (owner.activity.touchY >= 0)) {
                    int objectIndex = owner.eraser.getObjectLabel(owner.activity.touchX, owner.activity.touchY,
                            owner.activity.scaledWidth, owner.activity.scaledHeight);
                    if ((objectIndex >= 1) && (objectIndex <= owner.activity.objectCount)) {
                        owner.activity.eraseFlags[objectIndex] = owner.activity.eraseFlags[objectIndex] != 0 ? 0 : 1;
                        owner.eraser.setArrayOfErasedObjectFlags(owner.activity.eraseFlags);
                        owner.previewPixels = owner.eraser.getOutputImage(owner.activity.scaledWidth, owner.activity.scaledHeight,
                                "YVU420_SEMIPLANAR", owner.filePaths, owner.baseIndex);
                    }
                }
                Log.v("Kestrel", "mBaseIndex:"+owner.baseIndex);
                owner.previewBitmap.setPixels(owner.previewPixels, 0, owner.activity.scaledWidth, 0, 0, owner.activity.scaledWidth,
                        owner.activity.scaledHeight);
                owner.maskBitmap.setPixels(owner.maskPixels, 0, owner.activity.scaledWidth, 0, 0, owner.activity.scaledWidth,
                        owner.activity.scaledHeight);
                Log.v("Kestrel", "pmH1:"
                        + owner.previewBitmap.getHeight() + " pmW1:"
                        + owner.previewBitmap.getWidth());
                Message statusMessage = owner.handler.obtainMessage();
                Bundle b = new Bundle();
                b.putInt("status", 500); // done updating render
                statusMessage.setData(b);
                owner.handler.sendMessage(statusMessage);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            ProgressDialogs.dismissDialog(owner.activity.progressDialog);
            Message statusMessage = owner.handler.obtainMessage();
            Bundle b = new Bundle();
            b.putInt("status", 700);
            statusMessage.setData(b);
            owner.handler.sendMessage(statusMessage);
            Log.e("QXT_render", "OOM" + owner.activity.width + "x" + owner.activity.height);
        }

    }
}
