package com.brarara.function;

import android.hardware.Camera;

import com.brarara.camerabox.GestureRecognizer;
import com.brarara.camerabox.PhotoModule;
import com.brarara.config.AppConfig;
import com.geangyun.beautifulcamera.R;

/**
 * Mode 2 looks for a hand gesture in preview frames through GestureRecognizer.
 */
public class GestureMode extends DetectionMode {
	private byte[] frameCopy = null;
    public GestureMode(PhotoModule module) {
		super(module);
    	modeActor = new GestureModeActor(this);
        modeActor.startMode();
        com.umeng.a.f.a(module.getActivity(), "camera_gesture");
	}

	@Override
	public boolean detectFrame(Camera.Size size) {
		if(previewData == null){
			return false;
		}
		if (frameCopy == null) {
			frameCopy = new byte[previewData.length];
		}
		frameCopy = previewData.clone();
		boolean result = GestureRecognizer.recognize(frameCopy, size.width,
				size.height, AppConfig.forceZeroRotation ? 0 : getHost().getCameraId());
		
		return result && getHost().isCaptureReady();
	}

	
	@Override
	public void onShutter() {
		super.onShutter();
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
		return 2;
	}

    @Override
    public boolean hasTouchFocus() {
        return false;
    }

    @Override
    protected int getIconResId() {
        return R.drawable.detect_v;
    }
    @Override
    protected int getTipStringResId() {
        return R.string.modetips_Vdetect;
    }
}
