package com.brarara.camerabox;

import android.os.ConditionVariable;

/**
 * Prepares the save side of the module (the uri and save threads) while CameraOpenThread opens
 * the camera; the open thread waits for it before announcing the start.
 */
class ModuleWorker implements Runnable {
	private final PhotoModule owner;
	private final ConditionVariable done = new ConditionVariable();

	ModuleWorker(PhotoModule owner) {
		this.owner = owner;
	}

	public void prepare() {
		done.close();
	}

	public void waitForCompletion() {
		done.block();
	}

	@Override
	public void run() {
		synchronized (owner) {
			if (owner.uriThread == null) {
				owner.uriThread = new MediaUriThread();
			}
			if (owner.saveThread == null) {
				owner.saveThread = new PhotoSaveThread(owner);
			}
		}
		done.open();
	}
}
