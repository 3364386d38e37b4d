/*
 * Draws a stroked ring at the last set position, coloured by focus state: nothing when idle, white
 * while focusing, green on success, red otherwise. setState redraws but setPosition does not, so
 * set the position before the state.
 */
package com.brarara.camerabox.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The ring shown where the user tapped to focus: white while focusing, green or red after. */
public class FocusView extends View {
	public static final int STATE_IDLE = 0;
	public static final int STATE_FOCUSING = 1;
	public static final int STATE_SUCCESS = 2;
	public static final int STATE_FAIL = 3;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int state;
	private float x;
	private float y;

	public FocusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (state == STATE_IDLE) {
			return;
		}
		// Any value other than the first three constants draws red, like STATE_FAIL.
		paint.setColor(state == STATE_FOCUSING ? Color.WHITE : state == STATE_SUCCESS ? Color.GREEN : Color.RED);
		// The radius is a tenth of the shorter side: a 1080x1920 view gives 108 px.
		canvas.drawCircle(x, y, Math.min(getWidth(), getHeight()) / 10f, paint);
	}
}
