package com.brarara.function;

import android.content.DialogInterface;

/**
 * Cancel still starts the mode and the eraser, but saves no audio choice.
 */
class SelfCancelListener implements DialogInterface.OnClickListener{
	private final SelfMode mode;

	SelfCancelListener(SelfMode mode) {
		this.mode = mode;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		mode.modeActor.startMode();		
		mode.startSelfEraser();
	}
}
