package com.brarara.function;

import com.brarara.camerabox.PhotoModule;
import com.geangyun.beautifulcamera.R;

/**
 * Mode 7, voice capture: while the mode is resumed the host listens for the spoken word, which
 * starts the countdown before the photo, as the shutter does in DelayMode.
 */
public class TimedMode extends CameraModeBase {
	public TimedMode(PhotoModule module) {
		super(module);
		modeActor = new DelayInitActor(this);
		modeActor.startMode();
	}

	@Override
	public void endMode(){
		super.endMode();
		shutterFired = false;
	}

	@Override
	public void onShutter() {
		shutterFired = true;
		handler.sendEmptyMessage(2);
	}

	@Override
	public void onResume(){
		super.onResume();
		getHost().startVoiceCapture();
	}

	@Override
	public void onPause(){
		getHost().pauseVoiceCapture();
	}

	@Override
	public void onRelease(){
		super.onRelease();
		getHost().pauseVoiceCapture();
	}

	@Override
	public int getModeId() {
		return 7;
	}

	@Override
	protected int getIconResId() {
		return R.drawable.detect_voice;
	}

	@Override
	protected int getTipStringResId() {
		return R.string.modetips_Voice;
	}
}
