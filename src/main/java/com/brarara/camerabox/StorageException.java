package com.brarara.camerabox;

/** The photo storage cannot be used. */
public class StorageException extends RuntimeException {
}
