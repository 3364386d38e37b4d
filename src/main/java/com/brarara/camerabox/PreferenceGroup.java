package com.brarara.camerabox;

import java.util.HashMap;
import java.util.Map;

/** The camera settings of the open camera, by key. */
public class PreferenceGroup {
	private final Map<String, ListPreference> preferences = new HashMap<String, ListPreference>();

	public void add(ListPreference preference) {
		preferences.put(preference.getKey(), preference);
	}

	/** Null when the open camera has no such setting. */
	public ListPreference findPreference(String key) {
		return preferences.get(key);
	}
}
