/*
 * FlashSwitcher tells it the new flash mode name: off, auto or on.
 */
package com.brarara.camerabox.ui;

public interface OnFlashModeChangedListener {
	void onFlashModeChanged(String flashMode);
}
