package com.brarara.gallery3d.makeup.ui;

/**
 * Asked before a SelectorImageView takes a slot; true accepts it.
 */
public interface ItemSelectListener {
	boolean onItemSelected(SelectorImageView view, int index);
}
