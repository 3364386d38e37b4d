package com.brarara.camerabox;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/** The face filter: open or not, and the faces it found in the last preview frame. */
class FaceFilterState {
	boolean open;
	List<Rect> faces = new ArrayList<Rect>();
}
