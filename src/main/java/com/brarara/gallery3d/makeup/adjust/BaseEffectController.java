/*
 * Base controller for a makeup effect that shares its working state with the activity. show()
 * builds the views once, then seeds the working levels from the activity's last committed levels,
 * or from its style levels when none exist yet. runEffectTask renders on a copy of the work bitmap
 * through FaceDataUtil, which is given this controller as its MakeupActionListener;
 * setBitmapAndLevels takes the rendered bitmap and levels. commit hands them to the activity and
 * recycle discards them, and both finish with reset.
 */
package com.brarara.gallery3d.makeup.adjust;

import android.graphics.Bitmap;

import com.brarara.util.BitmapScaler;
import com.brarara.gallery3d.makeup.MakeUpActivity;
import com.brarara.gallery3d.makeup.facepoints.EffectLoadTask;
import com.brarara.gallery3d.makeup.facepoints.FaceDataUtil;
import com.brarara.gallery3d.makeup.facepoints.LoadCallback;
import com.brarara.gallery3d.makeup.facepoints.MakeupActionListener;

public abstract class BaseEffectController implements MakeupActionListener {
	protected MakeUpActivity activity;
	protected int levels[];
	protected boolean initialized;
	/**
	 * Image used for comparison; cleared only by reset, since setPreviewBitmap ignores null.
	 */
	private Bitmap previewBitmap;
	/**
	 * Latest rendered result; stays null until setBitmapAndLevels gets one, and commit pushes
	 * nothing while it is null.
	 */
	protected Bitmap bitmap;

	public BaseEffectController() {
		initialized = false;
	}

	public void reset() {
		activity.resetToOriginal();
		bitmap = null;
		previewBitmap = null;
	}

	public void setPreviewBitmap(Bitmap bitmap) {
		// A null argument is ignored, so a missing compare bitmap keeps the earlier preview.
		if (bitmap != null)
			previewBitmap = bitmap;
	}

	@Override
	public void setBitmapAndLevels(Bitmap bitmap, int levels[]) {
		this.bitmap = bitmap;
		this.levels = levels;
		if (bitmap != null)
			activity.getMakeupView().setImageBitmap(bitmap);

	}

	public void applyEffect(String path) {
		runEffectTask(path, true);
	}

	public void applyEffectWithCallback(String category, LoadCallback callback) {
		EffectLoadTask task = new EffectLoadTask(activity, levels);
		task.setLoadCallback(callback);
		task.execute(category);
	}

	/**
	 * Re-renders after the landmarks were moved (MagnifierView passes makeupDir + "/Position").
	 */
	public void loadConfig(String path, boolean finalRender) {
		runEffectTask(path, finalRender);
	}

	public void runEffectTask(String path, boolean finalRender) {
		FaceDataUtil effectTask = new FaceDataUtil(activity, path, levels, this,
				finalRender);
		// The task works on its own immutable ARGB_8888 copy rather than on the activity's work
		// bitmap instance.
		Bitmap bmp = activity.getWorkBitmap().copy(Bitmap.Config.ARGB_8888, false);
		effectTask.execute(bmp);
	}

	protected abstract void initViews();

	public void show() {
		setPreviewBitmap(activity.getCompareBitmap());
		// initViews runs only on the first show of this controller.
		if (!initialized) {
			initViews();
			initialized = true;
		}
		// Before any commit there are no last levels, so the style levels seed the
		// levels.
		if (null == activity.getLastLevels()) {
			levels = BitmapScaler.copyArray(activity.getStyleLevels());
		} else {
			levels = BitmapScaler.copyArray(activity.getLastLevels());
		}

		activity.hideEditing();
	}

	public boolean recycle() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		// Order: the result bitmap is recycled, then reset restores the activity's original, then
		// the onReset hook lets subclasses clear their own state.
		this.reset();
		onReset();
		return true;
	}

	public void onReset() {
	}

	public boolean commit() {
		if (bitmap != null) {
			// Levels are stored together with the result, so the next show starts from them; reset
			// still runs when there was no result.
			activity.onResultReady(bitmap);
			activity.setLastLevels(levels);
		}
		this.reset();
		return true;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public Bitmap getPreviewBitmap() {
		return previewBitmap;
	}

	public Bitmap getOriginalBitmap() {
		return getPreviewBitmap();
	}

	public Bitmap getResultBitmap() {
		return getBitmap();
	}

	/**
	 * Panels with their own busy flag return it; touches on the photo are swallowed while true.
	 */
	public boolean isBusy() {
		return false;
	}

	public boolean canUndo() {
		return false;
	}

	public int[] getLevels() {
		return levels;
	}
}
