/*
 * Exercises MakeUpActivity end to end under Robolectric's native graphics. photo draws a photo and
 * saves it to simulated storage, startController starts the activity on it, and waitFor runs the
 * main looper while background work scans the face and renders looks. Other helpers turn
 * source-pixel coordinates into screen touches, read back the bitmap on screen and count red
 * pixels inside the tips view. Every controller started is kept in started, so destroyStarted can
 * end it after the test and reset the AppConfig flags some tests change. ShareControllerTest
 * reuses these static helpers and hooks.
 */
package com.brarara.gallery3d.makeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brarara.beautymakeup.MakeupState;
import com.brarara.config.AppConfig;
import com.brarara.gallery3d.app.FakeMediaStore;
import com.brarara.gallery3d.app.Gallery;
import com.brarara.gallery3d.fileutils.CapabilityChecker;
import com.brarara.gallery3d.makeup.ui.MagnifierLayout;
import com.brarara.gallery3d.makeup.ui.MagnifierView;
import com.brarara.gallery3d.makeup.ui.TipsImageView;
import com.geangyun.beautifulcamera.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode makes drawing, PNG compression and getPixel work on real pixels, which the
 * face scan and the colour checks depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MakeUpActivityTest {

	/**
	 * Static so the static start helpers can register controllers; destroyStarted empties it after
	 * every test.
	 */
	static final List<ActivityController<?>> started = new ArrayList<>();
	/** The drawn face's features: off the template, lower in an oval that sits off-centre. */
	static final RectF LEFT_EYE = new RectF(58, 90, 92, 104), RIGHT_EYE = new RectF(122, 90, 156, 104),
			MOUTH = new RectF(92, 196, 148, 214);

	/** Starts the click guard at this test's clock. */
	@Before
	public void resetClickGuard() {
		CapabilityChecker.isFastClick(0);
	}

	@After
	public void destroyStarted() {
		for (ActivityController<?> controller : started) {
			// Pause, stop, destroy in the order the lifecycle needs after setup has left the
			// activity resumed.
			controller.pause().stop().destroy();
		}
		started.clear();
		// Puts back the flags that saveWritesAJpegToMediaStoreAndOpensTheGallery and
		// standaloneBackPicksAnotherPhotoAndScansIt change.
		AppConfig.pluginMode = true;
		AppConfig.standalone = false;
	}

	/** A photo with a skin-coloured oval face, dark brows and eyes and a red mouth; or a blank one. */
	static Uri photo(String name, boolean face) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// A blue backdrop behind the face; the blank photo is plain light grey with nothing to
		// detect.
		canvas.drawColor(face ? Color.rgb(40, 70, 140) : Color.rgb(235, 235, 235));
		if (face) {
			Paint paint = new Paint();
			paint.setColor(Color.rgb(224, 172, 140));
			canvas.drawOval(new RectF(30, 4, 210, 244), paint);
			paint.setColor(Color.rgb(40, 30, 30));
			canvas.drawOval(LEFT_EYE, paint);
			canvas.drawOval(RIGHT_EYE, paint);
			// Brows: dark bars just above each eye, 56 to 94 and 120 to 158 across, 74 to 80 down.
			canvas.drawRect(56, 74, 94, 80, paint);
			canvas.drawRect(120, 74, 158, 80, paint);
			paint.setColor(Color.rgb(170, 60, 60));
			canvas.drawOval(MOUTH, paint);
		}
		// Saved as a PNG at the storage root; the activity receives it as a file Uri.
		File file = new File(Environment.getExternalStorageDirectory(), name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(file);
	}

	/** Runs the main looper and lets the background work go on until {@code done} holds. */
	static void waitFor(BooleanSupplier done) throws Exception {
		// Up to 3000 rounds, about 30 s at most: idleFor runs posted and delayed main-thread work
		// 10 ms at a time, and the real sleep lets background threads get on. If done still fails
		// after that, the assertion below ends the test.
		for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	static MakeUpActivity start(Uri uri) {
		return startController(uri).get();
	}

	static ActivityController<MakeUpActivity> startController(Uri uri) {
		return startController(new Intent(Intent.ACTION_EDIT, uri));
	}

	static ActivityController<MakeUpActivity> startController(Intent intent) {
		// Storage is set as mounted before every start, because
		// unreadablePhotoOrStorageCloseTheScreen switches it to shared.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<MakeUpActivity> controller = Robolectric.buildActivity(MakeUpActivity.class, intent);
		// Registered before setup, so the controller is still torn down if setup throws.
		started.add(controller);
		return controller.setup();
	}

	/** Started on a face; returns once the look is on and the editing bars are shown. */
	static MakeUpActivity startEditing() throws Exception {
		MakeUpActivity activity = start(photo("face", true));
		// The adjust list is shown only after the scan and the first render, so it marks the end
		// of that work.
		waitFor(() -> activity.findViewById(R.id.makeup_adjust_list).isShown());
		return activity;
	}

	/** A tap on the photo hides the one-time guide. */
	static MakeUpActivity startEditingPastGuide() throws Exception {
		MakeUpActivity activity = startEditing();
		tap(activity, 150, 200);
		return activity;
	}

	static Bitmap shown(MakeUpActivity activity) {
		return ((BitmapDrawable) activity.getMakeupView().getDrawable()).getBitmap();
	}

	/** Touches the photo at source pixel (x, y), as a finger on the screen. */
	static void touch(MakeUpActivity activity, int action, float x, float y) {
		MagnifierView view = activity.getMakeupView();
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		// Scales a source pixel by the view's size over the bitmap's size and adds the view's
		// screen origin. For example, a 600-wide view on the 300-wide photo maps x 150 to at[0] +
		// 300.
		float sx = at[0] + x * view.getWidth() / activity.originalBitmap.getWidth();
		float sy = at[1] + y * view.getHeight() / activity.originalBitmap.getHeight();
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, sx, sy, 0);
		// Sent through the decor view so whatever lies on top of the photo, such as the guide or
		// the tips, sees the touch first, as with a real finger.
		activity.getWindow().getDecorView().dispatchTouchEvent(event);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void tap(MakeUpActivity activity, float x, float y) {
		touch(activity, MotionEvent.ACTION_DOWN, x, y);
		touch(activity, MotionEvent.ACTION_UP, x, y);
	}

	/** Red pixels in the tips as the screen shows them: the point being dragged. */
	public static int redInTips(Activity activity) {
		View screen = activity.getWindow().getDecorView(), tips = activity.findViewById(R.id.makeup_tips_open);
		// Draws the whole window into a bitmap and then scans only the tips' rectangle, in window
		// coordinates. A pixel counts as red when its red channel is above 200 and its green
		// channel below 80.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		int[] at = new int[2];
		tips.getLocationInWindow(at);
		int reds = 0;
		for (int y = at[1]; y < at[1] + tips.getHeight(); y++) {
			for (int x = at[0]; x < at[0] + tips.getWidth(); x++) {
				reds += Color.red(shot.getPixel(x, y)) > 200 && Color.green(shot.getPixel(x, y)) < 80 ? 1 : 0;
			}
		}
		return reds;
	}

	static View theme(MakeUpActivity activity, int i) {
		// The clickable image inside theme item i; item 0 is Style0, which gives the original
		// photo back.
		return activity.themeList.getChildAt(i).findViewById(R.id.imageview);
	}

	@Test
	public void scansTheFaceAndPutsOnTheDefaultLook() throws Exception {
		MakeUpActivity activity = startEditing();
		assertNotNull(activity.bottomImage.getBackground());
		// Positions are flat x, y pairs: point i sits at p[2i] and p[2i + 1]. The first 37 points
		// must lie inside the 300x400 photo.
		int[] p = activity.getPositions();
		assertTrue(p.length >= 100);
		for (int i = 0; i < 37; i++) {
			assertTrue(p[2 * i] >= 0 && p[2 * i] < 300 && p[2 * i + 1] >= 0 && p[2 * i + 1] < 400);
		}
		// The face box lies on the oval, the eye and mouth points on the drawn eyes and mouth.
		assertTrue(Math.abs(p[96] - 30) < 10 && Math.abs(p[98] - 180) < 15);
		for (int i = 6; i < 32; i++) {
			// Points 6 to 9 belong to the left eye, 10 to 13 to the right eye and 14 to 31 to the
			// mouth; points 14 to 17 are exempt from the box check.
			RectF on = new RectF(i < 10 ? LEFT_EYE : i < 14 ? RIGHT_EYE : MOUTH);
			on.inset(-3, -3);
			assertTrue("point " + i, (i >= 14 && i < 18) || on.contains(p[2 * i], p[2 * i + 1]));
		}
		// Style1 is on: the lips are coloured, the look's record is kept, the score is shown.
		int x = (int) MOUTH.centerX(), y = (int) MOUTH.centerY();
		// The mouth's centre pixel, (120, 205), must differ from the original once the lips are
		// coloured.
		assertNotEquals(activity.originalBitmap.getPixel(x, y), activity.resultBitmap.getPixel(x, y));
		assertSame(activity.resultBitmap, shown(activity));
		assertTrue(activity.getStyleLevels()[10] != 0);
		assertFalse(activity.mainPhoto.isShown());
		assertTrue(activity.themeScroll.isShown());
		// Nine theme items, Style0 included.
		assertEquals(9, activity.themeList.getChildCount());
		// The score was shown with the scan's result, and is gone 2 s later.
		TextView score = (TextView) activity.findViewById(R.id.makeup_score);
		assertEquals(activity.getString(R.string.makeup_score, MakeupState.score), score.getText().toString());
		// The score shown is the one the scan produced, and it lies between 60 and 99.
		assertTrue(MakeupState.score >= 60 && MakeupState.score <= 99);
		// Idles 3 s, past the 2 s after which the score is hidden.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(score.isShown());
	}

	@Test
	public void noFaceShowsTheScanFailedButtons() throws Exception {
		MakeUpActivity activity = start(photo("wall", false));
		View failed = activity.findViewById(R.id.makeup_scan_failed_layout);
		waitFor(failed::isShown);
		assertNull(activity.getPositions());
		Button another = (Button) activity.findViewById(R.id.makeup_scan_another_btn);
		assertEquals(activity.getString(R.string.makeup_choose_another), another.getText().toString());
		another.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Outside standalone mode, choosing another photo just finishes the screen.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void unreadablePhotoOrStorageCloseTheScreen() throws Exception {
		MakeUpActivity activity = start(Uri.fromFile(new File("/no/such/photo.jpg")));
		// An unreadable photo gives the loading_failure toast at once while the loading dialog is
		// still up. After 2 s of looper time the screen finishes and the dialog is gone.
		assertEquals(activity.getString(R.string.loading_failure), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.loadingDialog.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(activity.isFinishing());
		assertFalse(activity.loadingDialog.isShowing());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_SHARED);
		// Built with create only, not through startController, which would set the storage back to
		// mounted. With shared storage the activity shows upan_mode and finishes within 3 s.
		MakeUpActivity shared = Robolectric.buildActivity(MakeUpActivity.class,
				new Intent(Intent.ACTION_EDIT, photo("face", true))).create().get();
		assertEquals(shared.getString(R.string.upan_mode), ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(shared.isFinishing());
	}

	@Test
	public void themesChangeTheLookAndStyle0GivesTheOriginalBack() throws Exception {
		MakeUpActivity activity = startEditingPastGuide();
		Bitmap style1 = activity.resultBitmap;
		theme(activity, 4).performClick();
		// Style4 renders in the background; a new result bitmap object marks the end of that
		// render.
		waitFor(() -> activity.resultBitmap != style1);
		assertTrue(activity.styleDir.endsWith("Style4"));
		assertFalse(activity.resultBitmap.sameAs(style1));
		// The compare bitmap keeps the look shown before the switch.
		assertSame(style1, activity.getCompareBitmap());

		theme(activity, 0).performClick();
		// Style0 takes effect at once, with no wait: the original bitmap becomes the result and is
		// shown.
		assertSame(activity.originalBitmap, activity.resultBitmap);
		assertSame(activity.originalBitmap, shown(activity));
		assertEquals(16, activity.getStyleLevels().length);
	}

	@Test
	public void aThemeChangeAfterAdjustingAsksOnceToDiscard() throws Exception {
		MakeUpActivity activity = startEditingPastGuide();
		// Recording levels marks the look as adjusted, which makes the next theme change ask
		// before discarding.
		activity.setLastLevels(activity.getStyleLevels());
		theme(activity, 2).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// While the dialog is up, the style has not changed yet.
		assertTrue(activity.styleDir.endsWith("Style1"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming applies Style2 and clears the recorded levels.
		waitFor(() -> activity.styleDir.endsWith("Style2") && activity.getLastLevels() == null);
		// Asked once: the next change with adjustments goes ahead without a dialog.
		activity.setLastLevels(activity.getStyleLevels());
		theme(activity, 3).performClick();
		// The latest dialog is still the first one, so no second dialog was shown.
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(activity.styleDir.endsWith("Style3"));
	}

	@Test
	public void compareShowsTheOriginalWhileHeld() throws Exception {
		MakeUpActivity activity = startEditing();
		View compare = activity.findViewById(R.id.makeup_compare_a);
		long now = SystemClock.uptimeMillis();
		compare.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertSame(activity.originalBitmap, shown(activity));
		// Lifting the finger 300 ms later puts the rendered look back.
		compare.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 5, 5, 0));
		assertSame(activity.resultBitmap, shown(activity));
	}

	@Test
	public void thePhotoFitsTheScreenAndAPinchedViewGrowsBackOnRelease() throws Exception {
		MakeUpActivity activity = startEditing();
		// A photo as tall as the screen but wider in shape is fitted to the screen's width.
		Display display = activity.getWindowManager().getDefaultDisplay();
		int width = display.getWidth(), height = display.getHeight();
		// The bitmap is 5/4 of the screen's width and as tall as the screen, so fitting it to the
		// width scales it by 4/5. On a 480x800 screen the 600x800 bitmap becomes 480x640; a delta
		// of 1 allows for rounding.
		ViewGroup.LayoutParams fit = new MagnifierLayout(activity,
				Bitmap.createBitmap(width * 5 / 4, height, Bitmap.Config.ARGB_8888)).getMagnifierView().getLayoutParams();
		assertEquals(width, fit.width);
		assertEquals(height * 4 / 5, fit.height, 1);
		assertNotNull(new TipsImageView(activity).getDrawable());
		// Pinched down to a strip: each step still grows it, and the release brings it back to
		// half the screen.
		MagnifierView view = activity.getMakeupView();
		// A 70x17 frame at (100, 100), far below the normal size; even a 0.015 scale step still
		// grows it to 19 pixels high.
		view.layoutAt(100, 100, 170, 117);
		view.scaleFrame(0.015f, 3);
		assertEquals(19, view.getHeight());
		long now = SystemClock.uptimeMillis();
		// A press and release near the middle of that frame; the release brings it back to at
		// least half the screen each way.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 130, 108, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 130, 108, 0));
		assertTrue(view.getHeight() >= height / 2 && view.getWidth() >= width / 2);
	}

	@Test
	public void draggingAPointMovesItAndRendersTheLookAgain() throws Exception {
		MakeUpActivity activity = startEditing();
		View guide = activity.findViewById(R.id.guide_positions);
		assertTrue(guide.isShown());
		// The first tap only hides the one-time guide; the next one shows the points and the tips.
		tap(activity, 150, 200);
		assertFalse(guide.isShown());
		assertFalse(activity.getMakeupView().isPointsActive());
		tap(activity, 150, 200);
		assertTrue(activity.getMakeupView().isPointsActive());
		assertTrue(activity.tipsOpen.isShown());
		// The bottom of the left eye, above the open tips: while it is dragged, the tips show it
		// red in their zoomed face; on release it moves and the look is rendered again.
		int[] p = activity.getPositions();
		// Point 8 (p[16], p[17]), below the open tips, so the tips can show it while it is
		// dragged.
		int x = p[16], y = p[17];
		Bitmap before = activity.resultBitmap;
		touch(activity, MotionEvent.ACTION_DOWN, x, y);
		// Moved 4 pixels left and 6 up in source pixels.
		touch(activity, MotionEvent.ACTION_MOVE, x - 4, y - 6);
		assertTrue(redInTips(activity) > 0);
		touch(activity, MotionEvent.ACTION_UP, x - 4, y - 6);
		// After release, the point's stored position must be within 2 pixels of the target, which
		// allows for the conversion between screen and source pixels.
		assertTrue(Math.abs(activity.getPositions()[16] - (x - 4)) <= 2);
		assertTrue(Math.abs(activity.getPositions()[17] - (y - 6)) <= 2);
		waitFor(() -> activity.resultBitmap != before);
		assertSame(activity.resultBitmap, shown(activity));
		assertFalse(activity.resultBitmap.sameAs(before));
		// A tap beside the tips closes them; the points stay on.
		tap(activity, 250, 200);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// The closing slide is shared by the tips and their backdrop; a device's next draw takes
		// it off the backdrop too, Robolectric only off the first view.
		activity.findViewById(R.id.makeup_tips_open_background).clearAnimation();
		assertFalse(activity.tipsOpen.isShown());
		assertTrue(activity.getMakeupView().isPointsActive());
	}

	@Test
	public void saveWritesAJpegToMediaStoreAndOpensTheGallery() throws Exception {
		// With plugin mode off, a save opens the gallery instead of the share panel that
		// ShareControllerTest waits for.
		AppConfig.pluginMode = false;
		// Installed before the start so the saved image becomes the store's first row.
		FakeMediaStore store = FakeMediaStore.install();
		MakeUpActivity activity = startEditingPastGuide();
		activity.findViewById(R.id.makeup_confirm_btn).performClick();
		waitFor(() -> activity.isFinishing());
		Intent gallery = shadowOf(activity).getNextStartedActivity();
		assertEquals(Gallery.class.getName(), gallery.getComponent().getClassName());
		ContentValues row = store.rows.get(0);
		// The first row gets id 1, and the gallery is opened on that row's Uri.
		assertEquals(gallery.getData(), Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"));
		assertEquals("image/jpeg", row.getAsString(MediaStore.Images.Media.MIME_TYPE));
		// IS_PENDING is back to 0, so the row was released once the image had been written.
		assertEquals(0, (int) row.getAsInteger(MediaStore.Images.Media.IS_PENDING));
		byte[] head = new byte[2];
		try (FileInputStream in = new FileInputStream(store.file(gallery.getData()))) {
			in.read(head);
		}
		// FF D8 is the JPEG start-of-image marker, so the saved file is a JPEG even though the
		// source photo was a PNG.
		assertEquals((byte) 0xFF, head[0]);
		assertEquals((byte) 0xD8, head[1]);
	}

	@Test
	public void backAfterChangesAsksToDiscardButNotAfterStyle0() throws Exception {
		MakeUpActivity activity = startEditingPastGuide();
		// The default look counts as a change, so back asks first instead of finishing.
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertFalse(activity.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());

		MakeUpActivity original = startEditingPastGuide();
		// Style0 returns the original, so back finishes at once; the latest dialog is still the
		// earlier one, so none was shown.
		theme(original, 0).performClick();
		original.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(original.isFinishing());
	}

	@Test
	public void standaloneBackPicksAnotherPhotoAndScansIt() throws Exception {
		// In standalone mode with isChoosePhoto, discarding on back opens a picker instead of
		// finishing.
		AppConfig.standalone = true;
		MakeUpActivity activity = startController(new Intent(Intent.ACTION_EDIT, photo("face", true))
				.putExtra("isChoosePhoto", true)).get();
		waitFor(() -> activity.findViewById(R.id.makeup_adjust_list).isShown());
		tap(activity, 150, 200);
		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The picker is started for a result with request code 99.
		assertEquals(99, pick.requestCode);

		// The picked photo is blank, so the new scan fails and the positions become null.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo("wall", false)));
		waitFor(() -> activity.findViewById(R.id.makeup_scan_failed_layout).isShown());
		assertNull(activity.getPositions());
	}
}
