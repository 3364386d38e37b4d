/*
 * Binds each direct CheckBox child to a boolean in the "pref_setting" preferences, named by the
 * box's tag. After inflation each box takes its stored value, or true when none is stored, and
 * then starts listening. Each change is written at once and, inside CameraActivity, makes the
 * screen reload its settings.
 */
package com.brarara.camerabox.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.brarara.camerabox.CameraActivity;
import com.brarara.camerabox.SettingsManager;

/**
 * The settings popup's content: each CheckBox child is tagged with its key in the "pref_setting"
 * preferences, which the camera screen reloads on a change.
 */
public class ControlPanel extends LinearLayout implements CompoundButton.OnCheckedChangeListener {
	public ControlPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private SharedPreferences prefs() {
		return SettingsManager.load(getContext(), null);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only direct children are scanned, so a box nested in another layout is not bound. The
		// listener is set after setChecked, so loading a stored value neither writes it back nor
		// reloads.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof CheckBox) {
				((CheckBox) child).setChecked(prefs().getBoolean((String) child.getTag(), true));
				((CheckBox) child).setOnCheckedChangeListener(this);
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		// commit writes synchronously, so loadConfig below already reads the new value.
		prefs().edit().putBoolean((String) button.getTag(), checked).commit();
		// In any other context the value is only stored.
		if (getContext() instanceof CameraActivity) {
			((CameraActivity) getContext()).loadConfig(null);
		}
	}
}
