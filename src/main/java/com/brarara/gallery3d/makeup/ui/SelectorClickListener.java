package com.brarara.gallery3d.makeup.ui;

import android.view.View;

/**
 * Each click on a selected item moves to its next slot (0, 1, 2, 0, ...). A click on an item that
 * is not selected comes back to the slot it had when it was deselected.
 */
class SelectorClickListener implements View.OnClickListener {
	final SelectorImageView owner;

	SelectorClickListener(SelectorImageView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		int next = owner.isSelected() ? (owner.selectedIndex + 1) % 3 : owner.savedIndex;
		// The slot changes only when the listener accepts the selection.
		if (owner.notifySelect(owner, next)) {
			owner.setSelected(true);
			owner.setSelectedIndex(next);
		}
	}
}
