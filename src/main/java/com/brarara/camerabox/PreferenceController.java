package com.brarara.camerabox;

import com.brarara.camerabox.ui.ControlPanel;

/** Connects the camera settings to their controls and hands changes to the module. */
public class PreferenceController {
	protected CameraActivity owner;
	protected ControlPanel panel;
	protected PreferenceGroup preferenceGroup;

	public PreferenceController(CameraActivity owner, ControlPanel panel) {
		this.owner = owner;
		this.panel = panel;
	}

	public void initialize(PreferenceGroup group) {
		preferenceGroup = group;
	}

	protected void setCameraId(int cameraId) {
	}

	/** A setting took a new value: the module applies it to the camera. */
	public void onSettingChanged(ListPreference preference) {
		((PhotoModule) owner.cameraMode).onSettingChanged(preference);
	}
}
