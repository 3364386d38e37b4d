package com.brarara.pluginFramework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the state of the plugins the service works on in step with the device: a package
 * added, replaced or removed, and the package installer's answer to an install InstallTask asked
 * for.
 */
class PackageChangeReceiver extends BroadcastReceiver {
	final PluginFrameworkService service;

	PackageChangeReceiver(PluginFrameworkService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (InstallTask.ACTION_INSTALL_STATUS.equals(intent.getAction())) {
			// An answer without a status tells of nothing that went wrong.
			int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS,
					PackageInstaller.STATUS_SUCCESS);
			if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
				// The installer's confirm screen.
				Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
				confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(confirm);
			} else if (status != PackageInstaller.STATUS_SUCCESS) {
				// PACKAGE_ADDED tells of a success.
				update(context,
						intent.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME), 2);
			}
			return;
		}
		// The removal that is part of an update is followed by PACKAGE_ADDED.
		if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
			if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false))
				update(context, intent.getData().getSchemeSpecificPart(), 6);
		} else {
			update(context, intent.getData().getSchemeSpecificPart(), 5);
		}
	}

	// state 5 installed, 6 removed, 2 install failed; a finished task is no longer active.
	private void update(Context context, String pkg, int state) {
		List<PluginInfo> changed = new ArrayList<PluginInfo>();
		synchronized (service.lock) {
			for (Object o : service.activeTasks.toArray()) {
				PluginInfo info = (PluginInfo) o;
				if (info.getPackageName().equals(pkg)) {
					changed.add(info);
					if (state != 6)
						service.activeTasks.remove(info);
				}
			}
		}
		for (PluginInfo info : changed) {
			info.setInstalled(PluginUtils.isPackageInstalled(context, pkg));
			info.setInstalledVersionCode(PluginUtils.getPackageInfo(context, pkg).versionCode);
			service.sendTaskMessage(100, state, info, 0);
		}
	}
}
