/*
 * Builds the effect thumbnails in the background before the effect page is shown. It decodes one
 * overlay frame per effect and makes a base from the source at previewWidth. Each person and
 * landscape script then runs on that base, and each result is blended with the overlay at the same
 * index and stored in personEffects or landscapeEffects. The base itself gets the original overlay
 * last. On the UI thread the dialog is hidden and filtersLoaded is set, then the activity either
 * switches to page 1 or receives message 2.
 */
package com.brarara.gallery3d.effectbeauty;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.filter.engine.EffectProcessor;
import com.geangyun.beautifulcamera.R;

import java.io.InputStream;

/**
 * 滤镜载入
 */
class FilterLoadTask extends AsyncTask {

	final EffectBeautyActivity activity;

	FilterLoadTask(EffectBeautyActivity activity) {
		this.activity = activity;
	}

	protected Boolean loadFilters(Void... params) {
		// Overlays are matched to assets by index, so these arrays must follow the order of
		// landscapeAssets and personAssets and be at least as long; a shorter array makes the load
		// return false.
		int[] landscapeResources = { R.drawable.effect_filter_11, R.drawable.effect_filter_12, R.drawable.effect_filter_16, R.drawable.effect_filter_4, R.drawable.effect_filter_5,
				R.drawable.effect_filter_6, R.drawable.effect_filter_7, R.drawable.effect_filter_8, R.drawable.effect_filter_19, R.drawable.effect_filter_17, R.drawable.effect_filter_20,
				R.drawable.effect_filter_21, R.drawable.effect_filter_22 };
		int[] personResources = { R.drawable.effect_filter_1, R.drawable.effect_filter_7, R.drawable.effect_filter_9, R.drawable.effect_filter_10, R.drawable.effect_filter_13,
				R.drawable.effect_filter_14, R.drawable.effect_filter_15, R.drawable.effect_filter_2, R.drawable.effect_filter_3, R.drawable.effect_filter_18,
				R.drawable.effect_filter_23, R.drawable.effect_filter_24 };
		Bitmap[] personFilters = new Bitmap[personResources.length];
		Bitmap[] landscapeFilters = new Bitmap[landscapeResources.length];
		for (int i = 0; i < personResources.length; i++) {
			personFilters[i] = BitmapFactory.decodeResource(activity.getResources(), personResources[i]);
		}
		for (int i = 0; i < landscapeResources.length; i++) {
			landscapeFilters[i] = BitmapFactory.decodeResource(activity.getResources(), landscapeResources[i]);
		}
		// Decoded only for its width. The first person filter's width becomes previewWidth, the
		// size of the preview base.
		Bitmap filterBitmap = BitmapFactory.decodeResource(activity.getResources(), personResources[0]);
		try {
			activity.previewWidth = filterBitmap.getWidth();
			activity.baseBitmap = EffectBeautyActivity.createEffectBase(activity.sourceBitmap, activity.previewWidth);
			// If both base builders return null, message 3 is sent and the load reports false.
			if (activity.baseBitmap == null) {
				activity.baseBitmap = EffectBeautyActivity.createEffectBaseFallback(activity.sourceBitmap, activity.previewWidth);
				if (activity.baseBitmap == null) {
					activity.handler.sendEmptyMessage(3);
					return false;
				}
			}
			// Effect i here belongs to asset i and, in EffectItemClickListener, to layout child
			// i+1.
			activity.personEffects = new Bitmap[activity.personAssets.length];
			activity.landscapeEffects = new Bitmap[activity.landscapeAssets.length];
			EffectProcessor processor = new EffectProcessor();
			for (int count = 0; count < activity.personAssets.length; count++) {
				InputStream assetInputStream = activity.getAssets().open("effect/person/" + activity.personAssets[count]);
				String assetString = EffectBeautyActivity.readAssetText(assetInputStream);
				activity.personEffects[count] = processor.process(activity.baseBitmap, assetString);
				if (activity.personAssets[count].contains("angle")) {
					// Preview angle effects use mode 2 with previewWidth, whereas EffectImageTask
					// uses mode 1 with 0.
					activity.personEffects[count] = activity.transformBitmap(activity.personEffects[count], 2, activity.previewWidth);
				}
				activity.personEffects[count] = EffectBeautyActivity.blendBitmaps(activity.personEffects[count], personFilters[count]);
			}
			for (int count = 0; count < activity.landscapeAssets.length; count++) {
				InputStream assetInputStream = activity.getAssets().open("effect/landscape/" + activity.landscapeAssets[count]);
				String assetString = EffectBeautyActivity.readAssetText(assetInputStream);
				activity.landscapeEffects[count] = processor.process(activity.baseBitmap, assetString);
				if (activity.landscapeAssets[count].contains("angle")) {
					activity.landscapeEffects[count] = activity.transformBitmap(activity.landscapeEffects[count], 2, activity.previewWidth);
				}
				activity.landscapeEffects[count] = EffectBeautyActivity.blendBitmaps(activity.landscapeEffects[count], landscapeFilters[count]);
			}
			// The base is blended only after every effect was computed from the plain base; doing
			// it earlier would put the original overlay under each effect.
			activity.baseBitmap = EffectBeautyActivity.blendBitmaps(activity.baseBitmap, BitmapFactory.decodeResource(activity.getResources(), R.drawable.effect_filter_original));
		} catch (Exception e) {
			// Any failure, such as a missing asset, returns false, which showLoadResult reports
			// with message 2.
			return false;
		}
		// The decoded overlays are recycled only after every blend has run.
		filterBitmap.recycle();
		for (int i = 0; i < personFilters.length; i++) {
			personFilters[i].recycle();
		}
		for (int i = 0; i < landscapeFilters.length; i++) {
			landscapeFilters[i].recycle();
		}
		return true;
	}

	protected void showLoadResult(Boolean result) {
		super.onPostExecute(result);
		// The dialog may be null or already hidden here, unlike in onPreExecute, which shows it
		// without a check.
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.hide();
		}
		// Set even when loading failed.
		activity.filtersLoaded = true;
		if (result) {
			try {
				activity.switchPage(1);
			} catch (Exception e) {
				// An exception from switchPage is reported the same way as a failed load.
				activity.handler.sendEmptyMessage(2);
			}
		} else {
			activity.handler.sendEmptyMessage(2);
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		// loadFilters takes no input; the params are ignored.
		return loadFilters();
	}

	@Override
	protected void onPostExecute(Object result) {
		showLoadResult((Boolean) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.progressDialog.show();
	}
}
