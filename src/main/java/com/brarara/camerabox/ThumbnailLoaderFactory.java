/*
 * Builds a new ThumbnailLoader for the activity on every call.
 */
package com.brarara.camerabox;

public class ThumbnailLoaderFactory {
	public static ThumbnailLoader create(CameraActivity activity) {
		return new ThumbnailLoader(activity);
	}
}
