package com.brarara.camerabox.ui;

/** The shutter panel is open while the capture-mode menu is closed. */
public interface OnPanelChangeListener {
	void onItemSelected(int item);

	void onPanelToggle(boolean open);

	void onPanelChanged(boolean open);
}
