package com.brarara.pluginFramework;

import android.content.Intent;
import android.view.View;

import com.brarara.gallery3d.app.Gallery;

/**
 * The built-in beautify item opens the Gallery to pick the photo for the makeup screen.
 */
class BeautifulClickListener implements View.OnClickListener {
	final PluginMainActivity activity;

	BeautifulClickListener(PluginMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, Gallery.class).putExtra("tag", "beatiful"));
	}
}
