package com.brarara.camerabox;

/** The view layers of the camera screen; the layer views themselves come from CameraActivity.getLayerView. */
public class LayerManager {
	final CameraActivity activity;

	public LayerManager(CameraActivity activity) {
		this.activity = activity;
	}
}
