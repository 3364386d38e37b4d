package com.brarara.camerabox;

import android.view.View;

/**
 * The shutter panel: the capture-mode menu that the shutter-mode button opens over the shutter,
 * and the shutter button itself.
 */
public class ShutterManager {
	private final CameraActivity activity;
	private ShutterListener listener;
	private boolean locked;

	public ShutterManager(CameraActivity activity) {
		this.activity = activity;
	}

	public boolean isShowing() {
		return activity.getModuleArcMenu().isExpanded();
	}

	public void show(boolean animate) {
		activity.cameraController.toggleArcMenu(true);
	}

	public void hide(boolean animate) {
		activity.cameraController.toggleArcMenu(false);
	}

	/** Closes the menu and brings the shutter back for the capture. */
	public void showCaptureLayer(boolean animate) {
		hide(animate);
		activity.showShutter();
	}

	public void setListener(ShutterListener listener) {
		this.listener = listener;
	}

	public void init() {
		activity.getShutterButton().setOnShutterButtonListener(listener);
	}

	public View getModeView() {
		return activity.getShutterModeButton();
	}

	public void refresh() {
		activity.getShutterButton().setImageResource(activity.getShutterResId());
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}
}
