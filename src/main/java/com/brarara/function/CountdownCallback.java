package com.brarara.function;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.brarara.camerabox.CameraActivity;
import com.brarara.camerabox.CountdownListener;
import com.brarara.camerabox.SignalDispatcher;
import com.geangyun.beautifulcamera.R;

/**
 * Reacts to the SignalDispatcher countdown that message 2 starts.
 */
class CountdownCallback implements CountdownListener{
	final CameraModeBase mode;

	CountdownCallback(CameraModeBase mode) {
		this.mode = mode;
	}

	@Override
	public void onTimerDone() {
		SignalDispatcher.getInstance(mode.getHost().getActivity().getMainLooper()).send("0");
		SignalDispatcher.getInstance(mode.getHost().getActivity().getMainLooper()).cancel();
    	mode.captureDone = false;
    	mode.handler.post(mode.captureRunnable);
	}

	@Override
	public void onTimerTick(int leftTime) {
		int imgId = 0;
		// The view is looked up once and then reused.
		if(mode.timerImage == null){
			mode.timerImage = mode.getHost().getActivity().findViewById(R.id.timer_img);
		}
		// leftTime is zero-based: 2 shows timer_3 and 0 shows timer_1. Any other value shows
		// nothing.
		switch(leftTime + 1){
		case 3:imgId = R.drawable.timer_3;break;
		case 2:imgId = R.drawable.timer_2;break;
		case 1:imgId = R.drawable.timer_1;break;
		}
		if(imgId != 0){
			mode.timerImage.setVisibility(View.VISIBLE);
			mode.timerImage.setImageDrawable(mode.getHost().getActivity().getResources().getDrawable(imgId));
			
			// Grows the digit from 1x to 2x around its centre and keeps the final frame.
			ScaleAnimation scaleAnimation = new ScaleAnimation(1, 2, 1, 2,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);   
			scaleAnimation.setDuration(1000);// 设定动画的播放时长，单位毫秒
			scaleAnimation.setFillBefore(false);
			scaleAnimation.setFillAfter(true);
			scaleAnimation.setAnimationListener(new TimerAnimationListener(this));
			mode.timerImage.startAnimation(scaleAnimation);
		}
	}

	@Override
	public void onTimerHide() {
		if(mode.timerImage != null){
			mode.timerImage.clearAnimation();
			mode.timerImage.setVisibility(View.GONE);
		}
		mode.captureDone = false;
	}

	@Override
	public void onTimerStart() {
        if (mode.getHost().getActivity().soundEnabled)
            mode.getHost().getActivity().getThumbnailLoader().showStep(3);
	}
}
