package com.brarara.pluginFramework;

/**
 * Shows the plugin service's events on the plugin items of PluginMainActivity (see
 * PluginCallback for the events).
 */
class PluginCallbackImpl extends PluginCallback.Stub {
	final PluginMainActivity activity;

	PluginCallbackImpl(PluginMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPluginEvent(int event, PluginInfo info) {
		if (event == 100) {
			activity.openPlugin(info);
			return;
		}
		PluginItemHolder holder = (PluginItemHolder) activity.pluginItemMap.get(info
				.getPackageName());
		if (holder == null)
			return;
		if (event < 100) {
			holder.updateProgress(event);
		} else if (event == 203) {
			holder.updateProgress(0);
		} else {
			holder.hideProgress();
			// An installed plugin is no longer new.
			if (event == 205)
				holder.setNewBadge(false);
		}
	}
}
