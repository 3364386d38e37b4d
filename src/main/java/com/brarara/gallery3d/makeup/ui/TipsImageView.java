/*
 * Shows the face tips image with 37 landmark points drawn over it as small cyan dots, the selected
 * one in red, plus a magnified view around that selected point. Points come from setPoints or, if
 * none were given, from the built-in template scaled to the tips bitmap on the first draw. The
 * magnifier snapshots the view's own drawing, enlarges it by 1.3, and draws a crop around the
 * point back over the drawable's bounds.
 */
package com.brarara.gallery3d.makeup.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.brarara.gallery3d.makeup.MakeUpActivity;
import com.geangyun.beautifulcamera.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TipsImageView extends ImageView {

	private Bitmap scaledBitmap;
	private Context context;
	private int cropLeft = 0;
	private int cropRight = 0;
	private int cropTop = 0;
	private int cropBottom = 0;
	private Bitmap cropBitmap;
	private Drawable drawable;
	/**
	 * Bounds of the drawable taken at construction; their size sets both the crop window and the
	 * area where the magnified crop is drawn.
	 */
	private Rect bounds;
	private Bitmap drawingCache;
	/**
	 * False until the first magnified draw takes a snapshot; hide() resets it so that the next
	 * magnified draw takes a fresh one.
	 */
	private boolean cacheBuilt = false;
	private List points;
	/**
	 * 37 x,y pairs in a 204x204 reference frame, scaled to the tips bitmap by scaleDefaultPoints.
	 * The face engine places the landmarks of a found face with the same template, moved onto the
	 * features it finds.
	 */
	public static final int[] TEMPLATE = { 33, 38, 48, 32, 83, 48, 123, 54, 157, 44, 172, 53, 66, 53,
			48, 55, 61, 65, 82, 64, 143, 60, 124, 68, 142, 75, 158, 70, 15, 52,
			84, 117, 184, 69, 113, 121, 68, 137, 81, 135, 92, 134, 98, 135, 105,
			135, 115, 139, 125, 144, 97, 142, 96, 158, 117, 152, 108, 157, 97, 148,
			84, 154, 75, 148, 26, 112, 169, 122, 71, 184, 116, 188, 93, 191 };
	/**
	 * Cloned so that scaleDefaultPoints, which scales in place, leaves TEMPLATE untouched.
	 */
	private int[] defaultPoints = TEMPLATE.clone();
	private MakeUpActivity activity;
	private Paint paint;
	/**
	 * Index into points of the point drawn red and magnified; -1 draws neither.
	 */
	private int selectedIndex = -1;
	private int centerX;
	private int centerY;
	private float scale = 1.0f;
	private int halfWidth;
	private int halfHeight;

	public TipsImageView(Context c) {
		super(c);
		// The view must be hosted in MakeUpActivity, or this cast throws. Made in code, it gets
		// the tips face that the layout gives it, which init reads.
		activity = (MakeUpActivity) c;
		setImageResource(R.drawable.makeup_tips_open);
		init(c);
	}

	public TipsImageView(Context c, AttributeSet as) {
		super(c, as);
		activity = (MakeUpActivity) c;
		init(c);
	}

	private void init(Context c) {
		drawable = this.getDrawable();
		bounds = drawable.getBounds();
		
		context = c;
		// Drawn in software: drawZoomedRegion snapshots the view from inside onDraw, which a
		// hardware-accelerated view would re-enter without end.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		centerX = getLeft() + getWidth() / 2;
		centerY = getRight() + getHeight() / 2;
	}

	private void drawPoints(Canvas canvas) {
		if (paint == null) {
			paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setAntiAlias(true);
		}
		// Dot radius is 2 dp, converted to pixels by the hosting activity.
		int radius = activity.dpToPx(2);
		for (Iterator it = points.iterator(); it.hasNext();) {
			Point point = (Point) it.next();
			paint.setColor(Color.CYAN);
			canvas.drawCircle(point.x, point.y, radius, paint);
		}
		// Drawn after the cyan dots so that the red dot covers the cyan one at the same spot.
		if (selectedIndex != -1) {
			paint.setColor(Color.RED);
			canvas.drawCircle(((Point) points.get(selectedIndex)).x,
					((Point) points.get(selectedIndex)).y, radius, paint);
			drawZoomedRegion(canvas, ((Point) points.get(selectedIndex)).x,
					((Point) points.get(selectedIndex)).y);
		}
	}

	private void scaleDefaultPoints() {
		Bitmap tips = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.makeup_tips_open);

		int width = tips.getWidth();
		int height = tips.getHeight();

		// Maps the 204-unit template frame onto the bitmap: a 408-pixel-wide bitmap gives xScale
		// 2.0, so the first x of 33 becomes 66. Even indices are x and odd ones are y.
		float xScale = width * 1.0f / 204.0f;
		float yScale = height * 1.0f / 204.0f;

		for (int i = 0; i < defaultPoints.length; i++) {
			if (i % 2 == 0) {
				defaultPoints[i] = (int) (defaultPoints[i] * xScale);
			} else {
				defaultPoints[i] = (int) (defaultPoints[i] * yScale);
			}
		}
		// The bitmap is only measured, so it is freed at once.
		tips.recycle();
	}

	public void hide() {
		scale = 1.0f;
		cacheBuilt = false;
		setDrawingCacheEnabled(false);
		destroyDrawingCache();
		invalidate();
	}

	public void setSelectedIndex(int index) {
		// Only stores the index; the change shows on the next draw.
		selectedIndex = index;
	}

	public void drawZoomedRegion(Canvas canvas, int col, int row) {
		halfWidth = bounds.width() / 2;
		halfHeight = bounds.height() / 2;
		// The first call sets the zoom to 1.3 and snapshots the view. Later calls reuse that
		// snapshot unless it is gone or recycled.
		if (!cacheBuilt) {
			scale = 1.3f;
			buildDrawingCache();
			drawingCache = getDrawingCache();
			setDrawingCacheEnabled(false);
			cacheBuilt = true;
		}
		if (drawingCache == null || drawingCache.isRecycled()) {
			buildDrawingCache();
			drawingCache = getDrawingCache();
			setDrawingCacheEnabled(false);
		}
		if (drawingCache != null) {
			// An out-of-memory failure skips the magnifier for this draw.
			try {
				scaledBitmap = Bitmap.createScaledBitmap(drawingCache,
						(int) (bounds.width() * scale),
						(int) (bounds.height() * scale),
						true);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				return;
			}
			
			int scaledWidth = scaledBitmap.getWidth();
			int scaledHeight = scaledBitmap.getHeight();
			// The point is scaled by the same factor so that it lines up with the enlarged bitmap.
			col = (int) (col * scale);
			row = (int) (row * scale);
			// Picks a crop window the size of bounds centred on the point, then slides it inside
			// the scaled bitmap at whichever edge it crosses. With bounds of 200 by 200 and scale
			// 1.3, the bitmap is 260 by 260. A point at (150, 50) becomes (195, 65), which passes
			// the right and top edges, so the window runs 60 to 260 across and 0 to 200 down.
			if (col - halfWidth < 0) {
				if (row - halfHeight < 0) {
					System.out.println("--1");
					cropLeft = 0;
					cropRight = halfWidth * 2;
					cropTop = 0;
					cropBottom = halfHeight * 2;
				} else if (row + halfHeight > scaledHeight) {
					System.out.println("--3");
					cropLeft = 0;
					cropRight = halfWidth * 2;
					cropTop = scaledHeight - halfHeight * 2;
					cropBottom = scaledHeight;
				} else {
					System.out.println("--2");
					cropLeft = 0;
					cropRight = halfWidth * 2;
					cropTop = row - halfHeight;
					cropBottom = row + halfHeight;
				}
			} else if (col + halfWidth > scaledWidth) {
				if (row - halfHeight < 0) {
					System.out.println("--4");
					cropRight = scaledWidth;
					cropLeft = cropRight - halfWidth * 2;
					cropTop = 0;
					cropBottom = halfHeight * 2;
				} else if (row + halfHeight > scaledHeight) {
					System.out.println("--6");
					cropRight = scaledWidth;
					cropLeft = cropRight - halfWidth * 2;
					cropTop = scaledHeight - halfHeight * 2;
					cropBottom = scaledHeight;
				} else {
					System.out.println("--5");
					cropRight = scaledWidth;
					cropLeft = cropRight - halfWidth * 2;
					cropTop = row - halfHeight;
					cropBottom = row + halfHeight;
				}
			} else {
				if (row - halfHeight < 0) {
					System.out.println("--7");
					cropLeft = col - halfWidth;
					cropRight = col + halfWidth;
					cropTop = 0;
					cropBottom = halfHeight * 2;
				} else if (row + halfHeight > scaledHeight) {
					System.out.println("--9");
					cropLeft = col - halfWidth;
					cropRight = col + halfWidth;
					cropTop = scaledHeight - halfHeight * 2;
					cropBottom = scaledHeight;
				} else {
					System.out.println("--8");
					cropLeft = col - halfWidth;
					cropRight = col + halfWidth;
					cropTop = row - halfHeight;
					cropBottom = row + halfHeight;
				}
			}

			cropBitmap = Bitmap.createBitmap(scaledBitmap, cropLeft, cropTop,
					cropRight - cropLeft, cropBottom - cropTop, null, true);

			// The crop is stretched into the drawable's bounds, so the magnifier covers the image
			// at the same place.
			Drawable drawable = new BitmapDrawable(getResources(), cropBitmap);
			drawable.setBounds(bounds);

			drawable.draw(canvas);
		}
	}

	public void setPoints(int[] landmarks) {
		// When called from onDraw, landmarks is defaultPoints itself, so this scaling is applied
		// before the loop below reads it.
		scaleDefaultPoints();
		points = new ArrayList();
		Point point;
		int len = 74;
		// landmarks needs at least 74 ints, which become 37 points.
		for (int i = 0; i < len; i++) {
			point = new Point(landmarks[i], landmarks[++i]);
			points.add(point);
		}
	}

	// 重写该方法即可实现画出自定义组件的图形
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// If no points were set, the first draw fills them from the scaled template.
		if (points != null) {
			drawPoints(canvas);
		} else {
			setPoints(defaultPoints);
			drawPoints(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		}

		return super.onTouchEvent(event);
	}
}
