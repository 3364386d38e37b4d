package com.brarara.gallery3d.makeup.adjust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brarara.gallery3d.fileutils.CapabilityChecker;
import com.brarara.gallery3d.makeup.MakeUpActivity;
import com.brarara.gallery3d.makeup.MakeUpActivityTest;
import com.brarara.gallery3d.makeup.facepoints.FaceDataUtil;
import com.brarara.gallery3d.makeup.ui.MagnifierView;
import com.brarara.gallery3d.makeup.ui.VerticalSeekBar;
import com.geangyun.beautifulcamera.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Each adjust panel through the makeup screen, on a face the test paints: the screen finds the
 * face and puts its first look on, then the panel's controls re-render the photo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdjustPanelsTest {
	static final int SPOT_X = 150, SPOT_Y = 190;
	/** The drawn mouth: lower and further left than the landmark template would put it. */
	static final Rect MOUTH = new Rect(72, 232, 124, 246);
	MakeUpActivity activity;

	/**
	 * A skin-coloured oval on blue, with dark brows and eyes, red lips and one dark spot on the
	 * cheek; the features sit lower than the landmark template.
	 */
	static Bitmap face() {
		Bitmap photo = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(photo);
		canvas.drawColor(Color.rgb(30, 90, 200));
		Paint paint = new Paint();
		paint.setColor(Color.rgb(224, 172, 140));
		canvas.drawOval(new RectF(40, 30, 200, 290), paint);
		paint.setColor(Color.rgb(40, 30, 30));
		canvas.drawRect(60, 110, 94, 115, paint);
		canvas.drawRect(126, 110, 160, 115, paint);
		canvas.drawOval(new RectF(62, 126, 92, 138), paint);
		canvas.drawOval(new RectF(128, 126, 158, 138), paint);
		canvas.drawCircle(SPOT_X, SPOT_Y, 3, paint);
		paint.setColor(Color.rgb(170, 60, 70));
		canvas.drawOval(new RectF(MOUTH), paint);
		return photo;
	}

	@Before
	public void openPhoto() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			face().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Starts the click debounce at this test's clock.
		CapabilityChecker.isFastClick(0);
		activity = Robolectric.buildActivity(MakeUpActivity.class, new Intent().setData(Uri.fromFile(file))).setup().get();
		await(() -> activity.getResultBitmap() != null && activity.getStyleLevels() != null);
	}

	@Test
	public void blusherReddensTheCheeksByStrengthAndNoneTakesItOff() {
		open(R.id.adjust_list_face);
		click(R.id.btnAdjustBlusher);
		ViewGroup blushers = (ViewGroup) activity.findViewById(R.id.list_blushers);
		assertEquals(20, blushers.getChildCount());
		render(() -> blushers.getChildAt(4).performClick());
		Bitmap light = render(() -> slide(R.id.blusher_adjust_seekbar, 20));
		Bitmap strong = render(() -> slide(R.id.blusher_adjust_seekbar, 90));
		Bitmap none = render(() -> click(R.id.adjust_blusher_none));
		Rect around = box(0, 8, 14, 15, 32);
		Rect cheek = new Rect(around.centerX() - 8, around.centerY() - 8, around.centerX() + 8, around.centerY() + 8);
		assertTrue(redness(strong, cheek) > redness(light, cheek) + 3);
		assertTrue(redness(none, cheek) < redness(light, cheek) - 1);
		// "None" keeps the strength bar away, also when the tab is opened again.
		click(R.id.btnAdjustSkin);
		click(R.id.btnAdjustBlusher);
		assertEquals(View.GONE, activity.findViewById(R.id.blusher_adjust_seekbar_layout).getVisibility());
	}

	@Test
	public void aSpotIsHealedUndoneAndRedone() {
		open(R.id.adjust_list_face);
		click(R.id.btnAdjustSpot);
		int dark = luminance(shown(), SPOT_X, SPOT_Y);
		// A finger on the spot.
		render(() -> drag(SPOT_X, SPOT_Y, 0));
		assertTrue(luminance(shown(), SPOT_X, SPOT_Y) > dark + 60);
		assertEquals(1, adjuster().getLevels()[11]);
		render(() -> click(R.id.spot_cancel));
		assertTrue(luminance(shown(), SPOT_X, SPOT_Y) < dark + 20);
		assertEquals(0, adjuster().getLevels()[11]);
		assertTrue(!activity.findViewById(R.id.spot_cancel).isEnabled());
		// A finger lifted beside the spot while its redo renders adds no spot.
		touch(MotionEvent.ACTION_DOWN, SPOT_X + 20, SPOT_Y);
		render(() -> {
			activity.findViewById(R.id.spot_back).performClick();
			touch(MotionEvent.ACTION_UP, SPOT_X + 20, SPOT_Y);
		});
		assertTrue(luminance(shown(), SPOT_X, SPOT_Y) > dark + 60);
		assertEquals(1, adjuster().getLevels()[11]);
		render(() -> click(R.id.spot_cancel));
		assertEquals(0, adjuster().getLevels()[11]);
		assertTrue(!activity.findViewById(R.id.spot_cancel).isEnabled());
	}

	@Test
	public void aLipColourChangesTheLipsAndTeethWhiteningBrightensTheMouth() {
		Bitmap before = activity.getResultBitmap();
		open(R.id.adjust_list_lips);
		ViewGroup colours = (ViewGroup) activity.findViewById(R.id.list_lips_colors);
		assertEquals(18, colours.getChildCount());
		Bitmap coloured = render(() -> colours.getChildAt(9).performClick());
		assertTrue(difference(before, coloured, MOUTH) > 8);
		Bitmap whiter = render(() -> click(R.id.btnAdjustTeeth));
		assertTrue(brightness(whiter, box(0, 18, 25, 24, 29)) > brightness(coloured, box(0, 18, 25, 24, 29)) + 1);
	}

	@Test
	public void bigEyeLashesAndShadowChangeTheEyeRegion() {
		open(R.id.adjust_list_eye);
		Rect eye = new Rect(56, 106, 98, 142); // the left brow and eye as drawn
		Bitmap before = activity.getResultBitmap();
		View shade = ((ViewGroup) activity.findViewById(R.id.adjust_eye_list)).getChildAt(1);
		Bitmap shadow = render(shade::performClick);
		assertTrue(difference(before, shadow, eye) > 2);
		// A second tap on the same item takes its next shade.
		Bitmap nextShade = render(shade::performClick);
		assertTrue(difference(shadow, nextShade, eye) > 1);
		click(R.id.adjustEyeLishBtn);
		Bitmap lashes = render(() -> ((ViewGroup) activity.findViewById(R.id.adjust_eye_lash_list)).getChildAt(4).performClick());
		assertTrue(difference(nextShade, lashes, eye) > 1);
		Bitmap bigEye = render(() -> click(R.id.adjustBeautyEyeBtn));
		assertTrue(difference(lashes, bigEye, eye) > 1);
	}

	@Test
	public void thinFaceNarrowsTheOutline() {
		Bitmap before = activity.getResultBitmap();
		Bitmap thin = open(R.id.adjust_list_plastomer);
		int row = activity.getPositions()[2 * 32 + 1];
		assertTrue(faceWidth(thin, row) < faceWidth(before, row));
		Bitmap thinner = render(() -> slide(R.id.beauty_thin_sb, 20));
		assertTrue(faceWidth(thinner, row) < faceWidth(thin, row));
		// A finger that moves less than the touch slop does not take the bar.
		VerticalSeekBar bar = (VerticalSeekBar) activity.findViewById(R.id.beauty_thin_sb);
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 4, 50, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 4, 48, 0));
		assertTrue(!bar.isPressed());
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_CANCEL, 4, 48, 0));
	}

	@Test
	public void aDraggedPointReRendersTheLookAndConfirmKeepsIt() {
		open(R.id.adjust_list_point);
		int[] before = activity.getPositions().clone();
		Bitmap look = activity.getResultBitmap();
		// The left mouth corner, 20 px down, beside the open tips: they show it red meanwhile.
		assertTrue(drag(activity.getPositions()[36], activity.getPositions()[37], 20) > 0);
		await(() -> activity.getResultBitmap() != look);
		assertEquals(before[37] + 20, activity.getPositions()[37], 2);
		Bitmap moved = activity.getResultBitmap();
		assertTrue(difference(look, moved, box(4, 18, 19, 31)) > 2);
		click(R.id.makeup_confirm_btn);
		await(() -> activity.getResultBitmap() != moved);
		assertEquals(View.GONE, activity.findViewById(R.id.makeup_adjust_bottombar).getVisibility());
		assertEquals(before[37] + 20, activity.getPositions()[37], 2);
	}

	@Test
	public void confirmKeepsTheChangeAndCancelDropsIt() {
		open(R.id.adjust_list_lips);
		ViewGroup colours = (ViewGroup) activity.findViewById(R.id.list_lips_colors);
		Bitmap chosen = render(() -> colours.getChildAt(2).performClick());
		click(R.id.makeup_confirm_btn);
		assertSame(chosen, activity.getResultBitmap());
		int[] kept = activity.getLastLevels();
		assertEquals(3, kept[FaceDataUtil.indexOfSection(10, kept)]);

		open(R.id.adjust_list_lips);
		render(() -> colours.getChildAt(7).performClick());
		click(R.id.makeup_cancel_btn);
		assertSame(chosen, activity.getResultBitmap());
		assertSame(kept, activity.getLastLevels());
		assertEquals(View.GONE, activity.findViewById(R.id.adjust_mouse_layout).getVisibility());
	}

	BaseEffectController adjuster() {
		return activity.getCurrentAdjuster();
	}

	Bitmap shown() {
		return adjuster().getBitmap();
	}

	/** Opens a panel from its tab and lets its first render (if any) finish. */
	Bitmap open(int tab) {
		click(tab);
		if (adjuster() == null) {
			// The first tap after the look is on only hides the guide to the points.
			click(tab);
		}
		assertNotNull(adjuster());
		await(() -> !adjuster().isBusy());
		return shown();
	}

	void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** Runs the action and waits for the renders it starts (a slide may start two). */
	Bitmap render(Runnable action) {
		Bitmap old = shown();
		action.run();
		await(() -> shown() != old && !adjuster().isBusy());
		for (int still = 0; still < 15; still++) {
			Bitmap last = shown();
			pause();
			still = shown() == last ? still : 0;
		}
		return shown();
	}

	View layOut() {
		View screen = activity.getWindow().getDecorView();
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		return screen;
	}

	/**
	 * A finger on the photo at source pixel (px, py), dragged by dy source pixels; returns the red
	 * pixels the tips show before it is lifted.
	 */
	int drag(int px, int py, int dy) {
		View screen = layOut();
		MagnifierView view = activity.getMakeupView();
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		float sx = view.getWidth() / (float) activity.getWorkBitmap().getWidth();
		float sy = view.getHeight() / (float) activity.getWorkBitmap().getHeight();
		float x = at[0] + px * sx, y = at[1] + py * sy;
		long t = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 4; i++) {
			screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + dy * sy * i / 4, 0));
		}
		int red = MakeUpActivityTest.redInTips(activity);
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + dy * sy, 0));
		return red;
	}

	/** One finger event on the photo at source pixel (px, py). */
	void touch(int action, int px, int py) {
		View screen = layOut();
		MagnifierView view = activity.getMakeupView();
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		float x = at[0] + px * view.getWidth() / (float) activity.getWorkBitmap().getWidth();
		float y = at[1] + py * view.getHeight() / (float) activity.getWorkBitmap().getHeight();
		long t = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** Taps a strength bar at the height of the given progress, as a finger would. */
	void slide(int id, int progress) {
		layOut();
		VerticalSeekBar bar = (VerticalSeekBar) activity.findViewById(id);
		int track = bar.getHeight() - bar.getPaddingTop() - bar.getPaddingBottom();
		float y = bar.getPaddingTop() + track * (1 - progress / (float) bar.getMax()) - 0.5f;
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 4, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 4, y, 0));
		assertEquals(progress, bar.getProgress(), 1);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
	}

	/** Lets the main looper run and the background renders go on for a moment. */
	static void pause() {
		idle();
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	static void await(BooleanSupplier done) {
		for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
			pause();
		}
		idle();
		assertTrue("timed out", done.getAsBoolean());
	}

	/** The box around the given landmarks, pad pixels wider each side. */
	Rect box(int pad, int... points) {
		int[] p = activity.getPositions();
		Rect r = new Rect(p[2 * points[0]], p[2 * points[0] + 1], p[2 * points[0]], p[2 * points[0] + 1]);
		for (int i : points) {
			r.union(p[2 * i], p[2 * i + 1]);
		}
		r.inset(-pad, -pad);
		return r;
	}

	static int luminance(Bitmap b, int x, int y) {
		int c = b.getPixel(x, y);
		return (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
	}

	static double redness(Bitmap b, Rect r) {
		double sum = 0;
		for (int y = r.top; y < r.bottom; y++) {
			for (int x = r.left; x < r.right; x++) {
				sum += Color.red(b.getPixel(x, y)) - Color.green(b.getPixel(x, y));
			}
		}
		return sum / (r.width() * r.height());
	}

	static double brightness(Bitmap b, Rect r) {
		double sum = 0;
		for (int y = r.top; y < r.bottom; y++) {
			for (int x = r.left; x < r.right; x++) {
				sum += luminance(b, x, y);
			}
		}
		return sum / (r.width() * r.height());
	}

	/** Mean colour distance of the two bitmaps in the box. */
	static double difference(Bitmap a, Bitmap b, Rect r) {
		double sum = 0;
		for (int y = r.top; y < r.bottom; y++) {
			for (int x = r.left; x < r.right; x++) {
				int c = a.getPixel(x, y), d = b.getPixel(x, y);
				sum += Math.abs(Color.red(c) - Color.red(d)) + Math.abs(Color.green(c) - Color.green(d))
						+ Math.abs(Color.blue(c) - Color.blue(d));
			}
		}
		return sum / (r.width() * r.height());
	}

	/** Pixels of the row that are not background blue. */
	static int faceWidth(Bitmap b, int y) {
		int n = 0;
		for (int x = 0; x < b.getWidth(); x++) {
			n += Color.blue(b.getPixel(x, y)) < 170 ? 1 : 0;
		}
		return n;
	}
}
