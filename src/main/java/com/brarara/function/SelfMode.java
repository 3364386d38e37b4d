package com.brarara.function;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.view.View;

import com.brarara.camerabox.BitmapUtils;
import com.brarara.camerabox.CameraActivity;
import com.brarara.camerabox.PhotoModule;
import com.brarara.camerabox.ui.CaptureState;
import com.brarara.eraser.SelfEraser;
import com.geangyun.beautifulcamera.R;

/**
 * Mode 5 feeds preview frames to a SelfEraser, which takes the photo once the chosen persons are
 * centred. detectFrame itself never reports a match.
 */
public class SelfMode extends DetectionMode  implements View.OnClickListener{
	public PhotoModule cameraHost;
	public SelfEraser eraser;
	public boolean eraserReady = true;
	private DialogInterface.OnClickListener cancelListener = new SelfCancelListener(this);

	/**
	 * When the audio dialog is needed, the actor start and eraser setup wait for the dialog
	 * listeners; otherwise the actor starts at once. scheduleAutoCapture runs either way.
	 */
	public SelfMode(PhotoModule module) {
		super(module);
        cameraHost = module;
        cameraHost.switchToBackCamera();
    	modeActor = new SelfModeActor(this);
    	if(BitmapUtils.needsAudioDialog(this.cameraHost.getActivity().getBaseContext()))
    		showAudioDialog();
    	else
    		modeActor.startMode();		
        getHost().getActivity().cameraController.setFocusEnabled(false);
    	cameraHost.resetZoom();
    	com.umeng.a.f.a(module.getActivity(), "camera_self");
    	
        scheduleAutoCapture(CaptureState.VDETECT_INIT);
	}
	
	/**
	 * Resets the selection to the btn_self_one_switch setting (index 0, mode 1) and schedules
	 * detection through the handler.
	 */
	final void startSelfEraser(){
		getHost().getActivity().setClickListener(this);
        SelfEraser.selectionIndex = 0;
        SelfEraser.selectionMode = 1;
        getHost().getActivity().setShutterState(R.id.btn_self_one_switch);
        handler.postDelayed(new SelfDetectRunnable(this), 0);
	}
	
    public void showAudioDialog() {
        try {
            new AlertDialog.Builder(cameraHost.cameraActivity).setMessage(getHost().getActivity().getString(R.string.text_self_audiodialog))
                    .setNegativeButton(android.R.string.cancel, cancelListener)
                    .setPositiveButton(android.R.string.ok, new SelfConfirmListener(this))
                    .setCancelable(false).create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Always returns false. Errors from erase are printed and swallowed so that detection keeps
	 * being rescheduled.
	 */
	@Override
	public boolean detectFrame(Camera.Size size) {
        try{
        	if(eraser != null && previewData != null)
        		eraser.erase(previewData);
        }catch(Exception e){
        	e.printStackTrace();
        }
		return false;
	}

	

	@Override
	public void endMode(){
		super.endMode();
        cameraHost.getActivity().setLayerState(5);
    	cameraHost.switchToBackCamera();
    	cameraHost.resetZoom();
    	cameraHost.closeFlashSwitcher();
    	// A new eraser is created 1 s later only when none exists and the camera is neither
    	// switching nor stopped.
    	if(eraser == null && cameraHost.getCameraState() != PhotoModule.SWITCHING_CAMERA && cameraHost.getCameraState() != PhotoModule.PREVIEW_STOPPED){
    		handler.postDelayed(new EraserStartRunnable(this),1000);
    	}

	}
	
	@Override
	public void onPause() {
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		try{
			if (eraser!= null && (CameraActivity.previewFlag
					|| cameraHost.cameraActivity.captureIntentFlag)) {
					eraser.release();
					eraser = null;
					eraserReady = false;
			}
			if (eraser != null && !CameraActivity.previewFlag) {
				eraser.start();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	
	@Override
	public void onResume(){
		// Preview is disabled before super.onResume and enabled again in onRelease.
		cameraHost.getActivity().cameraController.setPreviewEnabled(false);
		super.onResume();
		getHost().getActivity().setClickListener(this);
    	cameraHost.closeFlashSwitcher();
		if(eraser == null && cameraHost.getCameraState() != PhotoModule.SWITCHING_CAMERA && cameraHost.getCameraState() != PhotoModule.PREVIEW_STOPPED){
       		handler.postDelayed(new EraserRestartRunnable(this),0);
		}
		startSelfEraser();
        host.hideBokehView();
	}
	
	@Override
    public void onRelease() {
		super.onRelease();
		cameraHost.getActivity().cameraController.setPreviewEnabled(true);
		try {
			Thread.sleep(400);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

        try{
        	if(eraser != null){
	        	eraser.release();
	        	eraser = null;
        	}
        }catch(Exception e){
        	e.printStackTrace();
        }
    }
	
	@Override
    public void onClose() {
		super.onClose();
		modeActor.endMode();
		getHost().getActivity().cameraController.setFocusEnabled(true);
		cameraHost.getActivity().cameraController.setSensorEnabled(true);
    }

	@Override
	public int getModeId() {
		return 5;
	}

	@Override
	public void onClick(View v) {
	    int id = v.getId();
	    if (id==R.id.btn_self_one_switch){
	        SelfEraser.selectionIndex = 0;
	        SelfEraser.selectionMode = 1;
	        com.umeng.a.f.a(getHost().getActivity(), "camera_self", "one");
	    }else if (id==R.id.btn_self_two_switch){
	        SelfEraser.selectionIndex = 1;
	        SelfEraser.selectionMode = 2;
	        com.umeng.a.f.a(getHost().getActivity(), "camera_self", "two");
	    }
	    if (eraser!=null){
	        eraser.setMode(SelfEraser.selectionMode);
	    }
	    getHost().getActivity().setShutterState(id);
	}
    @Override
    public boolean hasTouchFocus() {
        return false;
    }
	
	@Override
	public boolean hasShutterSound(){
		return false;
	}
	
    @Override
    protected int getIconResId() {
        return R.drawable.detect_self;
    }
    @Override
    protected int getTipStringResId() {
        return R.string.modetips_Self;
    }

}
