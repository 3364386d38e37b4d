package com.brarara.camerabox;

/** The camera cannot be opened or used. */
public class CameraException extends Exception {
}
