package com.brarara.camerabox;

import android.os.Handler;

public class DelayedRunner {
    private Handler handler;
    private Runnable runnable;

    /**
     * Posts the runnable with no delay, so both handler and runnable must be set before this is
     * called.
     */
    public void runDelayed() {
        this.handler.post(this.runnable);
    }
}
