package com.brarara.camerabox;

/** Listeners added to the camera screen's view list. */
public interface ViewListener {
}
