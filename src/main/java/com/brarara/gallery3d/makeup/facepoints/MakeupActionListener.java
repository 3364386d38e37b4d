package com.brarara.gallery3d.makeup.facepoints;

import android.graphics.Bitmap;

/**
 * Gets a finished render (FaceDataUtil) on the UI thread: the new bitmap and its level record.
 */
public interface MakeupActionListener {
	void setBitmapAndLevels(Bitmap bitmap, int[] levels);
}
