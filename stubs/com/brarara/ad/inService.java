// Stand-in for the ad/push service. It shows no notification and runs no service.
package com.brarara.ad;

import android.content.Context;

public class inService {
	public static void showNotification(Context context, String title) {
	}

	public static boolean isServiceRunning(Context context) {
		return false;
	}

	public static void stopService(Context context) {
	}
}
