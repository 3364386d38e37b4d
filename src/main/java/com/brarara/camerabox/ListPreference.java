package com.brarara.camerabox;

/** One camera setting: its stored value and the values it may take. */
public class ListPreference {
	private final String key;
	private final CameraPreferences prefs;
	private final String defaultValue;
	private final CharSequence[] entryValues;

	public ListPreference(String key, CameraPreferences prefs, String defaultValue, CharSequence[] entryValues) {
		this.key = key;
		this.prefs = prefs;
		this.defaultValue = defaultValue;
		this.entryValues = entryValues;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return prefs.getString(key, defaultValue);
	}

	public void setValue(String value) {
		prefs.putString(key, value);
	}

	/** -1 when value is not one of the entry values. */
	public int findIndexOfValue(String value) {
		for (int i = 0; i < entryValues.length; i++) {
			if (entryValues[i].toString().equals(value)) {
				return i;
			}
		}
		return -1;
	}

	public CharSequence[] getEntryValues() {
		return entryValues;
	}
}
