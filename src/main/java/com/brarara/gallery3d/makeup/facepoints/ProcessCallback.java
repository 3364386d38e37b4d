package com.brarara.gallery3d.makeup.facepoints;

import android.net.Uri;

/**
 * A save's start and end (SaveTask calls startProcess/endProcess); the effects screen's listener
 * spells them onSaveStart/onSaveComplete.
 */
public interface ProcessCallback {
	default void startProcess() { onSaveStart(); }
	default void endProcess(Uri outUri, String outPath) { onSaveComplete(outUri, outPath); }
	default void onSaveStart() {}
	default void onSaveComplete(Uri outUri, String outPath) {}
}
