/*
 * Runs one effect script on the activity's source bitmap off the UI thread, with the progress
 * dialog shown around the work. The result is stored in effectBitmap and in bitmapCache under the
 * asset path, then shown in effectImageView, and isLoading is cleared so another item can be
 * picked. Params are the script text, then its asset path.
 */
package com.brarara.gallery3d.effectbeauty;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.filter.engine.EffectProcessor;

class EffectImageTask extends AsyncTask {

	final EffectBeautyActivity activity;

	EffectImageTask(EffectBeautyActivity activity) {
		this.activity = activity;
	}

	protected Bitmap applyEffect(String... strings) {
		EffectProcessor processor = null;
		try {
			processor = new EffectProcessor();
			if (strings.length > 1) {
				activity.effectBitmap = processor.process(activity.sourceBitmap, strings[0]);
			}
			if (activity.isAngleEffect) {
				activity.effectBitmap = activity.transformBitmap(activity.effectBitmap, 1, 0);
			}
			activity.bitmapCache.put(strings[1], activity.effectBitmap);
			return activity.effectBitmap;
		} catch (Exception e) {
			// Any exception yields null; showResult then keeps the current image but still clears
			// isLoading.
			return null;
		}
	}

	protected void showResult(Bitmap result) {
		super.onPostExecute(result);
		activity.progressDialog.hide();
		if (result != null) {
			activity.effectImageView.setImageBitmap(result);
		}
		activity.isLoading = false;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return applyEffect((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showResult((Bitmap) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.progressDialog.show();
	}

}
