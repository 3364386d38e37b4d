package com.brarara.camerabox.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * The circle of the blur ("fuzzy") mode over the preview: photos stay sharp inside it. A touch
 * moves it.
 */
public class BokehView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float centerX = -1;
	private float centerY = -1;

	public BokehView(Context context) {
		super(context);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setColor(Color.WHITE);
	}

	public float getCenterX() {
		return centerX < 0 ? getWidth() / 2f : centerX;
	}

	public float getCenterY() {
		return centerY < 0 ? getHeight() / 2f : centerY;
	}

	public float getRadius() {
		return Math.min(getWidth(), getHeight()) / 4f;
	}

	/** Puts the circle back in the middle and hides it. */
	public void reset() {
		centerX = -1;
		centerY = -1;
		setVisibility(View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		centerX = event.getX();
		centerY = event.getY();
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawCircle(getCenterX(), getCenterY(), getRadius(), paint);
	}
}
