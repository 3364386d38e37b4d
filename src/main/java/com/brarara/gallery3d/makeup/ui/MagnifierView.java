/*
 * Shows the photo as an image view that the user can pan, pinch and snap back, and draws face
 * landmarks on top that can be picked and dragged. onTouchEvent sets touchMode on a press and uses
 * it on each move: DRAG moves the frame, ZOOM resizes it with scaleFrame, DRAG_POINT moves the
 * picked landmark, and DRAG_PHOTO follows a spot. In both of the last two an oval loupe follows
 * the finger. Landmarks are kept in source-bitmap pixels and mapped to the view by the ratio of
 * view size to source size. setSourceSize and setPoints must run before points are drawn, hit or
 * committed. Results go to the listener and to the activity.
 */
package com.brarara.gallery3d.makeup.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.brarara.util.BitmapScaler;
import com.brarara.gallery3d.makeup.MakeUpActivity;
import com.brarara.gallery3d.makeup.facepoints.FacePoints;

import java.util.ArrayList;
import java.util.List;

/**
 * 放大镜
 * 
 */
public class MagnifierView extends ImageView {
	
	/**
	 * Holds NONE, DRAG, ZOOM, DRAG_POINT or DRAG_PHOTO. It is set on a press or a second finger,
	 * read on each move, and set back to NONE when the finger lifts.
	 */
	private int touchMode;
	/**
	 * 拖拉模式
	 * */
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private static final int NONE = 0;
	private static final int DRAG_POINT = 5;
	private static final int DRAG_PHOTO = 6;
	/**
	 * When false, drawPoints is skipped and selectPointAt finds nothing.
	 */
	private boolean pointsVisible;
	/** 手指起始位置x坐标 */
	private int rawX;
	/** 手指起始位置y坐标 */
	private int rawY;

	/** 手指当前位置x坐标 */
	private int curX;
	/** 手指当前位置y坐标 */
	private int curY;

	/** 最小边框缩放大小 */
	private float scaleStep = 0.015f;

	/**
	 * Set by setPoints. setMode does nothing while it is null, and setEditable, selectPointAt and
	 * commitPosition use it with no null check.
	 */
	private FacePoints landmarkHelper;
	
	/** 原照片宽高 */
	private int sourceWidth, sourceHeight;

	/** 缩放拖动位移动画 */
	private TranslateAnimation slideAnimation;
	
	/** 人脸框 */
	private int boxLeft, boxTop, boxWidth, boxHeight;

	/**
	 *  点坐标集合 [x1,y1,x2,y2......]
	 * */
	private int[] landmarks;
	
	/** 屏幕宽高 */
	private int screenWidth, screenHeight;

	/** 是否显示放大镜 */
	private boolean loupeVisible = false;
	
	/** 放大镜activity */
	private  MakeUpActivity activity;
	
	//放大镜拖动
	private float lastTouchX = 0.0f;
	/**
	 * Last view-local touch position, used in the two point-dragging modes to drop moves that
	 * would leave the view.
	 */
	private float lastTouchY = 0.0f;
	/** 首次触摸时的宽高 */
	private float initialWidth;
	private float initialHeight;
	/**控制是否移动了*/
	private boolean positionChanged;
	/**是否已进入放点状态*/
	private boolean pointModeEntered;
	/**控制是否放点状态*/
	private boolean pointsActive;
	

	/**两指缩放参数*/
	private float currentPinchDistance;
	/**
	 * The distance at the start of a pinch. It is moved up to the current distance after each
	 * scale step, so each step needs a further change in spread.
	 */
	private float startPinchDistance;

	/**
	 * Point objects in source-bitmap pixels. setMode and setEditable swap in region lists.
	 * selectedPoint is one of these objects, matched by identity, and is changed in place.
	 */
	private List points;

	/**
	 * Oval whose paint shader holds the enlarged snapshot. It is created once by prepareLoupe and
	 * kept.
	 */
	private ShapeDrawable enlargeDrawable;
	/**
	 * Recomputed by each prepareLoupe call from the face box height.
	 */
	private float enlargeScale = 1.5f;
	private Matrix shaderMatrix = new Matrix();

	/**实际框*/
	public Rect baseRect;

	/**
	 * Lets onDraw capture baseRect only on the first draw, so resetFrame always goes back to the
	 * first laid-out frame.
	 */
	private boolean firstDraw = true;
	private boolean sizeInitialized = false;

	/** 放大镜监听器 */
	private OnMakeupTouchListener listener;

	/**放大镜形状*/
	private boolean circleMode;
	
	/**
	 * Size in dp of the spot ring, set by setSpotMode. DRAG_PHOTO also uses it as the edge margin.
	 */
	private int ringRadius = 2;
	/** 画笔宽度 */
	private static float ringStrokeWidth = 2.0f;

	/** 放大镜背景 */
	private Bitmap enlargeBitmap;
	
	/** 放大镜大小 */
	private int radius;
	/**
	 * The paints are made on first use and then reused.
	 */
	private Paint ringPaint;
	private Paint fillPaint;
	private Paint pointPaint;
	
	/**
	 * 放大镜
	 * @param context
	 * @param width 屏幕宽
	 * @param height 屏幕高
	 */
	public MagnifierView(Context context, int width, int height) {
		super(context);
		setPadding(0, 0, 0, 0);
		screenWidth = width;
		screenHeight = height;
		// The context must be a MakeUpActivity, or this cast throws.
		activity = (MakeUpActivity) context;
	}

	/**
	 * 直接设置放大镜位置
	 * @param l left
	 * @param t top
	 * @param r right
	 * @param b bottom
	 */
	public void layoutAt(int l, int t, int r, int b){
		System.out.println(t);
		super.layout(l, t, r, b);
	}
	
	/**
	 * 设置放大镜监听器
	 * @param l
	 */
	public void setListener(OnMakeupTouchListener l) {
		// A null argument keeps the listener already set.
		if(l != null) {
			listener = l;
		}
	}
	
	public void setPointsVisible(boolean pointsVisible) {
		this.pointsVisible = pointsVisible;
		// Hiding the points also drops the selection, so a hidden point isn't later drawn in
		// yellow.
		if(!pointsVisible) {
			selectedPoint = null;
		}
	}
	
	public void setSpotMode(boolean circleMode, int strength) {
		this.circleMode = circleMode;
		// A strength of 0 or 1 gives 4 dp, and from 2 upward the ring is strength plus 2, so 5
		// gives 7 dp.
		if(strength < 2) {
			ringRadius = 4;
		} else {
			ringRadius = strength + 2;
		}
	}
	
	public void setPoints(int[] landmarks) {
		this.landmarks = landmarks;
		// The array needs at least 100 entries. The first 74 hold 37 x,y pairs, because the ++i
		// inside plus the loop's own i++ step two per point.
		points = new ArrayList();
		for(int i = 0; i < 2*37; i++) {
			Point point = new Point(landmarks[i], landmarks[++i]);
			points.add(point);
		}
		landmarkHelper = FacePoints.getInstance(landmarks);
		// Entries 96 to 99 are stored as the face box's left, top, width and height. selectFace
		// and prepareLoupe use them.
		boxLeft = landmarks[96];
		boxTop = landmarks[97];
		boxWidth = landmarks[98];
		boxHeight = landmarks[99];
		
	}
	
	private Point selectedPoint;
	private void drawPoints(Canvas canvas) {
		if(pointPaint == null) {
			pointPaint = new Paint();
			pointPaint.setStyle(Style.STROKE);
			pointPaint.setAntiAlias(true);
			pointPaint.setColor(Color.CYAN);
			pointPaint.setStrokeWidth(1);
		} 
		// The style and color are set again on each draw because the same paint is left in white
		// stroke at the end.
		pointPaint.setStyle(Style.FILL);
		pointPaint.setColor(Color.CYAN);
		// Maps source pixels to view pixels. With a 2000 px wide source shown 1000 px wide, the
		// scale is 0.5, so a point at x 800 is drawn at 400.
		double horiScale = getWidth() * 1.0d / sourceWidth;
		double vertScale = getHeight() * 1.0d / sourceHeight;
		int radius = ((MakeUpActivity)getContext()).dpToPx(3);
		for(Point point : (List<Point>) points){
			if(point == selectedPoint) continue;
			canvas.drawCircle((int) (point.x * horiScale), (int) (point.y * vertScale), radius, pointPaint);
		}
		pointPaint.setStyle(Style.STROKE);
		pointPaint.setStrokeWidth(2);
		pointPaint.setColor(Color.WHITE);
		for(Point point : (List<Point>) points){
			if(point == selectedPoint) continue;
			canvas.drawCircle((int) (point.x * horiScale), (int) (point.y * vertScale), radius, pointPaint);
		}
		// The picked point is drawn in yellow only when no loupe is showing, because the loupe
		// covers it while dragging.
		if(selectedPoint != null && !loupeVisible) {
			pointPaint.setStyle(Style.FILL);
			pointPaint.setColor(Color.YELLOW);
			canvas.drawCircle((int) (selectedPoint.x * horiScale), (int) (selectedPoint.y * vertScale), radius, pointPaint);
			pointPaint.setStyle(Style.STROKE);
			pointPaint.setStrokeWidth(2);
			pointPaint.setColor(Color.WHITE);
			canvas.drawCircle((int) (selectedPoint.x * horiScale), (int) (selectedPoint.y * vertScale), radius, pointPaint);
		}
	
	}
	
	/**
	 * 绘制环形
	 * @param canvas
	 * @param bounds 边框
	 */
	private void drawRing(Canvas canvas, Rect bounds) {
		if(ringPaint == null) {
			ringPaint = new Paint();
			ringPaint.setStyle(Style.STROKE);
			ringPaint.setAntiAlias(true);
			ringPaint.setColor(Color.CYAN);
			ringPaint.setStrokeWidth(ringStrokeWidth);
		}
		// The ring is centered in the loupe bounds, and its radius is converted from dp on each
		// draw.
		canvas.drawCircle((bounds.left + bounds.width() / 2), (bounds.top + bounds.height() / 2), BitmapScaler.dipToPx(activity.getApplicationContext(), ringRadius), ringPaint);
	}
	
	/**
	 * 绘制放大镜
	 * @param canvas
	 */
	private void drawLoupe(Canvas canvas) {
		// Draws nothing until prepareLoupe has made the drawable. The bounds come from the last
		// move event.
		if(enlargeDrawable != null) {
			enlargeDrawable.draw(canvas);
			Rect bounds = enlargeDrawable.getBounds();
			// The red dot is one twentieth of the loupe width, so a 200 px loupe gives a 10 px
			// dot.
			int dotRadius = (int) (bounds.width() * 1.0 / 20);
			if(fillPaint == null && !circleMode) {
				fillPaint = new Paint();
				fillPaint.setStyle(Style.FILL);
				fillPaint.setAntiAlias(true);
				fillPaint.setColor(Color.RED);
			}
			if(circleMode) {
				// 绘制环形
				drawRing(canvas, bounds);
			} else {
				// 绘制圆形
				canvas.drawCircle((bounds.left + bounds.width() / 2), (bounds.top + bounds.height() / 2), dotRadius, fillPaint);
			}
			// 绘制放大镜背景
			canvas.drawBitmap(enlargeBitmap, new Rect(0, 0, enlargeBitmap.getWidth(), enlargeBitmap.getHeight()), bounds, fillPaint);
		}
	}
	
	/**
	 * 选点
	 * @param x
	 * @param y
	 */
	private boolean selectPointAt(int x, int y) {
		// Hit test in view pixels. A point counts when the touch lies within twice 6 dp of it on
		// both axes. The first match in list order wins, and its index is reported to the
		// listener.
		if(!pointsVisible) return false;
		double horiScale = getWidth() * 1.0d / sourceWidth;
		double vertScale = getHeight() * 1.0d / sourceHeight;
		int radius = ((MakeUpActivity)getContext()).dpToPx(6);
		for(Object o : points){
			Point point = (Point) o;
			if(Math.abs(x - (int)(point.x * horiScale)) < radius * 2 && Math.abs(y - (int)(point.y * vertScale)) < radius * 2){
				selectedPoint = point;
				listener.onPointSelected(landmarkHelper.indexOfPoint(selectedPoint));
				return true;
			}
		}	
		return false;
	}
	
	private void prepareLoupe(){
		// Snapshots the parent through its drawing cache after measuring it with no size limits.
		View container = (View) getParent();
		int measureSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		container.measure(measureSpec, measureSpec);
		container.buildDrawingCache();
		Bitmap bitmap = container.getDrawingCache();
		if (bitmap != null) {
			/** 放大获取图片 */
			Bitmap enlargeBitmap = bitmap.copy(Config.RGB_565, true);
			// Zooms less for a bigger face. With a view height of 1000, a source height of 2000, a
			// box height of 800 and a screen width of 1080, the term is about 0.37, so the scale
			// is about 1.63. It never goes below 1.
			enlargeScale = 2 - getHeight() * 1.0f / sourceHeight * boxHeight / screenWidth;
			enlargeScale = enlargeScale < 1 ? 1 : enlargeScale;
			Bitmap scaledBitmap = null;
			try {
				scaledBitmap = Bitmap.createScaledBitmap(enlargeBitmap,
						(int) (enlargeBitmap.getWidth() * enlargeScale),
						(int) (enlargeBitmap.getHeight() * enlargeScale),
						true);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			enlargeBitmap.recycle();
			container.destroyDrawingCache();
			if(scaledBitmap != null) {
				// CLAMP repeats the edge pixels when the loupe reaches past the snapshot.
				Shader shader = new BitmapShader(scaledBitmap,
						Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
				if (enlargeDrawable == null) {
					enlargeDrawable = new ShapeDrawable(new OvalShape());
				}
				enlargeDrawable.getPaint().setShader(shader);
				// The background is decoded once, and half its width becomes the loupe radius used
				// for the bounds and the shader offset.
				if (this.enlargeBitmap == null) {
					this.enlargeBitmap = BitmapFactory
							.decodeResource(
									getResources(),
									com.geangyun.beautifulcamera.R.drawable.enlarge_background);
					radius = this.enlargeBitmap.getWidth() / 2;
				}
			}
		}
	}
	
	private void commitPosition() {
		// The flattened points go to the activity. Then it either restarts the style task, when no
		// adjuster is current, or reloads that adjuster's Position config.
		activity.positions = landmarkHelper.flattenPoints(points);
		if (activity.getCurrentAdjuster() == null) {
			activity.restartStyleTask();
		} else {
			activity.getCurrentAdjuster().loadConfig(MakeUpActivity.makeupDir + "/Position",true);
		}
	}
	
	/**
	 * 获取放点状态点信息
	 * @return
	 */
	public List getPoints() {
		// Returns x and y values in turn, as Integers, in the order of the current list.
		List list = new ArrayList();
		for(Point point : (List<Point>) points){
			list.add(point.x);
			list.add(point.y);
		}
		return list;
	}
	
	/**
	 * 缩放
	 * @param n 缩放比例
	 * @param direction 3 放大，4 缩小
	 */
	public void scaleFrame(float n,int direction) {
		// Each side moves out (3) or in (4) by n times the current size, so the center stays put.
		// Example: n 0.015 on width 1000 moves each side 15 px and gives 1030. Moving out takes at
		// least 1 px, so a small side still grows. Any other value does nothing.
		if(direction == 3)
			super.setFrame(this.getLeft() - Math.max(1, (int) (this.getWidth() * n)),
					this.getTop() - Math.max(1, (int) (this.getHeight() * n)),
					this.getRight() + Math.max(1, (int) (this.getWidth() * n)),
					this.getBottom() + Math.max(1, (int) (this.getHeight() * n)));
		else if(direction == 4) {
			super.setFrame(this.getLeft() + (int) (this.getWidth() * n),
					this.getTop() + (int) (this.getHeight() * n),
					this.getRight() - (int) (this.getWidth() * n),
					this.getBottom() - (int) (this.getHeight() * n));
		}
	}
	
	/**
	 * 设置放大镜（进入aciton、退出）
	 * @param mode
	 */
	public void setMode(int mode) {
		// This is ignored until setPoints has run. Mode 0 leaves point mode and mode 5 enters
		// it. Other values do nothing.
		if(landmarkHelper == null) return;
		switch(mode) {
		case 0:
			points = landmarkHelper.getRegionPoints("ALL");
			pointsVisible = false;
			activity.hideTips();
			pointsActive = false;
			selectedPoint = null;
			invalidate();
			break;
		case 5:
			pointsVisible = true;
			pointsActive = true;
			pointModeEntered = true;
			selectedPoint = null;
			points = landmarkHelper.getRegionPoints(activity.getThemeName());
			activity.showTips();
			invalidate();
			break;
		}
	}
	
	/**
	 * 缩放计算两指张合大小
	 * @param event
	 * @return
	 */
	private float spacing(MotionEvent event) {
		// Straight-line distance between the first two pointers. The event must carry at least
		// two.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(firstDraw){
			// Recorded in parent coordinates at the first draw, before any drag or pinch, for
			// resetFrame to return to.
			baseRect = new Rect(this.getLeft(), this.getTop(), this.getRight(), this.getBottom());
			firstDraw = false;
		}
		if(pointsVisible){
			drawPoints(canvas);
		}
		if(loupeVisible){
			drawLoupe(canvas);
		}
	}

	
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 首次触发初始化
		if (!sizeInitialized) {
			// The size at the first touch is recorded only once.
			initialHeight = getHeight();
			initialWidth = getWidth();
			sizeInitialized = true;
		}
		// Raw positions are taken relative to the parent, which need not sit at the screen origin.
		int[] origin = new int[2];
		((View) getParent()).getLocationOnScreen(origin);
		// The mask strips the pointer index, so a second finger's down and up events reach their
		// own cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// 按下
		case MotionEvent.ACTION_DOWN:
			if(event.getPointerCount() == 2){
				if(isPointsActive()) {
					// 移除点状态
					this.setMode(0);
					activity.setTipsVisible(false);
				}
				touchMode = ZOOM;
				startPinchDistance = spacing(event);
				break;
			}
			// The position is relative to the parent, and curX and curY below keep the finger's
			// offset in the view.
			rawX = (int) event.getRawX() - origin[0];
			rawY = (int) event.getRawY() - origin[1];
			// This is the finger offset inside the view.
			curX = rawX - getLeft();
			curY = rawY - getTop();
			lastTouchX = event.getX();
			lastTouchY = event.getY();
			//点状态 
			if(selectPointAt(curX, curY) && touchMode != ZOOM){
				// A point hit is checked first and takes priority. positionChanged makes the lift
				// commit the new positions.
				positionChanged = true;
				touchMode = DRAG_POINT;
				prepareLoupe();
				loupeVisible = true;
				break;
			}
			// 进入点状态
			boolean modeEntered = false;
			// With points active and no spot adjusting, the press drags the frame. With them
			// inactive, and the activity's main photo not shown, it enters point mode.
			if(pointsActive && !activity.isSpotAdjusting()){
				touchMode = DRAG;
			} else if(!isPointsActive() && !activity.isSpotAdjusting() && touchMode != ZOOM && !(activity.getMainPhoto().isShown())){
				this.setMode(5);
				// modeEntered marks that point mode was entered by this touch, so the exit check
				// below does not undo it at once.
				modeEntered = true;
			}
			
			// 退出点状态
			if(!modeEntered && !loupeVisible && isPointsActive() && !positionChanged){
				// This runs when points were already active and nothing waits to be committed, so
				// the same press that set DRAG above also leaves point mode.
				this.setMode(0);
			}
			// In spot adjusting, the press starts DRAG_PHOTO and snapshots the loupe.
			if(activity.isSpotAdjusting()){
				touchMode = DRAG_PHOTO;
				prepareLoupe();
				loupeVisible = true;
			}
			break;
			//松手
		case MotionEvent.ACTION_UP:
			if(touchMode == DRAG_PHOTO){
				rawX = (int) event.getRawX() - origin[0];
				rawY = (int) event.getRawY() - origin[1];
				curX = rawX - getLeft();
				curY = rawY - getTop();
				// View pixels back to source pixels. On a 1000 px view of a 2000 px source, curX
				// 300 gives x 600, which goes to onTouchAt. The break skips the snap-back below.
				float horiScale = getWidth() * 1.0f / sourceWidth;
				float vertScale = getHeight() * 1.0f / sourceHeight;
				int x = (int) (curX / horiScale);
				int y = (int) (curY / vertScale);
				touchMode = NONE;
				loupeVisible = false;
				listener.onTouchAt(x, y);
				invalidate();
				break;
			}
			// Outside point view, the frame is pushed back on screen, each push is saved as a
			// delta, and the move is animated.
			if(!pointsVisible) {
				int deltaX = 0, deltaY = 0;
				// A frame that fits is only pulled up from the bottom. With a screen height of
				// 1920, a view height of 1000 and a bottom at 2000, deltaY is 80 and the top
				// becomes 920.
				if (getHeight() <= screenHeight) {
					if (getBottom() >= screenHeight) {
						deltaY = getBottom() - screenHeight;
						super.layout(getLeft(), screenHeight - getHeight(),
								getRight(), screenHeight);
					}

				} else {
					// A frame taller than the screen whose top sits below 0 is moved up to 0, and
					// deltaY is that old top.
					deltaY = getTop();
					int bottomDelta = getBottom() - screenHeight;
					if (deltaY > 0) {
						super.layout(getLeft(), 0, getRight(), getHeight());
					} else {
						deltaY = 0;
					}
				}
				// A frame that fits is pushed in from whichever side sticks out. A left of -50
				// becomes 0 with a deltaX of -50.
				if (getWidth() <= screenWidth) {
					if (getLeft() < 0) {
						deltaX = getLeft();
						super.layout(0, getTop(), getWidth(), getBottom());
					} else if (getRight() > screenWidth) {
						deltaX = (getRight() - screenWidth);
						super.layout(screenWidth - getWidth(), getTop(),
								screenWidth, getBottom());
					}

				} else {
					// A frame wider than the screen is snapped when it shows a gap, with the left
					// edge to 0 or the right edge to the screen width.
					deltaX = getLeft();
					int delta = getRight() - screenWidth;
					if (deltaX > 0) {
						super.layout(0, getTop(), getWidth(), getBottom());
					} else if (delta < 0) {
						deltaX = (getRight() - screenWidth);
						super.layout(screenWidth - getWidth(), getTop(),
								screenWidth, getBottom());
					} else {
						deltaX = 0;
					}
				}
				// Each step adds (int)(size * 0.015) per side, about 24 px for 800, and at least
				// 1 px below 67 px.
				while(getHeight() < screenHeight/2 || getWidth() < screenWidth/2) {
					scaleFrame(scaleStep, 3);
				}
				if (deltaX != 0 || deltaY != 0) {
					// The frame already sits at its new place, so the animation starts at the old
					// offset and slides back to zero over 400 ms.
					slideAnimation = new TranslateAnimation(deltaX, 0, deltaY, 0);
					slideAnimation.setDuration(400);
					startAnimation(slideAnimation);
				}
			}

			// Ending a pinch leaves point mode.
			if(touchMode == ZOOM && isPointsActive()){
				setMode(0);
			}

			// Commits once per gesture, and only when a point drag took place while points were
			// active.
			if (isPointsActive() && positionChanged) {
				positionChanged = false;
				commitPosition();
			}
			touchMode = NONE;
			loupeVisible = false;
			// Passing -1 tells the listener that nothing is picked any more.
			listener.onPointSelected(-1);
			if(selectedPoint != null){
				selectedPoint = null;
			}
			invalidate();
			break;

			//触摸
		case MotionEvent.ACTION_MOVE:
			// 拖动
			if (touchMode == DRAG) {
				// Keeps the finger's offset inside the view, at this event's raw position.
				rawX = (int) event.getRawX() - origin[0];
				rawY = (int) event.getRawY() - origin[1];
				// Keeps the finger's offset inside the frame, so the frame follows the finger
				// without jumping.
				int left =  rawX - curX;
				int top =  rawY - curY;
				layoutAt(left, top, left + getWidth(), top + getHeight());
			}
			// 缩放
			else if (touchMode == ZOOM) {		
				// A pinch hides the points, as setMode(0) does, but it keeps the current list.
				if(isPointsActive()){
					pointsVisible = false;
					activity.hideTips();
					pointsActive = false;
					selectedPoint = null;
				}
				float newDist = spacing(event);
				// Spreads of 10 px or less are ignored.
				if (newDist > 10f) {
					currentPinchDistance = newDist;
					float change = currentPinchDistance - startPinchDistance;

					if (change == 0)
						break;
					// One 1.5% step is taken per change of more than 5 px, and only while the
					// frame is wider than 70 px. This limit also blocks growth once the frame is
					// that narrow.
					if(Math.abs(change) > 5 && getWidth() > 70) {
						if (change > 0)
							scaleFrame(scaleStep, 3);
						else
							scaleFrame(scaleStep, 4);
						startPinchDistance = currentPinchDistance;
					}
				}
				loupeVisible = false;
			}
			//选中放点
			else if(touchMode == DRAG_POINT){
				float dx = event.getX() - lastTouchX;
				float dy = event.getY() - lastTouchY;

				// A move that would leave the view returns false and leaves the point where it
				// was.
				if(lastTouchX + dx < 0 || lastTouchX + dx > getWidth()) {
					return false;
				}
				if(lastTouchY + dy < 0 || lastTouchY + dy > getHeight()) {
					return false;
				}

				lastTouchX =event.getX();
				lastTouchY =event.getY();
				rawX = (int) event.getRawX() - origin[0];
				rawY = (int) event.getRawY() - origin[1];
				curX = rawX - getLeft();
				curY = rawY - getTop();
				float horiScale = getWidth() * 1.0f / sourceWidth;
				float vertScale = getHeight() * 1.0f / sourceHeight;
				int x = (int) (curX / horiScale);
				int y = (int) (curY / vertScale);
				// Changes in place the object held in points, so commitPosition sees the new
				// source position.
				selectedPoint.set(x, y);
				if (enlargeDrawable != null) {
					// Shifts the scaled snapshot by the radius minus the finger's parent position
					// times the scale. A radius of 100, a rawX of 300 and a scale of 1.5 give
					// -350.
					shaderMatrix.setTranslate(radius - rawX * enlargeScale,
							radius -  rawY * enlargeScale);
					enlargeDrawable.getPaint().getShader()
							.setLocalMatrix(shaderMatrix);
					// The loupe sits two radii above the finger, or below it when the finger is
					// within four radii of the parent's top. With a radius of 100, a rawY of 500
					// puts its center at curY - 200.
					if (rawY > radius * 4) {
						enlargeDrawable.setBounds(curX - radius, curY - radius
								- radius * 2, curX + radius, curY + radius
								- radius * 2);
					} else {
						enlargeDrawable.setBounds(curX - radius, curY - radius
								+ radius * 2, curX + radius, curY + radius
								+ radius * 2);
					}
					loupeVisible = true;
				}
				invalidate();
			}
			else if(touchMode == DRAG_PHOTO){
				// The margin is the ring's radius in pixels, so moves that would push the ring
				// past the view's edge are dropped.
				int edgeMargin = BitmapScaler
						.dipToPx(activity.getApplicationContext(), ringRadius);
				float dx = event.getX() - lastTouchX;
				float dy = event.getY() - lastTouchY;

				if(lastTouchX + dx < edgeMargin || lastTouchX + dx > getWidth() - edgeMargin) {
					return false;
				}
				if(lastTouchY + dy < edgeMargin  || lastTouchY + dy > getHeight() - edgeMargin) {
					return false;
				}

				lastTouchX =event.getX();
				lastTouchY =event.getY();
				rawX = (int) event.getRawX() - origin[0];
				rawY = (int) event.getRawY() - origin[1];
				curX = rawX - getLeft();
				curY = rawY - getTop();
				float horiScale = getWidth() *1.0f / sourceWidth;
				float vertScale = getHeight() *1.0f / sourceHeight;
				int x = (int) (curX / horiScale);
				int y = (int) (curY / vertScale);

				if (enlargeDrawable != null) {
					shaderMatrix.setTranslate(radius - rawX * enlargeScale,
							radius -  rawY * enlargeScale);
					enlargeDrawable.getPaint().getShader()
							.setLocalMatrix(shaderMatrix);
					if (rawY > radius * 4) {
						enlargeDrawable.setBounds(curX - radius, curY - radius
								- radius * 2, curX + radius, curY + radius
								- radius * 2);
					} else {
						enlargeDrawable.setBounds(curX - radius, curY - radius
								+ radius * 2, curX + radius, curY + radius
								+ radius * 2);
					}
					loupeVisible = true;
				}
				invalidate();
			}
			break;

			//两指缩放
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger leaves point mode, and starts a pinch only when the fingers are more
			// than 10 px apart.
			if(isPointsActive()){
				this.setMode(0);
				activity.setTipsVisible(false);
			}
			if(spacing(event) > 10f) {
				touchMode = ZOOM;
				startPinchDistance = spacing(event);
			}
			break;

			//手指抬起
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting one finger ends any gesture. The finger left down moves nothing until a new
			// press.
			if(touchMode == ZOOM && isPointsActive()){
				this.setMode(0);
			}
			touchMode = NONE;
			break;
		}
		// Every event is taken, apart from the early false returns while dragging.
		return true;
	}

	public boolean isPointsActive() {
		return pointsActive;
	}

	/**
	 * Shows the photo once the scan is over.
	 */
	public void show() {
		setVisibility(View.VISIBLE);
		invalidate();
	}

	/**
	 * True shows every landmark and lets them be dragged; false stops the dragging.
	 */
	public void setEditable(boolean editable) {
		// Enabling needs setPoints to have run, because it loads the full landmark list.
		if (editable) {
			pointsVisible = true;
			points = landmarkHelper.getRegionPoints("ALL");
		}
		pointsActive = editable;
		invalidate();
	}

	public void hidePoints() {
		setPointsVisible(false);
		invalidate();
	}

	//重置边框
	public void resetFrame() {
		// Before the first draw there is no baseRect, so nothing changes.
		if(this.baseRect != null){
			super.setFrame(baseRect.left, baseRect.top, baseRect.right, baseRect.bottom);
		}
	}

	/**
	 * Writes the same flag that setSpotMode sets.
	 */
	public void setSpotTouchEnabled(boolean enable) {
		this.circleMode = enable;
	}

	//聚焦人脸位置
	public void selectFace() {
		resetFrame();
		// Needs setPoints and setSourceSize first, and a zero box width makes the rate
		// infinite. Example: screen 1080 and box 540 give 0.4 per side, so the view grows to 1.8
		// times.
		float tempRate = (screenWidth*0.2f)/boxWidth;
		
		scaleFrame(tempRate, 3);

		// The offset of the box center from the image center, in source pixels, is taken to screen
		// pixels by screenWidth/sourceWidth and then by the frame's growth. With a source of 2000,
		// a screen of 1000, rate 1.8 and a box center of 1200, it gives -180. The vertical offset
		// uses the same horizontal factor.
		double rate = getWidth() * 1.0d / screenWidth;
		int deltaX = (int) (((sourceWidth / 2) - (boxLeft + boxWidth / 2)) * (screenWidth * 1.0d / sourceWidth) * rate);
		int deltaY = (int) (((sourceHeight / 2) - (boxTop + boxHeight / 2)) * (screenWidth * 1.0d / sourceWidth) * rate);

		layoutAt(getLeft() + deltaX, getTop() + deltaY, getRight() + deltaX, getBottom() + deltaY);
	}
	
	public void selectLeftEye() {
		resetFrame();
		// Same pattern as selectFace, with a box from landmarks[14]..[18] and [13]..[17].
		int boxWidth = landmarks[18] - landmarks[14];
		int boxHeight = landmarks[17] - landmarks[13];
		// Here the eye box width takes a tenth of the screen width.
		float tempRate = (screenWidth*0.1f)/boxWidth;
		
		scaleFrame(tempRate, 3);

		double rate = getWidth() * 1.0d / screenWidth;
		int deltaX = (int) (((sourceWidth / 2) - (landmarks[14] + boxWidth / 2)) * (screenWidth * 1.0d / sourceWidth) * rate);
		int deltaY = (int) (((sourceHeight / 2) - (landmarks[13] + boxHeight / 2)) * (screenWidth * 1.0d / sourceWidth) * rate);

		layoutAt(getLeft() + deltaX, getTop() + deltaY, getRight() + deltaX, getBottom() + deltaY);
	}

	public void selectRightEye() {
		resetFrame();
		// Same pattern, with the box from landmarks[22] to [26] and [21] to [25], and 0.15 of the
		// screen width.
		int boxWidth = landmarks[26] - landmarks[22];
		int boxHeight = landmarks[25] - landmarks[21];
		float tempRate = (screenWidth*0.15f)/boxWidth;
		
		scaleFrame(tempRate, 3);

		double rate = getWidth() * 1.0d / screenWidth;
		int deltaX = (int) (((sourceWidth / 2) - (landmarks[22] + boxWidth / 2)) * (screenWidth * 1.0d / sourceWidth) * rate);
		int deltaY = (int) (((sourceHeight / 2) - ( landmarks[21] + boxHeight / 2)) * (screenWidth * 1.0d / sourceWidth) * rate);

		layoutAt(getLeft() + deltaX, getTop() + deltaY, getRight() + deltaX, getBottom() + deltaY);
	}

	public void selectNose() {
		resetFrame();
		// Only a width is taken. The vertical target is landmarks[31] itself, not a box center.
		int boxWidth = landmarks[34] - landmarks[30];
		float tempRate = (screenWidth*0.15f)/boxWidth;
		
		scaleFrame(tempRate, 3);

		double rate = getWidth() * 1.0d / screenWidth;
		int deltaX = (int) (((sourceWidth / 2) - (landmarks[30] + boxWidth / 2)) * (screenWidth * 1.0d / sourceWidth) * rate);
		int deltaY = (int) (((sourceHeight / 2) - ( landmarks[31])) * (screenWidth * 1.0d / sourceWidth) * rate);

		layoutAt(getLeft() + deltaX, getTop() + deltaY, getRight() + deltaX, getBottom() + deltaY);
	
	}
	
	public void selectLips() {
		resetFrame();
		// The box runs from mouth corner 18 to corner 24, and from upper lip point 20 to lower lip
		// point 26.
		int boxWidth = landmarks[48] - landmarks[36];
		int boxHeight = landmarks[53] - landmarks[41];
		// The lips get only 0.05 of the screen width, so the zoom is the smallest of these.
		float tempRate = (screenWidth*0.05f)/boxWidth;
		
		scaleFrame(tempRate, 3);

		double rate = getWidth() * 1.0d / screenWidth;
		int deltaX = (int) (((sourceWidth / 2) - (landmarks[36] + boxWidth / 2)) * (screenWidth * 1.0d / sourceWidth) * rate);
		int deltaY = (int) (((sourceHeight / 2) - (landmarks[41] + boxHeight / 2)) * (screenWidth * 1.0d / sourceWidth) * rate);

		layoutAt(getLeft() + deltaX, getTop() + deltaY, getRight() + deltaX, getBottom() + deltaY);
	
	}




	public void setSourceSize(int width, int height) {
		// Every view-to-source mapping divides by these values, so they must be set, and not zero,
		// before points are drawn or touched.
		sourceWidth = width;
		sourceHeight = height;
	}
	
}
