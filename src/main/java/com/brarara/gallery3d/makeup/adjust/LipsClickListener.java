/*
 * Switches between the lips and teeth tabs of the lips panel. A tap restores the preview bitmap,
 * clears both tabs, shows the layout held in the tapped button's tag and disables that button.
 * Teeth then initialises its slider. Lips shows its seek bar only when the none button is enabled.
 */
package com.brarara.gallery3d.makeup.adjust;

import android.view.View;

import com.geangyun.beautifulcamera.R;

 class LipsClickListener implements View.OnClickListener
{
	final LipsPanel panel;
	LipsClickListener(LipsPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btnAdjustLips:
		case R.id.btnAdjustTeeth:
			panel.setPreviewBitmap(panel.bitmap);
			panel.clearButtonSelection();
			((View)v.getTag()).setVisibility(View.VISIBLE);
			v.setEnabled(false);
			v.setSelected(true);
			if (v.getId() == R.id.btnAdjustTeeth)
			{
				panel.initTeeth();
				com.umeng.a.f.a(panel.activity, "bright_teeth");
				panel.activity.addSavedEntry(null, "bright_teeth", false);
			}
			if (v.getId() == R.id.btnAdjustLips)
			{
				panel.activity.addSavedEntry(null, "bright_lips", false);
				if (panel.noneLipsButton.isEnabled())
				{
					panel.lipsSeekBarLayout.setVisibility(View.VISIBLE);
				} else
				{
					panel.lipsSeekBarLayout.setVisibility(View.GONE);
				}
			}
			break;
		}
	}
}
