package com.brarara.gallery3d.fileutils;

import android.os.SystemClock;

/** Click debouncing and what this device can render live. */
public class CapabilityChecker {
	private static long lastClickTime;

	/** True when the previous click was less than {@code intervalMs} ago: ignore this one. */
	public static synchronized boolean isFastClick(long intervalMs) {
		long now = SystemClock.elapsedRealtime();
		boolean fast = lastClickTime != 0 && now - lastClickTime < intervalMs;
		lastClickTime = now;
		return fast;
	}

	/** Whether sliders render while dragged on this device. */
	public static boolean isSupported() {
		return false;
	}

	public static boolean supportsLivePreview() {
		return true;
	}

	public static boolean supportsRealtimePreview() {
		return true;
	}
}
