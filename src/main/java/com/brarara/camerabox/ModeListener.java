package com.brarara.camerabox;

import android.view.View;

/** Takes the capture-mode menu's choices and the switch buttons of the camera screen. */
public interface ModeListener {
	void switchMode(int modeId);

	void onSwitchClicked(View view, int viewId);
}
