package com.brarara.gallery3d.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.brarara.config.AppConfig;

/** The app's shared dialogs. */
public class DialogHelper {

	/** A spinner with {@code message}, not yet shown. */
	public static Dialog createLoadingDialog(Activity activity, String message) {
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage(message);
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * While the traffic-charges notice is pending (the "key_traffic_billing_tips" preference),
	 * shows it: continue is action 0, quit is action 1. Returns null when nothing is pending.
	 */
	public static Dialog showPendingDialog(Activity activity, final OnActionListener listener) {
		if (!activity.getSharedPreferences(AppConfig.PREFS, Context.MODE_PRIVATE)
				.getBoolean("key_traffic_billing_tips", AppConfig.defaultTrafficTips)) {
			return null;
		}
		Dialog dialog = new AlertDialog.Builder(activity)
				.setMessage(android.R.string.dialog_alert_title)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						listener.onAction(0);
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						listener.onAction(1);
					}
				}).create();
		dialog.show();
		return dialog;
	}
}
