package com.brarara.pluginFramework;

import com.brarara.pluginFramework.util.ConnectionChecker;

/**
 * Keeps the service's connection type up to date while the service lives: as in onCreate, 1 on
 * a 2G network and 4 on any other.
 */
class MonitorThread extends Thread {
	final PluginFrameworkService service;

	MonitorThread(PluginFrameworkService service) {
		this.service = service;
	}

	@Override
	public void run() {
		// onDestroy drops the task list.
		while (service.taskList != null) {
			service.connectionType = ConnectionChecker.getNetworkType(service
					.getApplicationContext()) == 2 ? 1 : 4;
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
