package com.brarara.gallery3d.editphoto.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.brarara.gallery3d.editphoto.panels.MarkPanel;

/**
 * A sticker over the photo, placed in an AbsoluteLayout; while it is being placed a frame is
 * drawn around it. It moves within the area set by setAreaWidth/setAreaHeight.
 */
public class MarkView extends View {

	private Bitmap mark;
	/** The mark's bounds in the parent, where MarkPanel put it. */
	private Rect bounds;
	private boolean frameShown = true;
	private int areaWidth, areaHeight;
	private final Paint framePaint = new Paint();

	public MarkView(Context context, MarkPanel panel) {
		super(context);
		framePaint.setColor(Color.WHITE);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(panel.dpToPx(1));
	}

	public void setMark(Bitmap bitmap, Rect rect) {
		mark = bitmap;
		bounds = rect;
		frameShown = true;
		invalidate();
	}

	public void setFrameShown(boolean shown) {
		frameShown = shown;
		invalidate();
	}

	public void setAreaWidth(int width) {
		areaWidth = width;
	}

	public void setAreaHeight(int height) {
		areaHeight = height;
	}

	/** Whether the point (x, y) of the parent lies on the mark. */
	public boolean contains(int x, int y) {
		return x >= getLeft() && x < getRight() && y >= getTop() && y < getBottom();
	}

	/** Moves the mark by (dx, dy), keeping it inside the area. */
	public void moveBy(int dx, int dy) {
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) getLayoutParams();
		params.x = Math.max(0, Math.min(params.x + dx, areaWidth - params.width));
		params.y = Math.max(0, Math.min(params.y + dy, areaHeight - params.height));
		bounds.offsetTo(params.x, params.y);
		setLayoutParams(params);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mark == null) {
			return;
		}
		canvas.drawBitmap(mark, null, new Rect(0, 0, bounds.width(), bounds.height()), null);
		if (frameShown) {
			canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, framePaint);
		}
	}
}
