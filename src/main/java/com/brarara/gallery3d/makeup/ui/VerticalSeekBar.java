/*
 * A SeekBar turned upright: measurement and size are swapped, and the canvas is rotated before the
 * base class draws, while touches are mapped so that the top gives the maximum. When slidable is
 * true, a press starts tracking only after the finger moves past the touch slop, and a tap that
 * ends without a drag still sets the value. Start, stop and progress changes go to the
 * SeekBarListener.
 */
package com.brarara.gallery3d.makeup.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.SeekBar;

// 竖直方向的滑动条
public class VerticalSeekBar extends SeekBar {
	private SeekBarListener verticalListener;
	private int touchSlop;
	private boolean tracking;  // 记录是否正在拖动
	private float downY; 
	/**
	 * Added to progress only when the touch falls inside the padded track.
	 */
	float baseOffset;
	private boolean slidable = true;
	
	public VerticalSeekBar(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 系统所能识别的最小滑动距离
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}
	
	public void setVerticalListener(SeekBarListener l) { // 设置监听器
		this.verticalListener = l;
	}

	/**
	 * 获取当前滑动条是否可以滑动
	 */
	public boolean isSlidable() {
		return slidable;
	}
	
	private void setProgressFromTouch(MotionEvent event) {

		int height = getHeight();
		int paddingTop = getPaddingTop();
		int paddingBottom = getPaddingBottom();
		float scale; 
		float progress = 0;

		int avHeight = height - paddingTop - paddingBottom;
		int touchY = (int) event.getY();
		// A touch below the bottom padding gives 0 and one above the top padding gives max.
		// Inside, a height of 220 with paddings of 10 gives avHeight 200; touchY 60 gives scale
		// (200-60+10)/200 = 0.75, so with max 100 the progress is baseOffset + 75.
		if (touchY > height - paddingBottom) {
			scale = 0.0f;
		} else if (touchY < paddingTop) {
			scale = 1.0f;
		} else {
			scale = (float) (avHeight - touchY + paddingTop) / (float) avHeight;
			progress = baseOffset;
		}
		final int max = getMax();

		progress += scale * max;
		setProgress((int) progress);
	}
	
	/**
	 * 请求父组件不要拦截事件
	 */
	private void requestParentNoIntercept() {
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
	}
	
	void onStartTracking() { 
		tracking = true;

		if (verticalListener != null) {
			verticalListener.onStartTrackingTouch(this);
		}
	}

	void onStopTracking() {
		tracking = false;

		if (verticalListener != null) {
			verticalListener.onStopTrackingTouch(this);
		}
	}

	@Override
	protected synchronized void onDraw(Canvas c) {
		// 旋转画布
		c.rotate(-90);
		// After the -90 degree turn the horizontal track lies above the view; shifting it by
		// -height along the turned x axis brings it back over the view.
		c.translate(-getHeight(), 0.f);
		super.onDraw(c);

	}

	@Override
	protected synchronized void onMeasure(int width, int height) { // 测量滑动条的宽度和高度
		// Measures with the width and height specs swapped, then swaps the result, so the base
		// class lays out a horizontal bar as long as this view is tall.
		super.onMeasure(height, width);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) { // width
																		// and
																		// height
																		// are
																		// swapped
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			// slidable is never cleared in this class, so a press normally just records downY and
			// waits for a drag.
			if (isSlidable()) {
				downY = event.getY();
			} else {

				setPressed(true);
				invalidate();
				
				onStartTracking();
				// 根据当前位置设置滑动条的对应值
				setProgressFromTouch(event);
				// 向父组件请求不要拦截事件
				requestParentNoIntercept();
				
				onSizeChanged(getWidth(), getHeight(), 0, 0);
			}
			break;

		case MotionEvent.ACTION_MOVE:

			if (tracking) {
				
				setProgressFromTouch(event);
				
			} else {
				
				float y = event.getY();
				
				// Tracking begins only once the finger has moved more than touchSlop vertically
				// from the down point.
				if (Math.abs(y - downY) > touchSlop) {
				
					setPressed(true);
					
					invalidate();
					
					onStartTracking();
					
					setProgressFromTouch(event);
					
					requestParentNoIntercept();
				}
			}
			
			onSizeChanged(getWidth(), getHeight(), 0, 0);
			
			break;

		case MotionEvent.ACTION_UP:

			if (tracking) {
				
				setProgressFromTouch(event);
				
				onStopTracking();
				
				setPressed(false);
				
			} else {
				
				// A release with no drag counts as a tap: start tracking, set progress from the
				// touch point, then stop.
				onStartTracking();
				
				setProgressFromTouch(event);
				
				onStopTracking();
			}
			
			onSizeChanged(getWidth(), getHeight(), 0, 0);
			
			invalidate();
			
			break;
			
		case MotionEvent.ACTION_CANCEL:

			if (tracking) {
				onStopTracking();
				setPressed(false);
			}
			break;
		}
		// Every event is consumed while the bar is enabled, including actions not handled above.
		return true;
	}

	@Override
	public synchronized void setProgress(int progress) { // 设置进度并通知监听器
		super.setProgress(progress);
		
		// Repeats the swapped size update so that the base class places the thumb for the new
		// progress.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
		
		// The listener receives the progress value as it was passed in.
		if (verticalListener != null) {
			verticalListener.onProgressChanged(this, progress);  // 通知进度改变
		}
	}
	
}
