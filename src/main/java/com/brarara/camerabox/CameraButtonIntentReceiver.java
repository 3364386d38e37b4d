/*
 * Handles a broadcast by opening the preferred camera through the shared CameraHolder, returning
 * with no action if that yields null. Otherwise it releases the camera and starts CameraActivity
 * in a new task with CLEAR_TOP.
 */
package com.brarara.camerabox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CameraButtonIntentReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context ctx, Intent intent) {
		CameraHolder holder = CameraHolder.instance();
		if (holder.open(PreferenceReader.readPreferredCameraId(new CameraPreferences(ctx))) == null)
			return;
		holder.release();
		holder.forceRelease();
		Intent startApplicationIntent = new Intent("android.intent.action.MAIN");
		startApplicationIntent.setClass(ctx, CameraActivity.class);
		startApplicationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		startApplicationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ctx.startActivity(startApplicationIntent);
	}
}
