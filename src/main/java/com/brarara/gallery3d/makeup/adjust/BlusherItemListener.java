package com.brarara.gallery3d.makeup.adjust;

import android.view.View;
import android.widget.ImageView;

import com.geangyun.beautifulcamera.R;

/**
 * Handles a tap on a blusher item. The item's String tag must end in its one- or two-digit item
 * number.
 */
class BlusherItemListener implements View.OnClickListener {
	final FaceAdjustPanel panel;

	BlusherItemListener(FaceAdjustPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View view) {
		// A tap while panel.busy is set is dropped, so only one effect request starts at a time.
		if (panel.busy) {
			return;
		}

		panel.busy = true;
		String str = (String) view.getTag();
		// "Blusher12" gives 2, then 10 * 1 = 12. For "Blusher7" the character 'r' fails to parse,
		// so the catch keeps 7.
		int blusherId = Integer.parseInt(str.substring(str.length() - 1));
		try {
			blusherId += 10 * Integer.parseInt(str.substring(str.length() - 2,
					str.length() - 1));
		} catch (NumberFormatException e) {
		}
		com.umeng.a.f.a(panel.activity, "blusher"
				+ blusherId);
		panel.activity.addSavedEntry("blusher",
				"blusher" + blusherId, true);

		int margin = panel.blusherNoneBtn.getWidth()
				+ panel.blusherNoneBtn.getLeft() * 2;

		// Items 1 and 2 scroll to the start and the last ones to the end. A middle item scrolls
		// only when it lies within one slot (bw + offset) of either edge.
		if (blusherId <= 2)
			panel.scrollTarget = 0;
		else if (blusherId >= panel.blusherListLayout.getChildCount() - 1) {
			panel.scrollTarget = margin + panel.blusherListLayout.getWidth()
					- panel.activity.getScreenSize().x;
		} else {
			int bw = view.getWidth();

			int[] location = new int[2];
			int screenWidth = panel.activity.getScreenSize().x;
			view.getLocationOnScreen(location);
			int lr_margin = (location[0] - margin);
			int rr_margin = screenWidth - lr_margin - bw - margin;
			int offset = panel.blusherListLayout.getChildAt(0).getLeft();

			if (lr_margin < bw + offset) {
				panel.scrollTarget = (blusherId - 2) * (bw + offset);
			} else if (rr_margin < bw + offset) {
				int v = panel.blusherListLayout.getChildCount() - blusherId - 1;
				panel.scrollTarget = panel.blusherListLayout.getWidth() - v
						* (bw + offset) + offset - screenWidth + margin;
			}
		}

		if (panel.scrollTarget != -1) {
			panel.activity.smoothScrollTheme(panel.scrollTarget,
					panel.blusherScrollView);
		}
		// Reset to -1 so a later tap that matches no scroll case does not reuse this target.
		panel.scrollTarget = -1;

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
		panel.currentBlusher = str;

		if (!panel.blusherSeekBarLayout.isShown()) {
			panel.blusherSeekBarLayout.setVisibility(View.VISIBLE);
		}

		// -1 means this item's strength was never adjusted, so the blusher default is shown
		// instead.
		int pro = Integer.parseInt(view.getTag(R.id.blusher_sb_record)
				.toString());
		if (pro != -1) {
			panel.activity.setBlusherStrength(pro);
			panel.blusherSeekBar.setProgress(pro);
			panel.blusherDegreeText.setText("" + pro + "%");
		} else {
			panel.activity.setBlusherStrength(panel.activity.getBlusherDefault());
			panel.blusherSeekBar.setProgress(panel.activity.getBlusherDefault());
			panel.blusherDegreeText.setText("" + panel.activity.getBlusherDefault() + "%");
		}
		panel.selectedBlusherView = view;

		panel.applyEffect(str);
		panel.setNoneButtonState(true);
	}
}
