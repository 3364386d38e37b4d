package com.brarara.function;

import com.brarara.camerabox.PhotoModule;
import com.brarara.pluginFramework.util.PluginLog;
import com.geangyun.beautifulcamera.R;

/**
 * Countdown mode: the shutter starts the countdown instead of capturing at once.
 */
public class DelayMode extends CameraModeBase {
	public DelayMode(PhotoModule module) {
		super(module);
    	modeActor = new DelayModeActor(this);
        modeActor.startMode();
        com.umeng.a.f.a(module.getActivity(), "camera_delay");
	}

	@Override
	public void startMode(){
		super.startMode();
	}
	
	@Override
	public void endMode(){
		super.endMode();
		shutterFired = false;
	}
	
	/** The shutter starts the countdown instead of capturing. */
	@Override
	public boolean supportsCountdown(){
		return true;
	}

	@Override
	public void onShutter() {
		PluginLog.error("tag", "tag  onDoShuttor()");
        shutterFired = true;
		handler.sendEmptyMessage(2);
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}

	@Override
	public int getModeId() {
        return 4;
	}
    @Override
    protected int getIconResId() {
        return R.drawable.detect_delay;
    }
    @Override
    protected int getTipStringResId() {
        return R.string.modetips_Delay;
    }

}
