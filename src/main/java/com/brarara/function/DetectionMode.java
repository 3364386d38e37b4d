package com.brarara.function;

import android.hardware.Camera;

import com.brarara.camerabox.PhotoModule;

/**
 * Runs detectFrame on a worker thread for preview frames. The detecting flag keeps it to one
 * thread at a time.
 */
public abstract class DetectionMode extends CameraModeBase{
	boolean detecting = false;
	long lastDetectTime = 0;
	int failCount = 0;
	private Thread detectThread = null;
	Camera.Size lastSuccessSize = null;
	private boolean resumed;
	Camera.Size detectSize = null;
	
	public DetectionMode(PhotoModule module) {
		super(module);
	}

	@Override
	protected void onCaptureTimeout(){
		if(!detecting)
			scheduleDetect();
	}
	
	@Override
	public void startMode(){
		super.startMode();
		scheduleDetect();
	} 
	

	public abstract boolean detectFrame(Camera.Size size);


	@Override
	public void endMode(){
		super.endMode();
		lastSuccessSize = null;
		detectSize = null;
		if(!detecting) 
			scheduleDetect();
	}
	
	
	
	@Override
	public void onResume() {
		resumed = true;
		super.onResume();
	}
	
	@Override
    public void onRelease() {
		super.onRelease();
        resumed = false;
        handler.sendEmptyMessage(21);
    }
	
	@Override
    public void onClose() {
		super.onClose();
		detectThread = null;
    }

	@Override
	protected void onDetectFrame() {
		// A thread starts only when none is running, the mode id is not 1, and onResume has come
		// after the last onRelease.
		if(!detecting && getModeId() != 1 && resumed){
			detectThread = new DetectionThread(this);
			detectThread.start();
			}
	}
	

	
}
