/*
 * Holds one plugin item's views so the grid can show a new badge and download progress for that
 * item. The progress bar and its text are looked up once, on the first showProgress, and
 * updateProgress shows the layout itself when it is hidden.
 */
package com.brarara.pluginFramework;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brarara.pluginFramework.ui.MyPluginCircleView;
import com.geangyun.beautifulcamera.R;

/**
 * 
 * This class used to hold the plugin item.
 * 
 */
class PluginItemHolder {
	public MyPluginCircleView iconView;
	public ImageView newBadge;
	public TextView titleView;
	public View progressLayout;
	private TextView progressText;
	private ProgressBar progressBar;

	final PluginMainActivity activity;
	private boolean progressShown;

	PluginItemHolder(PluginMainActivity activity) {
		this.activity = activity;
	}

	/**
	 * progressLayout must be set before this is first called.
	 */
	public void showProgress() {
		if (progressBar == null) {
			progressBar = progressLayout
					.findViewById(R.id.box_plugin_progress);
			progressText = progressLayout
					.findViewById(R.id.box_plugin_progress_tit);
		}
		titleView.setVisibility(View.VISIBLE);
		progressLayout.setVisibility(View.VISIBLE);
		progressShown = true;
	}

	public void updateProgress(int progress) {
		if (!progressShown)
			showProgress();
		progressBar.setProgress(progress);
		// Example: 42 moves the bar to 42 and sets the text to "42%".
		progressText.setText(progress + "%");
	}

	public void setNewBadge(boolean isNew) {
		if (isNew)
			newBadge.setImageBitmap(activity.newBadgeBitmap);
		else
			newBadge.setImageBitmap(null);
	}

	public void hideProgress() {
		if (progressShown) {
			// INVISIBLE keeps the layout's space, so the item does not shift.
			progressLayout.setVisibility(View.INVISIBLE);
			titleView.setVisibility(View.VISIBLE);
			progressShown = false;
		}
	}
}
