/*
 * Receives the shadow key reported after loadShadowList and mirrors it in the panel: a key selects
 * the matching item and slot, scrolls to the item and restores the seek bar, while null switches
 * the panel to the none state.
 */
package com.brarara.gallery3d.makeup.effect.adjust;

import android.view.View;

import com.brarara.gallery3d.makeup.MakeUpActivity;
import com.brarara.gallery3d.makeup.facepoints.LoadCallback;
import com.brarara.gallery3d.makeup.ui.SelectorImageView;
import com.geangyun.beautifulcamera.R;

import java.io.File;

class ShadowGuideCallback implements LoadCallback {
	final ShadowAdjustPanel panel;

	ShadowGuideCallback(ShadowAdjustPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onSelectedKey(String key) {
		if (key != null) {
			panel.clearSelection();
			panel.setNoneButtonState(true);
			// Drops the six-character prefix and undoes buildShadowPath: "Shadow7" gives 7, slot 7
			// % 3 = 1, item (7-1)/3 + 1 = 3, which is child index 2.
			String number = key.substring(6);
			int position = Integer.parseInt(number);
			int selectedIndex = position % 3;
			position = (position - selectedIndex) / 3;
			position += 1;// start from 1.

			View focusItem = panel.shadowList.getChildAt(position - 1);
			panel.selectedView = focusItem;
			panel.selectedIndex = selectedIndex;
			((SelectorImageView) focusItem)
					.setSelectedIndex(selectedIndex);
			panel.scrollToItem(focusItem,
					MakeUpActivity.makeupDir + File.separator + "Shadow" + position);
			panel.currentShadow = MakeUpActivity.makeupDir + File.separator + "Shadow" + Integer.parseInt(number);
			panel.record = (ShadowRecord) focusItem
					.getTag(R.id.shadow_sb_record);

			if (!panel.seekBarLayout.isShown()) {
				panel.seekBarLayout.setVisibility(View.VISIBLE);
			}
			panel.resetSeekBar();
		} else {
			panel.clearSelection();
			panel.setNoneButtonState(false);
			panel.seekBarLayout.setVisibility(View.GONE);

		}

	}

}
