/*
 * Declares the calls a camera mode takes from the screen: setup through init, lifecycle steps
 * split into before and after the screen's own super call, and relayed orientation, layout, key,
 * touch and result events.
 */
package com.brarara.camerabox;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.brarara.function.CameraModeBase;

/** What the camera screen runs: it forwards its lifecycle, keys and touches here. */
public interface CameraMode {
	void init(CameraActivity activity, FrameLayout container, boolean cameraChange);

	void onPauseBeforeSuper();

	void onPauseAfterSuper();

	void onResumeBeforeSuper();

	void onResumeAfterSuper();

	/**
	 * orientation is the device's, already rounded to a multiple of 90 degrees.
	 */
	void onOrientationChanged(int orientation);

	CameraModeBase getModeObject();

	boolean dispatchTouchEvent(MotionEvent event);

	void onLayoutChanged(View previewFrame, int width, int height);

	void onPreLayoutUpdate();

	boolean handleBackKey();

	void onUserLeave();

	void onShutterTouch();

	void onShutterRelease();

	void onActivityResult(int requestCode, int resultCode, Intent data);

	boolean onBackPressed();

	boolean onKeyDown(int keyCode, KeyEvent event);

	boolean onKeyUp(int keyCode, KeyEvent event);

	void onStop();

	void onUserInteraction();
}
