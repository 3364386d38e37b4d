package com.brarara.camerabox;

import android.hardware.Camera;

/** Holds the one open camera of the app. */
public class CameraHolder {
	private static CameraHolder holder;
	private CameraDevice device;

	public static synchronized CameraHolder instance() {
		if (holder == null) {
			holder = new CameraHolder();
		}
		return holder;
	}

	/** Null when the camera cannot be opened, or is in use by the camera screen. */
	public synchronized CameraDevice open(int cameraId) {
		if (device != null) {
			if (device.active) {
				return null;
			}
			if (device.cameraId == cameraId) {
				return device;
			}
			release();
		}
		try {
			device = new CameraDevice(Camera.open(cameraId), cameraId);
		} catch (RuntimeException e) {
			return null;
		}
		return device;
	}

	public synchronized void release() {
		if (device != null) {
			device.camera.release();
			device = null;
		}
	}

	/** Closes the camera now, whoever uses it. */
	public synchronized void forceRelease() {
		release();
	}

	/** Facing and sensor orientation of camera {@code cameraId}; a back camera when unknown. */
	public static Camera.CameraInfo getCameraInfo(int cameraId) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		if (cameraId < Camera.getNumberOfCameras()) {
			Camera.getCameraInfo(cameraId, info);
		}
		return info;
	}
}
