/*
 * Runs object detection off the caller's thread. On a repeat run it first releases the previous
 * engine and bitmaps and creates fresh ones. It then builds a new ObjectEraser2App, initializes it
 * from the controller's size, format, file count and pass mode, and detects over filePaths against
 * baseIndex. It reports status 100 to the controller's handler when the failure code is 0, or 200
 * otherwise, and StatusHandler reacts to 100 by starting PreviewLoadTask.
 */
package com.brarara.eraser;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.jalravik.app.objeraser2.ObjectEraser2App;
import com.brarara.pluginFramework.util.PluginLog;

/**
 * Task to perform detection of foreground objects within the current scene.
 */
class DetectTask implements Runnable {
    final PreviewEraseController owner;

    DetectTask(PreviewEraseController controller) {
        this.owner = controller;
    }

    @Override
    public void run() {

        // A non-null eraser means an earlier detection ran. release recycles all three bitmaps, so
        // they are recreated at the scaled size here. Touch coordinates go back to -1, so
        // ToggleEraseTask's touch branch skips the label lookup.
        if (owner.eraser != null) {
            Log.e("mMorphoObjEraser2JNI", "mMorphoObjEraser2JNI!=null");
            owner.release();
            owner.activity.touchX = -1;
            owner.activity.touchY = -1;
            owner.previewBitmap = Bitmap.createBitmap(owner.activity.scaledWidth,
                    owner.activity.scaledHeight, Bitmap.Config.ARGB_8888);
            owner.maskBitmap = Bitmap.createBitmap(owner.activity.scaledWidth,
                    owner.activity.scaledHeight, Bitmap.Config.ARGB_8888);
            owner.edgeBitmap = Bitmap.createBitmap(owner.activity.scaledWidth,
                    owner.activity.scaledHeight, Bitmap.Config.ARGB_8888);
        }
        owner.eraser = new ObjectEraser2App();
        Log.e("mMorphoObjEraser2JNI", "mMorphoObjEraser2JNI--initialize");
        owner.eraser.initialize(owner.width, owner.height,
                owner.chromaFormat, owner.filePaths.length, owner.passMode);
        owner.eraser.detect(owner.filePaths, owner.baseIndex);

        // Only 0 counts as success; any other code, positive or negative, is reported as 200.
        int errorCode = owner.eraser.getFailureCode();
        PluginLog.d("ObjEraser2App", "Failure code: " + errorCode);

        Message statusMessage = owner.handler.obtainMessage();
        Bundle b = new Bundle();
        if (errorCode == 0) {
            b.putInt("status", 100); // DONE
            // objectsDetected mirrors the detection result, so a failed detection never writes output.
            owner.activity.objectsDetected = true;
        } else {
            b.putInt("status", 200); // FAIL
            owner.activity.objectsDetected = false;
        }

        statusMessage.setData(b);

        owner.handler.sendMessage(statusMessage);

    }
}
