package com.brarara.pluginFramework.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Tells what kind of network the device is on.
 */
public class ConnectionChecker {

	/**
	 * -1 means no network, 1 wifi (or any other non-mobile network), 2 a slow 2G mobile network
	 * (GPRS, EDGE, CDMA, 1xRTT, iDEN) and 3 any faster mobile network.
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info == null || !info.isAvailable())
			return -1;
		if (info.getType() != ConnectivityManager.TYPE_MOBILE)
			return 1;
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return 2;
		default:
			return 3;
		}
	}
}
