package com.brarara.camerabox;

import android.hardware.Camera;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/** An open camera, as CameraHolder hands it out. */
public class CameraDevice {
	/**
	 * System property naming a JPEG file that stands for the picture when the camera hands over
	 * no data (as Robolectric's camera does).
	 */
	public static final String PICTURE_PROPERTY = "camera.picture";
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

	public void takePicture(Camera.ShutterCallback shutter, final Camera.PictureCallback jpeg) {
		camera.takePicture(shutter, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera c) {
				String file = System.getProperty(PICTURE_PROPERTY);
				if ((data == null || data.length == 0) && file != null) {
					data = readFile(new File(file));
				}
				jpeg.onPictureTaken(data, c);
			}
		});
	}

	private static byte[] readFile(File file) {
		byte[] data = new byte[(int) file.length()];
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			in.readFully(data);
			in.close();
		} catch (IOException e) {
			Log.e("CameraDevice", "cannot read " + file, e);
		}
		return data;
	}
}
