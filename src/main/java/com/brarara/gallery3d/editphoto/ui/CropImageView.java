package com.brarara.gallery3d.editphoto.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a photo with a crop frame that the user moves (drag inside) or resizes (drag a corner).
 * Modes: 1 free, 2 1:1, 3 4:3, 4 9:16 (width:height), 5 no frame: the view shows a crop result,
 * and the photo it was cut from stays the original.
 */
public class CropImageView extends View {

	private static final float MIN_SIZE = 20;

	private Bitmap originalBitmap, bitmap;
	private int mode = 1;
	/** The frame, in the bitmap's pixels. */
	private final RectF crop = new RectF();
	private int areaWidth, areaHeight;
	private CropListener cropListener;
	/** The corner being dragged (0 top left, 1 top right, 2 bottom left, 3 bottom right), 4 a move, -1 none. */
	private int dragging = -1;
	private float lastX, lastY;
	private final Paint shadePaint = new Paint();
	private final Paint framePaint = new Paint();

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		shadePaint.setColor(0x99000000);
		framePaint.setColor(Color.WHITE);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	/** Shows {@code b} fitted into width x height; outside mode 5 it becomes the original. */
	public void setImage(Bitmap b, int width, int height) {
		if (mode != 5) {
			originalBitmap = b;
		}
		bitmap = b;
		areaWidth = width;
		areaHeight = height;
		setCropMode(mode);
	}

	/** Sets the mode and puts the largest centred frame of its ratio on the photo. */
	public void setCropMode(int mode) {
		this.mode = mode;
		if (bitmap != null) {
			float w = bitmap.getWidth(), h = bitmap.getHeight(), ratio = ratio();
			if (ratio > 0 && w / h > ratio) {
				w = h * ratio;
			} else if (ratio > 0) {
				h = w / ratio;
			}
			crop.set((bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2,
					(bitmap.getWidth() + w) / 2, (bitmap.getHeight() + h) / 2);
		}
		invalidate();
	}

	/** The part of the photo inside the frame; in mode 5 the shown result. */
	public Bitmap getCroppedBitmap() {
		if (bitmap == null || mode == 5) {
			return bitmap;
		}
		int left = Math.round(crop.left), top = Math.round(crop.top);
		return Bitmap.createBitmap(bitmap, left, top,
				Math.min(Math.round(crop.width()), bitmap.getWidth() - left),
				Math.min(Math.round(crop.height()), bitmap.getHeight() - top));
	}

	public Bitmap getOriginalBitmap() {
		return originalBitmap;
	}

	/** Back to the original photo with a free frame over all of it. */
	public void resetCrop() {
		bitmap = originalBitmap;
		setCropMode(1);
	}

	public void setCropListener(CropListener listener) {
		cropListener = listener;
	}

	private float ratio() {
		switch (mode) {
		case 2:
			return 1f;
		case 3:
			return 4f / 3f;
		case 4:
			return 9f / 16f;
		}
		return 0;
	}

	/** Screen pixels per photo pixel: the photo fits the view (or the given area before layout). */
	private float scale() {
		float w = getWidth() > 0 ? getWidth() : areaWidth, h = getHeight() > 0 ? getHeight() : areaHeight;
		return Math.min(w / bitmap.getWidth(), h / bitmap.getHeight());
	}

	private float offsetX() {
		return (getWidth() - bitmap.getWidth() * scale()) / 2;
	}

	private float offsetY() {
		return (getHeight() - bitmap.getHeight() * scale()) / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null) {
			return;
		}
		float s = scale(), x = offsetX(), y = offsetY();
		RectF photo = new RectF(x, y, x + bitmap.getWidth() * s, y + bitmap.getHeight() * s);
		canvas.drawBitmap(bitmap, null, photo, null);
		if (mode == 5) {
			return;
		}
		RectF frame = new RectF(x + crop.left * s, y + crop.top * s, x + crop.right * s, y + crop.bottom * s);
		canvas.drawRect(photo.left, photo.top, photo.right, frame.top, shadePaint);
		canvas.drawRect(photo.left, frame.bottom, photo.right, photo.bottom, shadePaint);
		canvas.drawRect(photo.left, frame.top, frame.left, frame.bottom, shadePaint);
		canvas.drawRect(frame.right, frame.top, photo.right, frame.bottom, shadePaint);
		canvas.drawRect(frame, framePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null || mode == 5) {
			return false;
		}
		float s = scale(), x = (event.getX() - offsetX()) / s, y = (event.getY() - offsetY()) / s;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			float slop = 24 * getResources().getDisplayMetrics().density / s;
			dragging = -1;
			for (int i = 0; i < 4; i++) {
				float cx = i % 2 == 0 ? crop.left : crop.right, cy = i < 2 ? crop.top : crop.bottom;
				if (Math.abs(x - cx) < slop && Math.abs(y - cy) < slop) {
					dragging = i;
				}
			}
			if (dragging < 0 && crop.contains(x, y)) {
				dragging = 4;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragging == 4) {
				crop.offset(Math.max(-crop.left, Math.min(x - lastX, bitmap.getWidth() - crop.right)),
						Math.max(-crop.top, Math.min(y - lastY, bitmap.getHeight() - crop.bottom)));
			} else if (dragging >= 0) {
				resize(x, y);
			}
			invalidate();
			if (dragging >= 0 && cropListener != null) {
				cropListener.onCropChanged();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = -1;
			break;
		}
		lastX = x;
		lastY = y;
		return dragging >= 0;
	}

	/** Moves the dragged corner to (x, y), the opposite corner staying, keeping the mode's ratio. */
	private void resize(float x, float y) {
		float ax = dragging % 2 == 0 ? crop.right : crop.left, ay = dragging < 2 ? crop.bottom : crop.top;
		float w = Math.max(Math.abs(x - ax), MIN_SIZE), h = Math.max(Math.abs(y - ay), MIN_SIZE), ratio = ratio();
		if (ratio > 0 && w / h > ratio) {
			w = h * ratio;
		} else if (ratio > 0) {
			h = w / ratio;
		}
		float left = dragging % 2 == 0 ? ax - w : ax, top = dragging < 2 ? ay - h : ay;
		if (left >= 0 && top >= 0 && left + w <= bitmap.getWidth() && top + h <= bitmap.getHeight()) {
			crop.set(left, top, left + w, top + h);
		}
	}
}
