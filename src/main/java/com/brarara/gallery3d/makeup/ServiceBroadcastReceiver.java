/*
 * Handles four custom broadcast actions. It starts or stops the rapid service, adds a launcher
 * shortcut in plugin mode, and records success or failure through saveRipState. Start and stop
 * build the same action intent limited by setPackage to this app's package. Stop is sent only when
 * isRapidServiceRunning reports true.
 */
package com.brarara.gallery3d.makeup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brarara.config.AppConfig;
import com.brarara.pluginFramework.PluginUtils;
import com.geangyun.beautifulcamera.R;

class ServiceBroadcastReceiver extends BroadcastReceiver {
	final MakeUpActivity activity;

	ServiceBroadcastReceiver(MakeUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();
		// Actions matching none of the four strings fall through every branch and are ignored.
		if ("com.brarara.camerabox.serviceAction".equals(action)) {
			final Intent serviceIntent = new Intent("com.brarara.camerabox.RapidService.ActionRapidStart")
					.setPackage(activity.getPackageName());
			activity.startService(serviceIntent);
		} else if ("com.brarara.camerabox.rapidAction".equals(action)) {
			if (AppConfig.pluginMode) {
				PluginUtils.addShortcut(activity.getApplicationContext(), R.mipmap.ic_launcher_makeup,
						activity.getResources().getString(R.string.app_makeup_name));
			}
			activity.saveRipState(true);
		} else if ("com.brarara.camerabox.ERRAction".equals(action)) {
			activity.saveRipState(false);
		} else if ("com.brarara.camerabox.StopAction".equals(action)) {
			if (activity.isRapidServiceRunning()) {
				final Intent serviceIntent = new Intent("com.brarara.camerabox.RapidService.ActionRapidStart")
					.setPackage(activity.getPackageName());
				activity.stopService(serviceIntent);
			}
		}
	}
}
