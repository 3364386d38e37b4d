package com.brarara.gallery3d.makeup.ui;

import android.widget.SeekBar;

/**
 * Like SeekBar.OnSeekBarChangeListener, but without the fromUser flag.
 */
public interface SeekBarListener {
	/**
	 * 开始滑动seekbar
	 */
	public void onStartTrackingTouch(SeekBar seekBar);
	/**
	 * 改变滑动条
	 * @param progress 滑动条进度
	 */
	public void onProgressChanged(SeekBar seekBar, int progress);
	/**
	 * 滑动seekbar结束
	 * @param seekBar
	 */
	public void onStopTrackingTouch(SeekBar seekBar);
}
