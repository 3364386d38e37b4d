/*
 * Writes the full-size output for the base file to activity.baseFilePath when objects were
 * detected, storing the engine's return value in saveErrorCode. It always posts status 600, so the
 * handler clears busy and calls saveResult.
 */
package com.brarara.eraser;

import android.os.Bundle;
import android.os.Message;

/**
 * Task to persist the render to a file.
 */
class WriteOutputTask implements Runnable {
    final PreviewEraseController owner;

    WriteOutputTask(PreviewEraseController controller) {
        this.owner = controller;
    }

    @Override
    public void run() {

        if (owner.activity.objectsDetected) {// 已识别出运动物体
            owner.activity.saveErrorCode = owner.eraser.writeOutputImage(owner.width, owner.height, "YVU420_SEMIPLANAR",
                    owner.activity.baseFilePath, owner.filePaths, owner.baseIndex);
        }

        Message statusMessage = owner.handler.obtainMessage();
        Bundle b = new Bundle();
        b.putInt("status", 600); // done writing out file
        statusMessage.setData(b);
        owner.handler.sendMessage(statusMessage);

    }
}
