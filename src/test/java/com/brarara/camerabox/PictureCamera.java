// Stand-in for the device's camera sensor: Robolectric's camera, whose pictures carry no data,
// hands over the JPEG file named by the camera.picture system property as each picture it takes.
package com.brarara.camerabox;

import android.hardware.Camera;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class PictureCamera extends ShadowCamera {
	public static final String PICTURE_PROPERTY = "camera.picture";

	@Implementation
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, final Camera.PictureCallback jpeg) {
		super.takePicture(shutter, raw, jpeg == null ? null : new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				String file = System.getProperty(PICTURE_PROPERTY);
				try {
					jpeg.onPictureTaken(file == null ? data : Files.readAllBytes(Paths.get(file)), camera);
				} catch (IOException e) {
					throw new IllegalStateException("cannot read " + file, e);
				}
			}
		});
	}
}
