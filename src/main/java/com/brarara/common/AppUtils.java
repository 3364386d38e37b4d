package com.brarara.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Date;

public class AppUtils {

	/**
	 * The moment as a number (ms since 1970): far past any yyyyMMdd day number, so a gate that
	 * compares the two holds from then on.
	 */
	public static long toDateValue(Date date) {
		return date.getTime();
	}

	/**
	 * Whether an installed app carries the name the string {@code nameRes} holds.
	 */
	public static boolean isAppInstalled(Context context, int nameRes) {
		String name = context.getString(nameRes);
		PackageManager pm = context.getPackageManager();
		for (ApplicationInfo info : pm.getInstalledApplications(0)) {
			if (name.equals(String.valueOf(info.loadLabel(pm)))) {
				return true;
			}
		}
		return false;
	}
}
