package com.brarara.gallery3d.makeup.facepoints;

import android.os.AsyncTask;

import com.brarara.beautymakeup.MakeupEngine;
import com.brarara.gallery3d.makeup.MakeUpActivity;

/**
 * Finds which item of a category ("Blusher", "Lips", "Lash", "Shadow") the level record applies
 * and tells the callback its key ("Lips3", "Shadow7"), or null when none is applied.
 */
public class EffectLoadTask extends AsyncTask<String, Void, String> {
	private final int[] levels;
	private LoadCallback callback;

	public EffectLoadTask(MakeUpActivity activity, int[] levels) {
		this.levels = levels;
	}

	public void setLoadCallback(LoadCallback callback) {
		this.callback = callback;
	}

	@Override
	protected String doInBackground(String... category) {
		int section = "Blusher".equals(category[0]) ? 9 : "Lips".equals(category[0]) ? 10
				: "Lash".equals(category[0]) ? 7 : 4;
		int[] record = MakeupEngine.normalize(levels);
		return record[section] == 0 ? null : category[0] + record[FaceDataUtil.indexOfSection(section, record)];
	}

	@Override
	protected void onPostExecute(String key) {
		callback.onSelectionChanged(key);
		callback.onLoaded(key);
		callback.onSelectedKey(key);
	}
}
