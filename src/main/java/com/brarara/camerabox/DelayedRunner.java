/*
 * Keeps a handler and a runnable together so the runnable can later be queued on that handler's
 * thread.
 */
package com.brarara.camerabox;

import android.os.Handler;

public class DelayedRunner {
    private Handler handler;
    private Runnable runnable;

    public DelayedRunner(Handler handler, Runnable runnable) {
        this.handler = handler;
        this.runnable = runnable;
    }

    /** Posts the runnable with no delay. */
    public void runDelayed() {
        this.handler.post(this.runnable);
    }
}
