package com.brarara.pluginFramework;

import android.app.Dialog;
import android.view.View;

/**
 * The cancel button of the plugin dialog: "later" on the update dialog opens the installed
 * version, "no" on the 2G dialog only closes it.
 */
class DialogCancelListener implements View.OnClickListener {
	final PluginMainActivity activity;
	final PluginInfo info;
	final Dialog dialog;

	DialogCancelListener(PluginMainActivity activity, PluginInfo info, Dialog dialog) {
		this.activity = activity;
		this.info = info;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (PluginUtils.isPackageInstalled(activity.getApplicationContext(), info.getPackageName()))
			activity.openPlugin(info);
	}
}
