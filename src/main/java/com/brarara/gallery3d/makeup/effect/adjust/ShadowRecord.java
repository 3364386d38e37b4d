/*
 * Holds the strength set for each of an item's three slots, with -1 meaning not yet set.
 */
package com.brarara.gallery3d.makeup.effect.adjust;

class ShadowRecord {
	final ShadowAdjustPanel panel;

	public ShadowRecord(ShadowAdjustPanel panel) {
		this.panel = panel;
		slotZero = -1;
		slotOne = -1;
		slotTwo = -1;
	}

	public int getSlotProgress(int index) {
		// Indexes of 3 or more fold back, e.g. 4 reads slot 1; a negative index matches no case
		// and returns -1.
		if (index >= 3) {
			index = index % 3;
		}
		int progress = -1;
		switch (index) {
		case 0:
			progress = slotZero;
			break;
		case 1:
			progress = slotOne;
			break;
		case 2:
			progress = slotTwo;
			break;
		}
		return progress;
	}

	public void setSlotProgress(int index, int progress) {
		// Same folding as the getter; a negative index stores nothing.
		if (index >= 3) {
			index = index % 3;
		}
		switch (index) {
		case 0:
			slotZero = progress;
			break;
		case 1:
			slotOne = progress;
			break;
		case 2:
			slotTwo = progress;
			break;
		}
	}

	public int slotZero;
	public int slotOne;
	public int slotTwo;
}
