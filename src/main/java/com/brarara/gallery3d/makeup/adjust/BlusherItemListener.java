/*
 * Handles a tap on a blusher item in the face adjust panel. It reads the item number from the
 * view's tag and records it, then scrolls the strip so the item stays in view and marks the item
 * as selected. It then restores the item's remembered strength on the seek bar and applies the
 * effect. The panel's busy flag is set at the start, so further taps are dropped until something
 * else clears it. scrollTarget is put back to -1 after use.
 */
package com.brarara.gallery3d.makeup.adjust;

import android.view.View;
import android.widget.ImageView;

import com.geangyun.beautifulcamera.R;

class BlusherItemListener implements View.OnClickListener {
	final FaceAdjustPanel panel;

	BlusherItemListener(FaceAdjustPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View view) {
		if (panel.busy) {
			return;
		}

		panel.busy = true;
		String tag = (String) view.getTag();
		// The last one or two characters of the tag form the number. A tag ending in "12" gives 2
		// + 10 * 1 = 12. If the second-last character is not a digit, parseInt throws and only the
		// last digit is kept.
		int blusherId = Integer.parseInt(tag.substring(tag.length() - 1));
		try {
			blusherId += 10 * Integer.parseInt(tag.substring(tag.length() - 2,
					tag.length() - 1));
		} catch (NumberFormatException e) {
		}
		com.umeng.a.f.a(panel.activity, "blusher"
				+ blusherId);
		panel.activity.addSavedEntry("blusher",
				"blusher" + blusherId, true);

		// The none button's width plus its left gap on both sides, which the edge distances below
		// leave out of the usable screen width.
		int margin = panel.blusherNoneBtn.getWidth()
				+ panel.blusherNoneBtn.getLeft() * 2;

		// Items 1 and 2 scroll to the start and the last ones to the end. A middle item scrolls
		// only when it lies within one slot (itemWidth + offset) of either edge.
		if (blusherId <= 2)
			panel.scrollTarget = 0;
		else if (blusherId >= panel.blusherListLayout.getChildCount() - 1) {
			panel.scrollTarget = margin + panel.blusherListLayout.getWidth()
					- panel.activity.getScreenSize().x;
		} else {
			int itemWidth = view.getWidth();

			int[] location = new int[2];
			int screenWidth = panel.activity.getScreenSize().x;
			view.getLocationOnScreen(location);
			int leftDist = (location[0] - margin);
			int rightDist = screenWidth - leftDist - itemWidth - margin;
			int offset = panel.blusherListLayout.getChildAt(0).getLeft();

			if (leftDist < itemWidth + offset) {
				panel.scrollTarget = (blusherId - 2) * (itemWidth + offset);
			} else if (rightDist < itemWidth + offset) {
				int itemsAfter = panel.blusherListLayout.getChildCount() - blusherId - 1;
				panel.scrollTarget = panel.blusherListLayout.getWidth() - itemsAfter
						* (itemWidth + offset) + offset - screenWidth + margin;
			}
		}

		if (panel.scrollTarget != -1) {
			panel.activity.smoothScrollTheme(panel.scrollTarget,
					panel.blusherScrollView);
		}
		panel.scrollTarget = -1;

		// Only the tapped child shows the selected image and is disabled, so it can't be tapped
		// again. Every other child is blanked and enabled.
		for (int i = 0; i < panel.blusherListLayout.getChildCount(); i++) {
			if (view == panel.blusherListLayout.getChildAt(i)) {
				((ImageView) view)
						.setImageResource(R.drawable.adjust_item_selected);
				view.setEnabled(false);
			} else {
				((ImageView) panel.blusherListLayout.getChildAt(i))
						.setImageBitmap(null);
				panel.blusherListLayout.getChildAt(i).setEnabled(true);
			}
		}
		panel.currentBlusher = tag;

		if (!panel.blusherSeekBarLayout.isShown()) {
			panel.blusherSeekBarLayout.setVisibility(View.VISIBLE);
		}

		// -1 means this item's strength was never adjusted, so the blusher default is shown
		// instead.
		int strength = Integer.parseInt(view.getTag(R.id.blusher_sb_record)
				.toString());
		if (strength != -1) {
			panel.activity.setBlusherStrength(strength);
			panel.blusherSeekBar.setProgress(strength);
			panel.blusherDegreeText.setText("" + strength + "%");
		} else {
			panel.activity.setBlusherStrength(panel.activity.getBlusherDefault());
			panel.blusherSeekBar.setProgress(panel.activity.getBlusherDefault());
			panel.blusherDegreeText.setText("" + panel.activity.getBlusherDefault() + "%");
		}
		panel.selectedBlusherView = view;

		panel.applyEffect(tag);
		panel.setNoneButtonState(true);
	}
}
