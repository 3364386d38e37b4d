package com.brarara.function;

import android.content.DialogInterface;

import com.brarara.camerabox.BitmapUtils;

/**
 * OK starts the mode and the eraser, then saves the audio choice as 3.
 */
class SelfConfirmListener implements DialogInterface.OnClickListener{
	private final SelfMode mode;
	SelfConfirmListener(SelfMode mode) {
		this.mode = mode;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		mode.modeActor.startMode();			
		mode.startSelfEraser();
		BitmapUtils.saveAudioChoice(mode.cameraHost.cameraActivity, 3);
	}
}
