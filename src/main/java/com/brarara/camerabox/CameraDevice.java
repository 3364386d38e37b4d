package com.brarara.camerabox;

import android.hardware.Camera;

/** An open camera, as CameraHolder hands it out. */
public class CameraDevice {
	public final Camera camera;
	public final int cameraId;
	boolean active;

	CameraDevice(Camera camera, int cameraId) {
		this.camera = camera;
		this.cameraId = cameraId;
	}

	/** Marks the device in use by the module; CameraHolder hands it to no one else meanwhile. */
	public void setActive(boolean active) {
		this.active = active;
	}

	public Camera.Parameters getParameters() {
		return camera.getParameters();
	}

	public void setPreviewCallback(Camera.PreviewCallback callback) {
		camera.setPreviewCallback(callback);
	}

	public void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback jpeg) {
		camera.takePicture(shutter, null, jpeg);
	}
}
