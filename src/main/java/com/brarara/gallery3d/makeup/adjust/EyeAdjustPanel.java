package com.brarara.gallery3d.makeup.adjust;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;

import com.brarara.gallery3d.ui.DialogHelper;
import com.brarara.gallery3d.makeup.MakeUpActivity;
import com.brarara.gallery3d.makeup.effect.adjust.BaseAdjustPanel;
import com.brarara.gallery3d.makeup.effect.adjust.BlackEyeAdjustPanel;
import com.brarara.gallery3d.makeup.effect.adjust.BrightEyeAdjustPanel;
import com.brarara.gallery3d.makeup.effect.adjust.LashAdjustPanel;
import com.brarara.gallery3d.makeup.effect.adjust.ShadowAdjustPanel;
import com.geangyun.beautifulcamera.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Eye makeup controller that owns five sub-panels in a fixed order: 0 beauty eye, 1 eye shadow, 2
 * lash, 3 bright eye, 4 black eye. Clicks go through EyeButtonClickListener into selectEffect,
 * which releases the current sub-panel and shows the chosen one. While a render runs, applyEffect
 * disables every button. setBitmapAndLevels then hides the dialog, re-enables the unselected
 * buttons and clears busy. commit, recycle and canUndo ask the current sub-panel first and fall
 * back to the base behaviour.
 */
public class EyeAdjustPanel extends BaseEffectController {

	View beautyEyeBtn;
	View eyeShadowBtn;
	View eyeLishBtn;
	View eyeBrightBtn;
	View blackEyeBtn;
	private View includeView;
	private Bitmap originalBitmap;
	/**
	 * Order matters: selectEffect and onReset pick entries by index, and index 1 (eye shadow) is
	 * the default.
	 */
	public List effects;
	private BaseAdjustPanel currentEffect;
	/**
	 * Returned by isBusy; cleared each time a result arrives in setBitmapAndLevels.
	 */
	public boolean busy = false;
	public Dialog progressDialog;
	/**
	 * Maps a view id (boxed Integer) to its button; filled in initViews, so it is empty before the
	 * first show.
	 */
	private Map buttonMap;
	private View.OnClickListener clickListener = new EyeButtonClickListener(this);

	public EyeAdjustPanel(MakeUpActivity activity) {
		this.activity = activity;
		effects = new ArrayList();
		effects.add(new com.brarara.gallery3d.makeup.effect.adjust.EyeAdjustPanel(activity, this));
		effects.add(new ShadowAdjustPanel(activity, this));
		effects.add(new LashAdjustPanel(activity, this));
		effects.add(new BrightEyeAdjustPanel(activity, this));
		effects.add(new BlackEyeAdjustPanel(activity, this));
		buttonMap = new HashMap();
		progressDialog = DialogHelper.createLoadingDialog(activity, "");
		originalBitmap = activity.getResultBitmap();
	}

	/**
	 * The button whose id matches is disabled so it can't be clicked again; the rest are enabled
	 * and deselected, and the caller then marks the match selected. Example: the lash id disables
	 * the lash button and enables and deselects the other four.
	 */
	void updateButtonStates(int id) {
		for (Iterator iterator = buttonMap.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			if (id == (Integer) entry.getKey()) {
				((View) entry.getValue()).setEnabled(false);
			} else {
				((View) entry.getValue()).setEnabled(true);
				((View) entry.getValue()).setSelected(false);
			}
		}

	}

	/**
	 * Clears the four entries the click handler adds; black eye never adds one.
	 */
	private void removeEyeEntries() {
		activity.removeSavedEntry("eye_beautyEye", false);
		activity.removeSavedEntry("eye_eyeShadow", false);
		activity.removeSavedEntry("eye_eyeLish", false);
		activity.removeSavedEntry("eye_eyeBright", false);
	}

	final void selectEffect(int id) {
		// The old sub-panel is released before swapping, and the latest render becomes the preview
		// unless it is null; an id with no case leaves the released sub-panel current and shows
		// nothing.
		currentEffect.release();
		setPreviewBitmap(bitmap);
		switch (id) {
		case R.id.adjustEyeShadowBtn:
			currentEffect = (BaseAdjustPanel) effects.get(1);
			currentEffect.show();
			break;
		case R.id.adjustEyeLishBtn:
			currentEffect = (BaseAdjustPanel) effects.get(2);
			currentEffect.show();
			break;
		case R.id.adjustBeautyEyeBtn:
			currentEffect = (BaseAdjustPanel) effects.get(0);
			currentEffect.show();
			break;
		case R.id.adjustEyeBrightBtn:
			currentEffect = (BaseAdjustPanel) effects.get(3);
			currentEffect.show();
			break;
		case R.id.btnAdjustBlackEye:
			currentEffect = (BaseAdjustPanel) effects.get(4);
			currentEffect.show();
			break;

		}
	}

	@Override
	public void reset() {
		super.reset();
		includeView.setVisibility(View.GONE);
		// Runs after the base reset has restored the activity's original image.
		currentEffect.release();
	}

	@Override
	public void setBitmapAndLevels(Bitmap bitmap, int levels[]) {
		super.setBitmapAndLevels(bitmap, levels);
		if (progressDialog.isShowing()) {
			progressDialog.hide();
		}
		for (Iterator iterator = buttonMap.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			// The selected button stays disabled so the active tab can't be clicked again.
			if (!((View) entry.getValue()).isSelected()) {
				((View) entry.getValue()).setEnabled(true);
			}
		}

		busy = false;
		activity.handler.sendEmptyMessage(9);
	}

	@Override
	public void applyEffect(String path) {
		// The single-argument form is always a final render.
		applyEffect(path, true);
	}

	public void applyEffect(String path, boolean finalRender) {
		runEffectTask(path, finalRender);
		// Buttons stay disabled until setBitmapAndLevels re-enables the unselected ones.
		for (Iterator iterator = buttonMap.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			((View) entry.getValue()).setEnabled(false);
		}

	}

	@Override
	public boolean isBusy() {
		return busy;
	}

	@Override
	protected void initViews() {
		includeView = activity.findViewById(R.id.adjust_eye_include);
		beautyEyeBtn = activity.findViewById(R.id.adjustBeautyEyeBtn);// 大眼
		eyeShadowBtn = activity.findViewById(R.id.adjustEyeShadowBtn);// 眼影
		eyeLishBtn = activity.findViewById(R.id.adjustEyeLishBtn);// 睫毛
		eyeBrightBtn = activity.findViewById(R.id.adjustEyeBrightBtn);// 亮眼
		blackEyeBtn = activity.findViewById(R.id.btnAdjustBlackEye);// 黑眼圈

		beautyEyeBtn.setOnClickListener(clickListener);
		eyeShadowBtn.setOnClickListener(clickListener);
		eyeLishBtn.setOnClickListener(clickListener);
		eyeBrightBtn.setOnClickListener(clickListener);
		blackEyeBtn.setOnClickListener(clickListener);

		buttonMap.put(beautyEyeBtn.getId(), beautyEyeBtn);
		buttonMap.put(eyeShadowBtn.getId(), eyeShadowBtn);
		buttonMap.put(eyeLishBtn.getId(), eyeLishBtn);
		buttonMap.put(eyeBrightBtn.getId(), eyeBrightBtn);
		buttonMap.put(blackEyeBtn.getId(), blackEyeBtn);

		// Keeps an already chosen sub-panel; otherwise defaults to eye shadow, whose button starts
		// selected.
		if (currentEffect == null)
			currentEffect = (BaseAdjustPanel) effects.get(1);
		eyeShadowBtn.setSelected(true);
	}

	@Override
	public void show() {
		super.show();
		// super.show() comes first so that initViews has set includeView before it is used.
		includeView.setVisibility(View.VISIBLE);
		currentEffect.show();
	}

	@Override
	public boolean recycle() {
		// While the current sub-panel reports isAvailable, recycle returns true and skips the base
		// recycle, leaving the bitmap and levels in place.
		return currentEffect != null ? (currentEffect.isAvailable() ? true : super.recycle()) : super.recycle();
	}

	@Override
	public void onReset() {
		// Resets every sub-panel and clears all button states, then returns to the eye-shadow
		// default and removes the saved eye entries.
		if (effects != null) {
			for (Object effect : effects) {
				((BaseAdjustPanel) effect).reset();
			}
			for (Object item : buttonMap.entrySet()) {
				Map.Entry entry = (Map.Entry) item;
				((View) entry.getValue()).setEnabled(true);
				((View) entry.getValue()).setSelected(false);
			}

			if (eyeShadowBtn != null)
				eyeShadowBtn.setSelected(true);
			if (effects != null && effects.size() > 0)
				currentEffect = (BaseAdjustPanel) effects.get(1);
			removeEyeEntries();
		}
	}

	@Override
	public boolean commit() {
		// A locked sub-panel takes the commit: true is returned and no result goes to the
		// activity.
		return currentEffect != null ? (currentEffect.isLocked() ? true : super.commit()) : super.commit();
	}

	@Override
	public boolean canUndo() {
		// True when the current sub-panel has a pending change; otherwise the base answer, which
		// is false.
		return currentEffect != null ? (currentEffect.hasPendingChange() ? true : super.canUndo()) : super.canUndo();
	}

}
