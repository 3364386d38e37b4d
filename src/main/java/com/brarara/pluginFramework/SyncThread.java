package com.brarara.pluginFramework;

import com.brarara.pluginFramework.util.PluginLog;

import java.io.File;

/**
 * Fetches the plugin icons queued in the service's taskList into the plugins folder, where the
 * next load of the plugin box finds them. Ends when the service is destroyed.
 */
class SyncThread extends Thread {
	final PluginFrameworkService service;

	SyncThread(PluginFrameworkService service) {
		this.service = service;
	}

	@Override
	public void run() {
		while (service.syncThread == this) {
			PluginInfo info = null;
			synchronized (service.lock) {
				try {
					if (service.taskList == null || service.taskList.isEmpty())
						service.lock.wait(1000);
					else
						info = (PluginInfo) service.taskList.remove(0);
				} catch (InterruptedException e) {
					return;
				}
			}
			if (info == null)
				continue;
			try {
				InstallTask.download(info.getIconUrl(), new File(info.getIconPath(0)), null);
			} catch (Exception e) {
				PluginLog.error("SyncThread", "icon of " + info.getPackageName(), e);
			}
		}
	}
}
