package com.brarara.pluginFramework;

import android.os.Binder;

/**
 * The binder PluginFrameworkService returns to PluginManager: it hands over the service itself.
 */
class PluginBinder extends Binder {
	final PluginFrameworkService service;

	PluginBinder(PluginFrameworkService service) {
		this.service = service;
	}

	PluginFrameworkService getService() {
		return service;
	}
}
