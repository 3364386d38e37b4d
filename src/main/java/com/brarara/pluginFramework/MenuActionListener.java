package com.brarara.pluginFramework;

import com.brarara.gallery3d.ui.OnActionListener;

class MenuActionListener implements OnActionListener {
	final PluginMainActivity activity;

	MenuActionListener(PluginMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAction(int id) {
		// Action 0 goes on to the main menu (the plugin services) and action 1 closes the activity.
		// Any other id is ignored.
		switch (id) {
		case 0:
			activity.initPluginServices();
			break;
		case 1:
			activity.finish();
			break;
		}
	}
}
