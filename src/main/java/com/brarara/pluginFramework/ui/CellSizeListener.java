package com.brarara.pluginFramework.ui;

/**
 * Told the cell gaps SpacedGridLayout worked out in its last layout.
 */
public interface CellSizeListener {
	void onCellSizeMeasured(int width, int height);
}
