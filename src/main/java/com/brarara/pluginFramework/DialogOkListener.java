package com.brarara.pluginFramework;

import android.app.Dialog;
import android.view.View;

/**
 * The ok button of the plugin dialog (update now, or download on 2G): gets the plugin the way
 * handlePluginClick does without a dialog.
 */
class DialogOkListener implements View.OnClickListener {
	final PluginMainActivity activity;
	final PluginInfo info;
	final Dialog dialog;

	DialogOkListener(PluginMainActivity activity, PluginInfo info, Dialog dialog) {
		this.activity = activity;
		this.info = info;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (PluginUtils.isVersionSupported(info.getMinVersion(), info.getMaxVersion()))
			PluginManager.getInstance().installPlugin(info);
		else
			PluginManager.getInstance().downloadPlugin(info);
	}
}
