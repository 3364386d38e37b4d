package com.brarara.pluginFramework;

import android.content.Intent;
import android.view.View;

import com.brarara.gallery3d.app.Gallery;

/**
 * The built-in effect item opens the Gallery to pick the photo for the effects screen.
 */
class EffectClickListener implements View.OnClickListener {
	final PluginMainActivity activity;

	EffectClickListener(PluginMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, Gallery.class).putExtra("tag", "effect"));
	}
}
