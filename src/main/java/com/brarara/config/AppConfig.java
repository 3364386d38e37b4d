package com.brarara.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's build and run settings, read across every screen. The flags are fields so that a
 * build (or a run) can set them; the modes are kept in the "system_config" preferences.
 */
public class AppConfig {
	public static final String PREFS = "system_config";

	// Camera screen features.
	public static boolean filterEnabled = true;
	public static boolean filterSupported = true;
	public static boolean manEnabled = true;
	public static boolean selfEnabled = true;
	public static boolean fuzzyEnabled = true;
	public static boolean hdrEnabled = true;
	public static boolean supportHdr = true;
	public static boolean customDevice = false;
	public static boolean forceZeroRotation = false;
	public static boolean recordBeautyUsage = true;
	public static boolean disableUpdateCheck = false;

	// Plugin box and makeup.
	public static boolean faceMode = true;
	public static boolean showPluginMain = true;
	public static boolean showWelcomePages = true;
	public static boolean defaultTrafficTips = false;
	public static boolean isMakeup = false;
	public static boolean standalone = false;
	public static boolean pluginMode = true;
	public static boolean rapidServiceEnabled = true;

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** 1 opens the camera, 2 the plugin box, anything else follows showPluginMain. */
	public static int getLaunchMode(Context context) {
		return prefs(context).getInt("launch_mode", 0);
	}

	public static int getStartMode(Context context) {
		return prefs(context).getInt("start_mode", 0);
	}

	/** Remembers the last built-in action the user took (1: the camera). */
	public static void recordAction(int action, Context context) {
		prefs(context).edit().putInt("last_action", action).commit();
	}

	/** Counts how often hint {@code id} was asked for. */
	public static void showHint(int id, Context context) {
		SharedPreferences p = prefs(context);
		p.edit().putInt("hint_" + id, p.getInt("hint_" + id, 0) + 1).commit();
	}
}
