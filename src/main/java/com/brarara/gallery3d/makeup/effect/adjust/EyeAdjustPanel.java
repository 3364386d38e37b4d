/*
 * Drives the vertical seek bar for the eye effect. The progress value picks an Eye asset path
 * under the makeup directory, and the shared controller applies it. show binds the views once,
 * makes the list visible and restores the bar. On a first show with no saved levels, or with entry
 * 12 at 0, the bar is set to 30% and applied; otherwise the stored level is loaded without
 * applying it. The controller's busy flag, shared with the other eye panels, holds back drag
 * updates while an effect is running.
 */
package com.brarara.gallery3d.makeup.effect.adjust;

import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brarara.gallery3d.makeup.MakeUpActivity;
import com.brarara.gallery3d.makeup.adjust.EyeValues;
import com.brarara.gallery3d.makeup.ui.VerticalSeekBar;
import com.geangyun.beautifulcamera.R;

import java.io.File;

public class EyeAdjustPanel extends BaseAdjustPanel {

	TextView degreeText;
	private View listView;
	private VerticalSeekBar seekBar;
	private boolean first = true;

	public EyeAdjustPanel(MakeUpActivity activity,
			com.brarara.gallery3d.makeup.adjust.EyeAdjustPanel controller) {
		this.activity = activity;
		this.controller = controller;
	}

	@Override
	public void release() {
		super.release();
		listView.setVisibility(View.GONE);
	}

	@Override
	public void bind() {
		// findViews
		listView = activity.findViewById(R.id.adjust_eye_degree_list);
		// The listener consumes every touch on the list area, so touches there never reach the
		// views beneath it.
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		seekBar = activity.findViewById(R.id.beauty_eye_sb);
		degreeText = activity.findViewById(R.id.eye_degree);
		seekBar.setVerticalListener(new EyeSeekListener(this));
	}

	@Override
	public void show() {
		super.show();
		if (!listView.isShown()) {
			listView.setVisibility(View.VISIBLE);
		}
		restoreProgress();
	}

	/**
	 * 根据SeekBar进度应用美眼效果
	 */
	final void applyProgress(SeekBar seekBar, boolean updateHint) {
		// Intermediate drag updates apply only while no effect is running, but updateHint true
		// (release or restore) applies even when busy is set.
		if (!controller.busy || updateHint) {
			controller.busy = true;
			// Recording the applied progress moves the point that EyeSeekListener measures its 10%
			// step from.
			lastProgress = seekBar.getProgress();
			controller.applyEffect(eyePath(this.seekBar.getProgress()),
					updateHint);
		}
	}

	/**
	 * 获得美眼素材路径
	 * 
	 * @param value
	 *            美眼素材ID {@code int}.
	 * @return 美眼素材路径 {@code String}.
	 */
	private String eyePath(int value) {
		String path = MakeUpActivity.makeupDir + File.separator;
		// For progress 30 the result is makeupDir, a separator, then Eye30.
		return path + "Eye" + value;
	}

	/**
	 * 恢复SeekBar进度
	 */
	private void restoreProgress() {
		// The default of 30% is applied once, when there are no saved levels or entry 12 is 0.
		// Otherwise the stored value is restored without applying it.
		if(activity.getLastLevels() == null)
		{
			if(first){
				controller.busy = true;
				// Integer math: for max 100 the default is 30, and for max 25 it is 75 / 10 = 7.
				seekBar.setProgress(seekBar.getMax() * 3 / 10);
				applyProgress(seekBar, true);
				first = false;
			}
		}else if(first && activity.getLastLevels()[12] == 0)
		{
			controller.busy = true;
			seekBar.setProgress(seekBar.getMax() * 3 / 10);
			applyProgress(seekBar, true);
			first = false;
		}else
		{
			int eyeValue = EyeValues.getValue(activity, 12);
			// The stored value is divided by 5 to fit the bar's scale: a stored 150 becomes
			// progress 30.
			seekBar.setProgress(eyeValue / 5);
		}
	}

	public View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};

	@Override
	public void reset() {
		// Only the default flag is cleared here; the list stays as it is until release hides it.
		first = true;
	}

	@Override
	public boolean isAvailable() {
		return false;
	}

	/**
	 * Static, so all instances share it. -1 means no drag is in progress, and EyeSeekListener then
	 * skips realtime preview.
	 */
	static int lastProgress = -1;
}
