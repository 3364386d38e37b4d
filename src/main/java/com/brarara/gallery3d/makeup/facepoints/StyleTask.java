package com.brarara.gallery3d.makeup.facepoints;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.brarara.beautymakeup.MakeupEngine;
import com.brarara.gallery3d.makeup.MakeUpActivity;

import java.io.IOException;

/**
 * Puts one look (a "Style<n>" file) on the photo at the given landmarks. The result and the look's
 * level record go to the activity, and adjustments made on the former look are dropped.
 */
public class StyleTask extends AsyncTask<Bitmap, Void, Bitmap> {
	private final MakeUpActivity activity;
	private final int[] positions;
	private final String styleDir;
	private int[] levels;

	public StyleTask(MakeUpActivity activity, int[] positions, String styleDir) {
		this.activity = activity;
		this.positions = positions;
		this.styleDir = styleDir;
	}

	@Override
	protected Bitmap doInBackground(Bitmap... photos) {
		try {
			levels = MakeupEngine.readStyle(styleDir);
			return MakeupEngine.render(photos[0], positions, levels, MakeUpActivity.makeupDir);
		} catch (IOException e) {
			Log.e("StyleTask", "cannot apply " + styleDir, e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (result != null) {
			activity.setStyleLevels(levels);
			activity.setLastLevels(null);
			// The look's own strengths are where the adjust panels start: skin, blusher, lips,
			// lashes and eye shadow.
			activity.setSkinDefault(levels[MakeupEngine.indexOf(0, levels)]);
			activity.setBlusherDefault(levels[MakeupEngine.indexOf(9, levels) + 10]);
			activity.setLipsDefault(levels[MakeupEngine.indexOf(10, levels) + 3]);
			activity.setLashDefault(levels[MakeupEngine.indexOf(7, levels) + 10]);
			activity.setShadowDefault(levels[MakeupEngine.indexOf(4, levels) + 8]);
		}
		activity.onResultReady(result);
	}
}
