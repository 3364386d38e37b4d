package com.brarara.function;

import com.brarara.camerabox.PhotoModule;
import com.geangyun.beautifulcamera.R;

import java.io.File;

/**
 * Mode 3 captures through face detection and message 1, not through detectFrame.
 */
public class SmileMode extends CameraModeBase{
	@SuppressWarnings("unused")
	private final String faceCascadeFile = "haarcascade_frontalface_alt2.xml";
	@SuppressWarnings("unused")
	private final String smileCascadeFile = "haarcascade_smile.xml";
	@SuppressWarnings("unused")
	private final String xmlDir = "jni_xml" + File.separator;
	@SuppressWarnings("unused")
	private final int bufferSize = 2048;

	private boolean detectEnabled = true;
	public SmileMode(PhotoModule module) {
		super(module);
    	modeActor = new SmileModeActor(this);
        modeActor.startMode();
        com.umeng.a.f.a(module.getActivity2(), "camera_smile");
	}

	@Override
	public void onShutter() {
		if(!handler.hasMessages(2) && !captureDone)
			handler.sendEmptyMessage(1);
	}

	@Override
	public void onResume(){
		super.onResume();
		getHost().startFaceDetection();
	}

	@Override
    public void onClose() {
		super.onClose();
		if(!getHost().getActivity2().cameraController.isReady())
			getHost().stopFaceDetection();
	}

	@Override
	public int getModeId() {
		return 3;
	}

    @Override
    public boolean hasTouchFocus() {
        return false;
    }

    @Override
    protected int getIconResId() {
        return R.drawable.detect_smile;
    }
    @Override
    protected int getTipStringResId() {
        return R.string.modetips_Smile;
    }
	
}
