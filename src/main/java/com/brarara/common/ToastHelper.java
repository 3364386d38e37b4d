/*
 * Keeps one lazily created instance whose last toast is cancelled before the next is shown;
 * release cancels the toast on screen and drops the instance, so the next getInstance builds a new
 * one.
 */
package com.brarara.common;

import android.content.Context;
import android.widget.Toast;

/** One toast at a time: a new message replaces the one on screen. */
public class ToastHelper {
	private static ToastHelper instance;
	private Toast toast;

	public static synchronized ToastHelper getInstance() {
		if (instance == null) {
			instance = new ToastHelper();
		}
		return instance;
	}

	public static synchronized void release() {
		if (instance != null && instance.toast != null) {
			instance.toast.cancel();
		}
		instance = null;
	}

	public void show(int resId, int durationMs, Context context) {
		show(context.getString(resId), durationMs, context);
	}

	public void show(String text, int durationMs, Context context) {
		if (toast != null) {
			toast.cancel();
		}
		// Durations over 2000 ms map to LENGTH_LONG and the rest to LENGTH_SHORT: 2500 gives long,
		// 2000 gives short.
		toast = Toast.makeText(context.getApplicationContext(), text,
				durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		toast.show();
	}
}
