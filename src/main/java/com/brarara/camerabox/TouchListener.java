package com.brarara.camerabox;

/** Touch listeners of the camera screen (registering one is not supported). */
public interface TouchListener {
}
