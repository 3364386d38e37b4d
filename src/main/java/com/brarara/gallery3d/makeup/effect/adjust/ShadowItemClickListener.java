/*
 * Click handler for a list item: while the controller is not busy, it claims the busy flag,
 * scrolls to the item, shows the selected overlay on it and disables it, resets all other items,
 * then applies the item's tag as the effect and shows the seek bar.
 */
package com.brarara.gallery3d.makeup.effect.adjust;

import android.view.View;
import android.widget.ImageView;

import com.geangyun.beautifulcamera.R;

class ShadowItemClickListener implements View.OnClickListener {
	final ShadowAdjustPanel panel;
	ShadowItemClickListener(ShadowAdjustPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		// Setting busy before applying blocks further clicks until the flag is cleared.
		if (!panel.controller.busy) {
			panel.controller.busy = true;
			String tag = (String) v.getTag();
			panel.scrollToItem(v,tag);
			for (int i = 0; i < panel.shadowList.getChildCount(); i++) {
				if (v == panel.shadowList.getChildAt(i)) {
					((ImageView) v)
							.setImageResource(R.drawable.adjust_item_selected);
					v.setEnabled(false);
					v.setSelected(true);
				} else {
					((ImageView) panel.shadowList.getChildAt(i))
							.setImageBitmap(null);
					panel.shadowList.getChildAt(i).setEnabled(true);
					panel.shadowList.getChildAt(i).setSelected(false);
				}
			}
			panel.controller.applyEffect(tag);
			panel.setNoneButtonState(true);
			panel.currentShadow = tag;

			if (!panel.seekBarLayout.isShown()) {
				panel.seekBarLayout.setVisibility(View.VISIBLE);
			}

		}

	}

}
