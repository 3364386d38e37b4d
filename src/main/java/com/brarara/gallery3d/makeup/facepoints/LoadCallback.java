package com.brarara.gallery3d.makeup.facepoints;

/**
 * Told which item of a category is applied, e.g. "Lips3", or null for none. The implementers
 * spell the one callback three ways; EffectLoadTask calls all three.
 */
public interface LoadCallback {
	default void onSelectionChanged(String key) {}
	default void onLoaded(String key) {}
	default void onSelectedKey(String key) {}
}
