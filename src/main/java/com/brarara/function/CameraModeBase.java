package com.brarara.function;

import android.graphics.Point;
import android.hardware.Camera;
import android.location.Location;
import android.os.Handler;
import android.widget.ImageView;

import com.brarara.camerabox.CountdownListener;
import com.brarara.camerabox.PhotoModule;
import com.brarara.camerabox.ui.CaptureState;

/**
 * Base for all capture modes. It receives preview frames and drives the mode timers through
 * handler; CameraMessageHandler handles the message codes.
 */
public class CameraModeBase implements Camera.PreviewCallback{
	protected ModeActor modeActor;
	public boolean captureDone = false;
	public boolean shutterFired = false;
	public boolean recording = false;
	/** Set by the host while it takes a picture; the shutter-mode button waits for it. */
	public boolean capturing = false;
	protected byte[] previewData;
	final Runnable captureRunnable = new CaptureRunnable(this);
	public Handler handler = new CameraMessageHandler(this);
	ImageView timerImage = null;
	CountdownListener timerCallback = new CountdownCallback(this);
    public boolean faceDetectReady;
	protected PhotoModule host;
	public CameraModeBase(PhotoModule module) {
		host = module;
    	modeActor = new ModeActor(this);
	}

	protected void onCaptureTimeout(){
	}
	
    /**
     * Clears both capture flags so a new round can start, then re-enables the shutter.
     */
    public void startMode(){
    	captureDone = false;
    	shutterFired = false;
    	getHost().getActivity().setShutterEnabled(true);
    }
    
    public Camera.PictureCallback getPictureCallback(Location loc){
    	return null;
    };
    
    /**
     * A mode with no icon (-1) gets no hint and no timeout. Otherwise the hint shows after 500 ms,
     * and message 5 fires after 10 s for modes 5 and 6 or after 3 s for the rest. Message 5 is
     * removed first so that only one timeout is ever pending.
     */
    protected void scheduleAutoCapture(CaptureState state) {
    	int resId = getIconResId();
    	// 无效模式不捕捉
    	if(resId == -1){
    		handler.removeMessages(5);
    		getHost().getActivity().cameraController.resetState();
    	}else{
	    	handler.removeMessages(5);
	    	handler.postDelayed(new FocusAreaRunnable(this), 500);
	    	// N秒后无结果开始关注是否有足够的存储空间
	    	if(getModeId() == 5 || getModeId() == 6){
	    		handler.sendEmptyMessageDelayed(5, 10000); // 10s
	    	}else	    	
	    		handler.sendEmptyMessageDelayed(5, 3000); // 3s
    	}
    }
    
 

    public void endMode(){
    	getHost().afterPreview();
    };
    
    public void onStart(){
    }

    /**
     * A mode switched in resumes as with the camera; the one switched out is stopped, closed and
     * then released.
     */
    public void start(){
    	onResume();
    }

    public void stop(){
    	onStop();
    	onClose();
    }

    public void release(){
    	onRelease();
    }
    
    public boolean supportsCountdown(){
    	return false;
    }
    public void onPause(){
    }


    public void onShutter() {
    }

    public void onStop() {
        host.getActivity().hideFaceBeauty();
    }

    public void onResume() {
    	if(host.getActivity().cameraController.isReady())
    		scheduleDetect();
    	// The bokeh view stays visible only in modes 5 and 1.
    	if(host.cameraActor.getModeId() != 5 && host.cameraActor.getModeId() != 1)
    		host.hideBokehView();
    }
    
    /**
     * All pending callbacks are dropped first. If a capture was under way, message 3 is then
     * queued to cancel its countdown.
     */
    public void onRelease(){
    	handler.removeCallbacksAndMessages(null);
    	clearPendingCapture();
    	if(captureDone)
    		handler.sendEmptyMessage(3);
    }
    
    
    
    public void onClose() {
        host.removeTopLevelPopup();
    }
    public int getModeId(){
    	return 1;
    }

    public int getId(){
    	return getModeId();
    }

    public int getModuleId(){
    	return getModeId();
    }

    /** No mode turns auto beauty on by itself. */
    public boolean isAutoBeautyOn(){
    	return false;
    }

    public void onFaceFilterUpdated(){
    }
    
    public boolean isGestureMode(){
    	return getModeId() == 2;
    }
    public boolean isSelfMode(){
    	return getModeId() == 5;
    }
    public boolean isSmileMode(){
    	return getModeId() == 3;
    }

    
    public boolean isAutoFocusEnabled(){
    	return true;
    }


	/**
	 * The latest frame is kept in previewData for detectFrame to read.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		previewData = data;

        host.updatePreviewCallbackData(data);
		
		if(getHost().getActivity().isStorageLow() == false)
			onDetectFrame();
	}

	public boolean hasTouchFocus(){
		return true;
	}
	
	public boolean hasShutterSound(){
		return true;
	}
	
	public boolean supportsZoom(){
		return true;
	}

	protected PhotoModule getHost(){
		return host;
	}

	public Point getFocusPoint() {
		return null;
	}
	public Point getThumbPoint() {
		return null;
	}
	protected void onDetectFrame(){
	}
	
	/**
	 * Removing message 20 first stops repeated calls from stacking, so only the last call
	 * re-attaches the preview callback, 150 ms later.
	 */
	public void scheduleDetect() {
		handler.removeMessages(20);
		handler.sendEmptyMessageDelayed(20, 150);
	}

	/**
	 * -1 means no mode hint, and scheduleAutoCapture then clears state instead of starting timers.
	 */
	protected int getIconResId(){
		return -1;
	}
	protected int getTipStringResId(){
		return -1;
	}
	protected void clearPendingCapture(){
		getHost().getActivity().cameraController.resetState();
	}
}
