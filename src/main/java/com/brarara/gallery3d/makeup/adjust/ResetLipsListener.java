/*
 * Handles the none lips button. It shows none as selected, clears the colours and applies the
 * Lips0 path. If the slider was showing, lips strength is set to 0 and the slider is hidden. The
 * saved teeth and tips entries are removed.
 */
package com.brarara.gallery3d.makeup.adjust;

import android.view.View;

import com.brarara.gallery3d.makeup.MakeUpActivity;

import java.io.File;

class ResetLipsListener implements View.OnClickListener
{
	final LipsPanel panel;
	ResetLipsListener(LipsPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void onClick(View v)
	{
		panel.setNoneButtonEnabled(false);

		String path = MakeUpActivity.makeupDir + File.separator
				+ "Lips0";

		panel.clearColorSelection();
		panel.applyEffect(path);

		if (panel.lipsSeekBarLayout.isShown()) {
			panel.activity.setLipsStrength(0);
			panel.lipsSeekBarLayout.setVisibility(View.GONE);
			panel.lipsSelected = false;
		}

		panel.activity.removeSavedEntry("bright_teeth", false);
		panel.activity.removeSavedEntry("tips", true);
	}
}
