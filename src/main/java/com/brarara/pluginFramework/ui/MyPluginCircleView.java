package com.brarara.pluginFramework.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The icon of a plugin box item. A plugin's icon bitmap (its pressed bitmap while pressed) fills
 * the view, cut to a circle when rounded; the built-in items show their image resource as any
 * ImageView.
 */
public class MyPluginCircleView extends ImageView {
	private boolean rounded;
	private Bitmap icon;
	private Bitmap pressedIcon;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	public MyPluginCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRounded(boolean rounded) {
		this.rounded = rounded;
		invalidate();
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
		invalidate();
	}

	public Bitmap getIcon() {
		return icon;
	}

	public void setPressedIcon(Bitmap pressedIcon) {
		this.pressedIcon = pressedIcon;
		invalidate();
	}

	// The download's progress, 1 at rest; the icon shows none, so it is only redrawn.
	public void updateProgress(int progress) {
		invalidate();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = (isPressed() && pressedIcon != null) ? pressedIcon : icon;
		if (bitmap == null) {
			super.onDraw(canvas);
			return;
		}
		RectF bounds = new RectF(0, 0, getWidth(), getHeight());
		canvas.save();
		if (rounded) {
			Path circle = new Path();
			circle.addOval(bounds, Path.Direction.CW);
			canvas.clipPath(circle);
		}
		canvas.drawBitmap(bitmap, null, bounds, paint);
		canvas.restore();
	}
}
