package com.brarara.a;

import android.content.Context;
import android.os.Build;

/** What the camera screen adapts to on this device. */
public class DeviceConfig {
	/** The bottom bar takes every touch to bring the filter strip back (off: the bar's buttons get them). */
	public static boolean bottomBarTouchEnabled = false;

	public static String getDeviceModel(Context context) {
		return Build.MODEL == null ? "" : Build.MODEL;
	}

	public static boolean isChineseLocale(Context context) {
		return "zh".equals(context.getResources().getConfiguration().locale.getLanguage());
	}

	/** Whether the album button skips looking for the newest photo when it has none. */
	public static boolean skipThumbnailUpdate() {
		return false;
	}
}
