/*
 * Thin static wrappers over android.util.Log: d and debug log at debug level, i, info and log at
 * info level, and e and error at error level, with the three-argument error also passing the
 * throwable for its stack trace.
 */
package com.brarara.pluginFramework.util;

import android.util.Log;

/** The app's log wrapper over android.util.Log. */
public class PluginLog {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void log(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void error(String tag, String msg, Throwable t) {
		Log.e(tag, msg, t);
	}
}
