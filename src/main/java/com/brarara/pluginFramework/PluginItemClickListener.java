package com.brarara.pluginFramework;

import android.view.View;

/**
 * A tap on a plugin icon; the icon's tag is the plugin's package name.
 */
class PluginItemClickListener implements View.OnClickListener {
	final PluginMainActivity activity;

	PluginItemClickListener(PluginMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.handlePluginClick((PluginInfo) activity.pluginInfoMap.get(v.getTag()));
	}
}
