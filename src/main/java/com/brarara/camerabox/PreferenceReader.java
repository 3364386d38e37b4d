package com.brarara.camerabox;

/** Reads stored camera settings. */
public class PreferenceReader {
	/** The camera id last chosen with the switch button; 0, the back camera, at first. */
	public static int readPreferredCameraId(CameraPreferences prefs) {
		return Integer.parseInt(prefs.getString("pref_camera_id_key", "0"));
	}
}
