package com.brarara.camerabox;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.geangyun.beautifulcamera.R;

/** The settings popup of the camera screen, opened with the settings button. */
public class SettingsManager {
	/** The screen settings ("pref_setting"), as last loaded. */
	public static SharedPreferences current;
	private final View settingButton;
	private final View panel;

	public static SharedPreferences load(Context context, String name) {
		return context.getSharedPreferences(name == null ? "pref_setting" : name, Context.MODE_PRIVATE);
	}

	public SettingsManager(CameraActivity activity, View.OnClickListener buttonListener) {
		settingButton = activity.findViewById(R.id.btn_settingswitch);
		settingButton.setOnClickListener(buttonListener);
		panel = activity.findViewById(R.id.control_panel);
	}

	public View getSettingButton() {
		return settingButton;
	}

	public boolean isShowing() {
		return panel.getVisibility() == View.VISIBLE;
	}

	public void show() {
		panel.setVisibility(View.VISIBLE);
	}

	public void hide(boolean animate) {
		dismiss(animate);
	}

	public void dismiss(boolean animate) {
		panel.setVisibility(View.GONE);
	}

	/** The popup sits on the bottom bar, so it goes when the bar goes. */
	public void onBottomHidden() {
		dismiss(false);
	}

	/** Nothing comes back with the bottom bar: the popup opens again only from its button. */
	public void onBottomShown() {
	}
}
