package com.brarara.camerabox;

/** The photo storage cannot be used. */
public class StorageException extends RuntimeException {
	public StorageException(String message) {
		super(message);
	}
}
