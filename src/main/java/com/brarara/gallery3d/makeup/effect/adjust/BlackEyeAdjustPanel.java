/*
 * Drives one vertical seek bar that sets a dark-eye strength. The progress value picks an asset
 * path under the makeup directory, and the shared controller applies it. show binds the views on
 * first use, makes the list visible and restores the bar. The controller's busy flag is shared by
 * all the eye panels; it stops a drag from starting a second effect while one is running, but a
 * final update always goes through.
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

public class BlackEyeAdjustPanel extends BaseAdjustPanel {
	
	private View listView;
	private VerticalSeekBar seekBar;
	TextView degreeText;

	public BlackEyeAdjustPanel(MakeUpActivity activity, com.brarara.gallery3d.makeup.adjust.EyeAdjustPanel controller) {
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
		listView = activity.findViewById(R.id.adjust_eye_black_list);
		// The listener consumes every touch on the list area, so touches there never reach the
		// views beneath it.
		listView.setOnTouchListener(new View.OnTouchListener() {
 			@Override
 			public boolean onTouch(View v, MotionEvent event) {
 				return true;
 			}
 		});

		seekBar = activity.findViewById(R.id.black_eye_sb);
		degreeText = activity.findViewById(R.id.blackEye_degree);
		seekBar.setVerticalListener(new BlackEyeSeekListener(this));
	}
	
	/**
	 * 获得素材路径
	 * 
	 * @param value
	 *            素材ID {@code int}.
	 * @return 素材路径 {@code String}.
	 */
	private String blackPath(int value) {
		String path = MakeUpActivity.makeupDir + File.separator;
		// For progress 40 the result is makeupDir, a separator, then Black40, so each bar step has
		// its own asset name.
		return path + "Black" + value;
	}

	/**
	 * 恢复SeekBar进度
	 */
	private void restoreProgress() {
		// The default of half of max is applied once, when there are no saved levels or entry 1
		// is 0. Otherwise the stored value is restored without applying it.
		if(activity.getLastLevels() == null)
		{
			if(first){
				controller.busy = true;
				seekBar.setProgress(seekBar.getMax() / 2);
				applyProgress(seekBar, true);
				first = false;
			}
		}else if(first && activity.getLastLevels()[1] == 0)
		{
			controller.busy = true;
			seekBar.setProgress(seekBar.getMax() / 2);
			applyProgress(seekBar, true);
			first = false;
		}else
		{
			int eyeValue = EyeValues.getValue(activity, 1);
			// The stored value is divided by 5 to fit the bar's scale: a stored 100 becomes
			// progress 20.
			seekBar.setProgress(eyeValue / 5);
		}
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
	 * 根据SeekBar进度应用效果
	 */
	final void applyProgress(SeekBar seekBar, boolean updateHint) {
		// Intermediate drag updates apply only while no effect is running, but updateHint true
		// (release or restore) applies even when busy is set.
		if (!controller.busy || updateHint) {
			controller.busy = true;
			// Recording the applied progress moves the point that BlackEyeSeekListener measures
			// its 10% step from.
			lastProgress = seekBar.getProgress();
			controller.applyEffect(blackPath(this.seekBar.getProgress()),
					updateHint);
		}
	}

	@Override
	public void reset() {
		// Clearing first lets the next show apply the default again, when there are no saved
		// levels or entry 1 is 0.
		first = true;		
		if(listView!=null){
			listView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean isAvailable() {
		return false;
	}
	
	/**
	 * Static, so all instances share it. -1 means no drag is in progress, and BlackEyeSeekListener
	 * then skips realtime preview.
	 */
	static int lastProgress = -1;
	private boolean first = true;
}
