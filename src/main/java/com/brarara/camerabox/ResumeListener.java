/*
 * Declares one callback, onResume, with no arguments or result.
 */
package com.brarara.camerabox;

public interface ResumeListener {
	void onResume();
}
