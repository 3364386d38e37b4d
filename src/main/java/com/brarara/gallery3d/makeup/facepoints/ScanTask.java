package com.brarara.gallery3d.makeup.facepoints;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.brarara.beautymakeup.MakeupEngine;
import com.brarara.beautymakeup.MakeupState;
import com.brarara.gallery3d.makeup.MakeUpActivity;
import com.brarara.gallery3d.makeup.ui.TipsImageView;

/**
 * Finds the face in the photo: its 37 landmarks and box (see MakeUpActivity.applyPositions), or
 * null when there is none. The beauty score comes with it.
 */
public class ScanTask extends AsyncTask<Bitmap, Void, int[]> {
	private final MakeUpActivity activity;

	public ScanTask(MakeUpActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		// Starts the progress bar; it moves on by itself every 200 ms.
		activity.handler.sendEmptyMessage(1);
	}

	@Override
	protected int[] doInBackground(Bitmap... photos) {
		int[] landmarks = MakeupEngine.detect(photos[0], TipsImageView.TEMPLATE);
		if (landmarks != null) {
			MakeupState.score = MakeupEngine.score(photos[0], landmarks);
			MakeupState.scanPending = true;
		}
		return landmarks;
	}

	@Override
	protected void onPostExecute(int[] landmarks) {
		activity.applyPositions(landmarks);
	}
}
