package com.brarara.camerabox.ui;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Reads the device and SIM details that feedback and the plugin service send. A detail the app
 * may not read (no permission, or none on the device) is null.
 */
public class DeviceInfoProvider {
	private final TelephonyManager telephonyManager;
	private final Context context;

	public DeviceInfoProvider(TelephonyManager telephonyManager, Context context) {
		this.telephonyManager = telephonyManager;
		this.context = context;
	}

	// The IMSI identifies the SIM; null means no SIM (or no right to read it).
	public String getImsi() {
		try {
			return telephonyManager.getSubscriberId();
		} catch (SecurityException e) {
			return null;
		}
	}

	public String getDeviceId() {
		try {
			return telephonyManager.getDeviceId();
		} catch (SecurityException e) {
			return null;
		}
	}

	// The device id of a GSM phone is its IMEI.
	public String getImei() {
		return getDeviceId();
	}

	public String getNetworkOperator() {
		return telephonyManager.getNetworkOperator();
	}

	public int getSdkInt() {
		return Build.VERSION.SDK_INT;
	}

	public String getMacAddress() {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			return wifi.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			return null;
		}
	}

	public String getAndroidId() {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}
}
