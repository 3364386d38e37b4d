package com.brarara.function;

/**
 * Shows the icon and tip of the mode; scheduleAutoCapture posts this 500 ms later.
 */
class FocusAreaRunnable implements Runnable{
	private final CameraModeBase mode;

	FocusAreaRunnable(CameraModeBase mode) {
		this.mode = mode;
	}

	@Override
	public void run() {
		mode.getHost().getActivity().cameraController.showModeTips(mode.getIconResId(), mode.getTipStringResId());
	}
}
