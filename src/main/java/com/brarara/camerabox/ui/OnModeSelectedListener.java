/*
 * ModuleArcMenu tells it the mode id parsed from the tapped item's tag.
 */
package com.brarara.camerabox.ui;

public interface OnModeSelectedListener {
	void onModeSelected(int modeId);
}
