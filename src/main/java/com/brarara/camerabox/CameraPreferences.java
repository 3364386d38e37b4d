package com.brarara.camerabox;

import android.content.Context;
import android.content.SharedPreferences;

/** The camera's own settings (camera id, flash mode), kept apart from the screen settings. */
public class CameraPreferences {
	private final SharedPreferences preferences;

	public CameraPreferences(Context context) {
		preferences = context.getSharedPreferences("camera_preferences", Context.MODE_PRIVATE);
	}

	public String getString(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	public void putString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}
}
