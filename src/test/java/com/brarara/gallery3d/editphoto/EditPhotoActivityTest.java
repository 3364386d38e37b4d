/*
 * Exercises the photo editor on a file JPEG or on a MediaStore image, covering crop ratios applied
 * and restored, turns and mirrors, stickers, and saving. Saving makes a new image and reopens the
 * Gallery. click() idles the main looper 100 ms after each tap so posted work finishes before
 * sizes are read. Most checks are on bitmap sizes; the native-graphics test also samples each
 * quarter's colour to prove orientation.
 */
package com.brarara.gallery3d.editphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarara.gallery3d.app.FakeMediaStore;
import com.brarara.gallery3d.app.Gallery;
import com.brarara.gallery3d.app.Photos;
import com.geangyun.beautifulcamera.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class EditPhotoActivityTest {

	private EditPhotoActivity activity;

	private void start(int width, int height) throws Exception {
		// A red 400x300-style JPEG named edit.jpg; each call overwrites the previous one.
		start(Photos.jpeg("edit.jpg", width, height, Color.RED));
	}

	private void start(Uri photo) {
		activity = Robolectric.buildActivity(EditPhotoActivity.class, new Intent(Intent.ACTION_VIEW, photo))
				.setup().get();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static Bitmap shown(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void cropsToEachRatioAppliesAndRestores() throws Exception {
		start(400, 300);
		click(R.id.edit_crop_tab);
		TextView apply = activity.findViewById(R.id.edit_apply_moddify);
		click(R.id.edit_one_one_btn);
		assertEquals(View.VISIBLE, apply.getVisibility());
		click(R.id.edit_apply_moddify);
		// 1:1 on 400x300 keeps the full height, giving a 300x300 square that is also the bitmap
		// shown.
		assertEquals(300, activity.getCurrentBitmap().getWidth());
		assertEquals(300, activity.getCurrentBitmap().getHeight());
		assertSame(activity.getCurrentBitmap(), shown(activity.photoView));
		// After applying, the same button restores; a second tap brings back the 400-wide photo
		// and the crop label.
		assertEquals(activity.getString(R.string.edit_resume_crop_btn), apply.getText().toString());

		click(R.id.edit_apply_moddify);
		assertEquals(400, activity.getCurrentBitmap().getWidth());
		assertSame(activity.getCurrentBitmap(), shown(activity.photoView));
		assertEquals(activity.getString(R.string.edit_crop_btn), apply.getText().toString());

		// Each row is button, expected width, expected height. 9:16 at full height 300 gives
		// 168.75, expected as 169; 4:3 matches the photo, so it stays 400x300. Each crop is
		// restored before the next ratio, so every crop starts from the full photo.
		int[][] sizes = { { R.id.edit_nine_sixteen_btn, 169, 300 }, { R.id.edit_four_three_btnen, 400, 300 } };
		for (int[] size : sizes) {
			click(size[0]);
			click(R.id.edit_apply_moddify);
			assertEquals(size[1], activity.getCurrentBitmap().getWidth());
			assertEquals(size[2], activity.getCurrentBitmap().getHeight());
			click(R.id.edit_apply_moddify);
		}
	}

	@Test
	public void turnsAndMirrorsThenSavesANewMediaStoreImage() throws Exception {
		FakeMediaStore store = FakeMediaStore.install();
		start(400, 300);
		click(R.id.edit_rotate_tab);
		ImageView rotated = activity.findViewById(R.id.rotate_view);
		// (Robolectric's bitmaps keep the size of a turned or mirrored copy, not its pixels.)
		click(R.id.rotate_leftright_btn);
		Bitmap mirrored = shown(rotated);
		// A mirror keeps 400x300; a right turn swaps it to 300x400; up-down keeps that; a left
		// turn brings it back to 400 wide.
		assertEquals(400, mirrored.getWidth());
		click(R.id.rotate_right_btn);
		assertEquals(300, shown(rotated).getWidth());
		assertEquals(400, shown(rotated).getHeight());
		click(R.id.rotate_updown_btn);
		assertEquals(300, shown(rotated).getWidth());
		click(R.id.rotate_left_btn);
		assertEquals(400, shown(rotated).getWidth());
		// The last step shows a new bitmap, not the mirrored one.
		assertNotSame(mirrored, shown(rotated));

		// Leaving the panel keeps the turns; the next show starts from the current photo.
		click(R.id.edit_crop_tab);
		// The right and left turns cancel out, so the current photo is 400 wide again.
		assertEquals(400, activity.getCurrentBitmap().getWidth());
		click(R.id.edit_one_one_btn);
		click(R.id.edit_apply_moddify);
		click(R.id.edit_rotate_tab);
		click(R.id.rotate_right_btn);
		// The turn starts from the 300x300 crop, so it stays 300x300.
		assertEquals(300, shown(rotated).getWidth());
		assertEquals(300, shown(rotated).getHeight());

		click(R.id.edit_save);
		// Saving inserts exactly one row; the Gallery is started with its Uri, and its file holds
		// the 300x300 result.
		assertEquals(1, store.rows.size());
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Gallery.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getBooleanExtra("is_after_editted", false));
		Bitmap saved = BitmapFactory.decodeFile(store.file(started.getData()).getPath());
		assertEquals(300, saved.getWidth());
		assertEquals(300, saved.getHeight());
		assertTrue(activity.isFinishing());
	}

	/** Checks the colour inside each quarter (top left, top right, bottom left, bottom right). */
	private static void assertQuarters(Bitmap b, int... colors) {
		for (int i = 0; i < 4; i++) {
			// i%2 picks x at 1/8 or 7/8 of the width, and i/2 picks y the same way; a 320x240
			// bitmap is sampled at (40,30), (280,30), (40,210) and (280,210).
			int pixel = b.getPixel(b.getWidth() * (1 + i % 2 * 6) / 8,
					b.getHeight() * (1 + i / 2 * 6) / 8);
			// Masking with 0xc0c0c0 keeps the top two bits of each channel, so JPEG and scaling
			// error pass while red, green, blue and yellow still differ; the pixel in hex is the
			// failure message.
			assertEquals(Integer.toHexString(pixel), colors[i] & 0xc0c0c0, pixel & 0xc0c0c0);
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void cropsAgainAfterATurnAndRestoresTheTurnedPhoto() throws Exception {
		FakeMediaStore store = FakeMediaStore.install();
		// A 2x2 image of red, green over blue, yellow, scaled without filtering to 400x300 so each
		// colour fills a quarter; insertImage stores it through FakeMediaStore.
		Bitmap quarters = Bitmap.createBitmap(new int[] { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW }, 2, 2,
				Bitmap.Config.ARGB_8888);
		start(Uri.parse(MediaStore.Images.Media.insertImage(RuntimeEnvironment.getApplication().getContentResolver(),
				Bitmap.createScaledBitmap(quarters, 400, 300, false), "mine", null)));
		// Crop, then a turn right, then Crop again left untouched: the turned photo, upright.
		click(R.id.edit_crop_tab);
		click(R.id.edit_rotate_tab);
		click(R.id.rotate_right_btn);
		click(R.id.edit_crop_tab);
		click(R.id.edit_rotate_tab);
		Bitmap photo = shown(activity.photoView);
		assertEquals(281, photo.getWidth());
		assertEquals(374, photo.getHeight());
		// Turned right, the old bottom-left blue is top left, red top right, yellow bottom left
		// and green bottom right.
		assertQuarters(photo, Color.BLUE, Color.RED, Color.YELLOW, Color.GREEN);

		// Turned right again (180 in all), then a 1:1 crop restored: the turned photo, not the first one.
		click(R.id.rotate_right_btn);
		click(R.id.edit_crop_tab);
		click(R.id.edit_one_one_btn);
		click(R.id.edit_apply_moddify);
		click(R.id.edit_apply_moddify);
		click(R.id.edit_save);
		Bitmap saved = BitmapFactory.decodeFile(
				store.file(shadowOf(activity).getNextStartedActivity().getData()).getPath());
		// The screen and the saved file agree: yellow, blue, green, red is the original turned 180
		// degrees.
		for (Bitmap b : new Bitmap[] { shown(activity.photoView), saved }) {
			assertEquals(320, b.getWidth());
			assertEquals(240, b.getHeight());
			assertQuarters(b, Color.YELLOW, Color.BLUE, Color.GREEN, Color.RED);
		}
	}

	private void touch(ViewGroup view, int action, int x, int y) {
		// Down time and event time are both 0, and meta state 0.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void placesAStickerMovesItAndKeepsItInThePhoto() throws Exception {
		start(400, 300);
		click(R.id.edit_mark_tab);
		LinearLayout list = activity.findViewById(R.id.list_marks);
		// The sticker strip holds 16 entries.
		assertEquals(16, list.getChildCount());
		list.getChildAt(0).performClick();
		ViewGroup parent = activity.findViewById(R.id.mark_view_parent);
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) activity.getMarkView().getLayoutParams();
		// A new sticker starts a quarter of the display width from the left.
		assertEquals(activity.getDisplaySize().x / 4, params.x);
		int x = params.x, y = params.y;
		// Idling before the drag lets layout run first.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		touch(parent, MotionEvent.ACTION_DOWN, x + 5, y + 5);
		touch(parent, MotionEvent.ACTION_MOVE, x + 15, y + 25);
		touch(parent, MotionEvent.ACTION_UP, x + 15, y + 25);
		// A drag of (10, 20) from the down point moves the sticker by the same amount.
		assertEquals(x + 10, params.x);
		assertEquals(y + 20, params.y);

		list.getChildAt(0).performClick();
		// Tapping the same sticker again leaves one view; a different one adds a second.
		assertEquals(1, parent.getChildCount());
		list.getChildAt(1).performClick();
		assertEquals(2, parent.getChildCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Leaving the panel keeps the sticker in the photo: a capture of the photo as shown.
		Bitmap before = activity.getCurrentBitmap();
		click(R.id.edit_crop_tab);
		// After leaving, one child remains in the parent and the current bitmap is a new one as
		// wide as photoView.
		assertEquals(1, parent.getChildCount());
		assertNotSame(before, activity.getCurrentBitmap());
		assertEquals(activity.photoView.getWidth(), activity.getCurrentBitmap().getWidth());
	}
}
