/*
 * Reacts to save callbacks: nothing happens at start, and on completion a success toast appears
 * and the activity is given the saved Uri to show.
 */
package com.brarara.gallery3d.effectbeauty;

import android.net.Uri;
import android.widget.Toast;

import com.brarara.gallery3d.makeup.facepoints.ProcessCallback;
import com.geangyun.beautifulcamera.R;

/**
 * 保存结果回调
 */
class SaveResultListener implements ProcessCallback {
	
	final EffectBeautyActivity activity;
	
	SaveResultListener(EffectBeautyActivity activity){
		this.activity = activity;
	}
	@Override
	public void onSaveStart() {
	}

	@Override
	public void onSaveComplete(Uri uri, String localPath) {
		Toast.makeText(activity, R.string.save_successed, Toast.LENGTH_SHORT).show();
		activity.showSavedResult(uri);
	}
	
}
