/*
 * Dispatches the status code carried as the "status" int in each message's bundle to controller
 * steps, on the handler's Looper thread. It chains detection success (100) into preview loading
 * and loading (400) into the toggle render, and it sends failures 200 and 300 to loadPreview. A
 * message without the key reads as 0 and falls to default.
 */
package com.brarara.eraser;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class StatusHandler extends Handler {
    final PreviewEraseController owner;

    StatusHandler(PreviewEraseController c) {
        this.owner = c;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.getData().getInt("status")) {
        case 100: // DONE
            // pointsPending must be set here, so that the startToggleTask reached later through
            // 400 actually starts the toggle thread.
            owner.pointsPending = true;
            owner.startPreviewLoad();
            owner.activity.replayAllPoints = true;
            break;
        case 200: // FAIL
            owner.loadPreview(200);
            break;
        case 300: // FAIL
            owner.loadPreview(300);
            break;
        case 400: // DONE loading
            owner.startToggleTask();
            break;
        case 500: // DONE rendering
            owner.updateViews();
            owner.processing = false;
            owner.activity.maskRequested = false;
            break;
        case 600: // DONE writing
            owner.activity.busy = false;
            owner.activity.saveResult();
            break;
        case 700: // OOM
            owner.activity.objectsDetected = false;
            Toast.makeText(owner.activity.getBaseContext(), "手机内存不足，无法移除物体", Toast.LENGTH_SHORT).show();
            break;
        default:
            break;

        }
    }

}
