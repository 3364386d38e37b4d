package com.brarara.pluginFramework;

import com.brarara.gallery3d.ui.OnActionListener;

class MenuActionListener implements OnActionListener {
	final PluginMainActivity activity;

	MenuActionListener(PluginMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAction(int id) {
		// Action 0 opens the main menu and action 1 closes the activity. Any other id is ignored.
		switch (id) {
		case 0:
			activity.showMainMenu();
			break;
		case 1:
			activity.finish();
			break;
		}
	}
}
