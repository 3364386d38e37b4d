package com.brarara.camerabox.ui;

/** Handed to the camera screen with the beauty controls. */
public interface BeautyChangeListener {
}
