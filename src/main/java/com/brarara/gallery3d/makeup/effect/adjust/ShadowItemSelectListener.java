/*
 * Handles a slot choice inside a list item: it ignores rapid repeats and busy periods, otherwise
 * scrolls to the item, builds the flat shadow path, deselects the other items, restores the slot's
 * stored strength and applies the shadow. Returns true only when the selection was applied.
 */
package com.brarara.gallery3d.makeup.effect.adjust;

import android.view.View;

import com.brarara.gallery3d.fileutils.CapabilityChecker;
import com.brarara.gallery3d.makeup.MakeUpActivity;
import com.brarara.gallery3d.makeup.ui.ItemSelectListener;
import com.brarara.gallery3d.makeup.ui.SelectorImageView;
import com.geangyun.beautifulcamera.R;

import java.io.File;

class ShadowItemSelectListener implements ItemSelectListener {
	final ShadowAdjustPanel panel;

	ShadowItemSelectListener(ShadowAdjustPanel panel) {
		this.panel = panel;
	}

	@Override
	public boolean onItemSelected(SelectorImageView view,
			int selectedIndex) {
		boolean handled = false;
		// Calls that CapabilityChecker.isFastClick(100L) reports are rejected without touching the
		// busy flag.
		if (CapabilityChecker.isFastClick(100L)) {
			return false;
		} else if (!panel.controller.busy) {
			panel.hideGuide();
			panel.controller.busy = true;
			String tag = (String) view.getTag();
			panel.scrollToItem(view,
					MakeUpActivity.makeupDir + File.separator + tag);
			// e.g. tag "3" with slot 2 gives Shadow8.
			String path = panel.buildShadowPath(tag,
					selectedIndex);
			for (int i = 0; i < panel.shadowList.getChildCount(); i++) {
				if (view != panel.shadowList.getChildAt(i)) {
					((SelectorImageView) panel.shadowList.getChildAt(i))
							.setSelected(false);
				}
			}

			panel.record = (ShadowRecord) view
					.getTag(R.id.shadow_sb_record);
			// Restores this slot's last strength. -1 means it was never set, so the activity's
			// shadow default is used instead.
			if (panel.record.getSlotProgress(selectedIndex) != -1) {
				panel.activity.setShadowStrength(panel.record
						.getSlotProgress(selectedIndex));
				panel.seekBar.setProgress(panel.record
						.getSlotProgress(selectedIndex));
				panel.degreeText.setText(panel.record
						.getSlotProgress(selectedIndex)
						+ "%");
			} else {
				panel.activity.setShadowStrength(panel.activity.getShadowDefault());
				panel.seekBar.setProgress(panel.activity.getShadowDefault());
				panel.degreeText.setText(panel.activity.getShadowDefault() + "%");
			}

			// selectedView and selectedIndex are set before applying so later seek bar commits
			// target this item and slot.
			panel.selectedView = view;
			panel.selectedIndex = selectedIndex;
			panel.controller.applyEffect(path);
			panel.setNoneButtonState(true);
			panel.currentShadow = path;
			if (!panel.seekBarLayout.isShown()) {
				panel.seekBarLayout.setVisibility(View.VISIBLE);
			}
			handled = true;

		}
		return handled;
	}

}
