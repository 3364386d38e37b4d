package com.brarara.config;

/**
 * Switches for features that are off unless a build turns them on.
 */
public class FeatureFlags {
	// The plugin box's bottom bar hands touches to its buttons with taller hit areas.
	public static boolean touchEnabled = false;
}
