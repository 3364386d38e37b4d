package com.brarara.function;

import android.graphics.Rect;
import android.hardware.Camera;

import com.brarara.camerabox.FaceFinder;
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
	private boolean smiling = false;
	public SmileMode(PhotoModule module) {
		super(module);
    	modeActor = new SmileModeActor(this);
        modeActor.startMode();
        com.umeng.a.f.a(module.getActivity(), "camera_smile");
	}

	@Override
	public void onShutter() {
		if(!handler.hasMessages(2) && !captureDone)
			handler.sendEmptyMessage(1);
	}

	/**
	 * The start of a smile on any face in the frame presses the shutter; a held smile does not
	 * press it again.
	 */
	@Override
	protected void onDetectFrame(){
		Camera.Size size = getHost().getParameters().getPreviewSize();
		boolean smile = false;
		for(Rect face : FaceFinder.findFaces(previewData, size.width, size.height))
			smile |= FaceFinder.isSmiling(previewData, size.width, size.height, face);
		if(smile && !smiling)
			onShutter();
		smiling = smile;
	}

	@Override
	public void onResume(){
		super.onResume();
		getHost().startFaceDetection();
	}

	@Override
    public void onClose() {
		super.onClose();
		if(!getHost().getActivity().cameraController.isReady())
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
