package com.brarara.gallery3d.makeup.adjust;

import android.view.View;

import com.geangyun.beautifulcamera.R;

/**
 * Routes clicks from the five eye buttons to the panel. A click on the already-selected button is
 * ignored. Otherwise the button states are updated, the button is marked selected and the matching
 * sub-panel is shown. For four of the buttons an event name is then passed to com.umeng.a.f.a and
 * added as a saved entry under the same name; the black-eye button does neither.
 */
class EyeButtonClickListener implements View.OnClickListener {
	final EyeAdjustPanel panel;

	EyeButtonClickListener(EyeAdjustPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.adjustEyeShadowBtn:// 眼影

			if (!panel.eyeShadowBtn.isSelected()) {
				// updateButtonStates deselects every other button; the clicked one is then marked
				// selected by the next line.
				panel.updateButtonStates(R.id.adjustEyeShadowBtn);
				panel.eyeShadowBtn.setSelected(true);
				panel.selectEffect(R.id.adjustEyeShadowBtn);
				com.umeng.a.f.a(panel.activity, "eye_eyeShadow");
				// These entry names are the ones removeEyeEntries deletes when the panel resets.
				panel.activity.addSavedEntry(null, "eye_eyeShadow", false);
			}
			break;
		case R.id.adjustEyeLishBtn: // 睫毛
			if (!panel.eyeLishBtn.isSelected()) {
				panel.updateButtonStates(R.id.adjustEyeLishBtn);
				panel.eyeLishBtn.setSelected(true);
				panel.selectEffect(R.id.adjustEyeLishBtn);
				com.umeng.a.f.a(panel.activity, "eye_eyeLish");
				panel.activity.addSavedEntry(null, "eye_eyeLish", false);
			}
			break;
		case R.id.adjustBeautyEyeBtn: // 大眼
			if (!panel.beautyEyeBtn.isSelected()) {
				panel.updateButtonStates(R.id.adjustBeautyEyeBtn);
				panel.beautyEyeBtn.setSelected(true);
				panel.selectEffect(R.id.adjustBeautyEyeBtn);
				com.umeng.a.f.a(panel.activity, "eye_beautyEye");
				panel.activity.addSavedEntry(null, "eye_beautyEye", false);
			}
			break;
		case R.id.adjustEyeBrightBtn: // 亮眼
			if (!panel.eyeBrightBtn.isSelected()) {
				panel.updateButtonStates(R.id.adjustEyeBrightBtn);
				panel.eyeBrightBtn.setSelected(true);
				panel.selectEffect(R.id.adjustEyeBrightBtn);
				com.umeng.a.f.a(panel.activity, "eye_eyeBright");
				panel.activity.addSavedEntry(null, "eye_eyeBright", false);
			}
			break;
		case R.id.btnAdjustBlackEye: // 黑眼圈
			if (!panel.blackEyeBtn.isSelected()) {
				panel.updateButtonStates(R.id.btnAdjustBlackEye);
				panel.blackEyeBtn.setSelected(true);
				// No saved entry is added here, matching removeEyeEntries, which has no black-eye
				// name.
				panel.selectEffect(R.id.btnAdjustBlackEye);
			}
			break;
		}
	}

}
