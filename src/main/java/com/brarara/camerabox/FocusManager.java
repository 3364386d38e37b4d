package com.brarara.camerabox;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;

import com.brarara.camerabox.ui.FocusView;

import java.util.ArrayList;
import java.util.List;

/** Tap to focus: focus and metering areas at the tapped point, then an autofocus run. */
class FocusManager {
	private final PhotoModule owner;
	private boolean focusAreaSupported;
	private boolean meteringAreaSupported;

	FocusManager(PhotoModule owner) {
		this.owner = owner;
	}

	/** Reads what the open camera can do. */
	public void initialize() {
		Camera.Parameters p = owner.parameters;
		List<String> modes = p.getSupportedFocusModes();
		focusAreaSupported = p.getMaxNumFocusAreas() > 0 && modes != null
				&& modes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
		meteringAreaSupported = p.getMaxNumMeteringAreas() > 0;
	}

	/** Back to the camera's own focus and metering areas. */
	public void resetFocus() {
		if (focusAreaSupported) {
			owner.parameters.setFocusAreas(null);
		}
		if (meteringAreaSupported) {
			owner.parameters.setMeteringAreas(null);
		}
	}

	/** A tap at (x, y) on a preview of viewWidth x viewHeight, shown turned by displayOrientation. */
	public void onSingleTapUp(int x, int y, int viewWidth, int viewHeight, boolean mirror, int displayOrientation) {
		// The driver's areas run from -1000 to 1000 across the sensor; the view is turned and,
		// for the front camera, mirrored.
		Matrix toView = new Matrix();
		toView.setScale(mirror ? -1 : 1, 1);
		toView.postRotate(displayOrientation);
		toView.postScale(viewWidth / 2000f, viewHeight / 2000f);
		toView.postTranslate(viewWidth / 2f, viewHeight / 2f);
		Matrix toDriver = new Matrix();
		toView.invert(toDriver);
		int half = Math.min(viewWidth, viewHeight) / 8;
		RectF rect = new RectF(x - half, y - half, x + half, y + half);
		toDriver.mapRect(rect);
		Rect area = new Rect(clamp(rect.left), clamp(rect.top), clamp(rect.right), clamp(rect.bottom));
		List<Camera.Area> areas = new ArrayList<Camera.Area>();
		areas.add(new Camera.Area(area, 1000));
		if (focusAreaSupported) {
			owner.parameters.setFocusAreas(areas);
		}
		if (meteringAreaSupported) {
			owner.parameters.setMeteringAreas(areas);
		}
		owner.cameraDevice.camera.setParameters(owner.parameters);
		owner.cameraActivity.cameraController.setFocusPosition(x, y);
		autoFocus();
	}

	void autoFocus() {
		owner.lastAutoFocusTime = System.currentTimeMillis();
		owner.setCameraState(PhotoModule.FOCUSING);
		owner.cameraActivity.setFocusState(FocusView.STATE_FOCUSING);
		owner.cameraDevice.camera.autoFocus(new AutoFocusListener(owner));
	}

	public void onAutoFocus(boolean success) {
		owner.cameraActivity.setFocusState(success ? FocusView.STATE_SUCCESS : FocusView.STATE_FAIL);
	}

	public void release() {
		if (owner.cameraDevice != null) {
			owner.cameraDevice.camera.cancelAutoFocus();
		}
		owner.cameraActivity.setFocusState(FocusView.STATE_IDLE);
	}

	private static int clamp(float v) {
		return Math.max(-1000, Math.min(1000, Math.round(v)));
	}
}
