package com.brarara.camerabox;

import android.location.Location;
import android.net.Uri;

/** One photo waiting in PhotoSaveThread's queue. */
class PhotoSaveRequest {
	byte[] data;
	Uri uri;
	String fileName;
	Location location;
	int width;
	int height;
	int orientation;
	int facing;
}
