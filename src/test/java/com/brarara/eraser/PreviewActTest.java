package com.brarara.eraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.brarara.camerabox.CapabilityChecker;
import com.brarara.gallery3d.app.FakeMediaStore;
import com.brarara.gallery3d.app.Gallery;
import com.geangyun.beautifulcamera.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The passer-by eraser as the burst mode starts it: nine NV21 frames of a square moving over a still
 * scene.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewActTest {
	private static final int W = 80, H = 60, SIDE = 14, TOP = 20, BASE = 4;

	private final Application app = RuntimeEnvironment.getApplication();

	/** Frame i: a textured background, the square at x = 4 + 7i (or not at all when moveEvery is 0). */
	private byte[] frame(int i, int moveEvery) {
		byte[] f = new byte[W * H * 3 / 2];
		int left = 4 + moveEvery * i;
		for (int y = 0; y < H; y++) {
			for (int x = 0; x < W; x++) {
				boolean square = moveEvery > 0 && x >= left && x < left + SIDE && y >= TOP && y < TOP + SIDE;
				f[y * W + x] = (byte) (square ? 230 : 40 + x + y);
				int c = W * H + (y / 2) * W + (x & ~1);
				f[c] = (byte) (square ? 200 : 140);
				f[c + 1] = (byte) (square ? 90 : 120);
			}
		}
		return f;
	}

	private PreviewAct start(int moveEvery, int pass, boolean portrait, int lastFrameSize) throws Exception {
		ArrayList<String> paths = new ArrayList<String>();
		for (int i = 0; i < 9; i++) {
			paths.add(write("road_" + i + ".yuv", frame(i, moveEvery), i == 8 ? lastFrameSize : W * H * 3 / 2));
		}
		return ready(open(paths, BASE, pass, portrait));
	}

	private String write(String name, byte[] data, int size) throws Exception {
		File file = new File(app.getFilesDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data, 0, size);
		}
		return file.getPath();
	}

	private PreviewAct open(ArrayList<String> paths, int base, int pass, boolean portrait) {
		Intent intent = new Intent(app, PreviewAct.class).putStringArrayListExtra("render_files", paths)
				.putExtra("width", W).putExtra("height", H).putExtra("CameraDisplayOrientation", portrait)
				.putExtra("base_index", base).putExtra("process_pass", pass)
				.putExtra("mIsTakePicturePreview", true);
		return Robolectric.buildActivity(PreviewAct.class, intent).setup().get();
	}

	/** Waits until the screen shows its picture and the progress dialog is gone. */
	private static PreviewAct ready(final PreviewAct act) throws InterruptedException {
		waitFor(() -> ((ImageView) act.findViewById(R.id.id_preview)).getDrawable() != null
				&& !act.progressDialog.isShowing());
		return act;
	}

	/** Runs the main looper while the background work goes on, until {@code done} holds (20 s at most). */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** The pixel shown for frame point (x, y); portrait shows the frame turned 90 degrees clockwise. */
	private static int shown(PreviewAct act, int id, int x, int y) {
		Bitmap b = ((BitmapDrawable) ((ImageView) act.findViewById(id)).getDrawable()).getBitmap();
		return act.isPortrait ? b.getPixel(H - 1 - y, x) : b.getPixel(x, y);
	}

	/** What frame i shows at (x, y). */
	private int pixel(int i, int moveEvery, int x, int y) {
		return PreviewAct.yuv420spToArgb(frame(i, moveEvery), W, H)[y * W + x];
	}

	private void click(PreviewAct act, int id) throws InterruptedException {
		Thread.sleep(650); // past PreviewAct.isRapidClick's window
		act.findViewById(id).performClick();
	}

	@Test
	public void removesTheMovingSquare() throws Exception {
		PreviewAct act = start(7, 1, true, W * H * 3 / 2);
		int cx = 4 + 7 * BASE + SIDE / 2, cy = TOP + SIDE / 2;
		// Where the base frame had the square the scene behind it shows (frame 0 has no square there).
		assertNotEquals(pixel(BASE, 7, cx, cy), pixel(0, 7, cx, cy));
		assertEquals(pixel(0, 7, cx, cy), shown(act, R.id.id_preview, cx, cy));
		assertEquals(pixel(BASE, 7, 5, 50), shown(act, R.id.id_preview, 5, 50));
		assertEquals(View.VISIBLE, act.maskButton.getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.id_edge).getVisibility());
	}

	@Test
	public void maskButtonTogglesOriginalWithOutlinesAndResult() throws Exception {
		final PreviewAct act = start(7, 2, true, W * H * 3 / 2);
		int cx = 4 + 7 * BASE + SIDE / 2, cy = TOP + SIDE / 2;
		assertEquals(pixel(0, 7, cx, cy), shown(act, R.id.id_preview, cx, cy));

		click(act, R.id.id_mask_button);
		waitFor(() -> !act.renderer.isProcessing());
		assertEquals(pixel(BASE, 7, cx, cy), shown(act, R.id.id_preview, cx, cy));
		assertEquals(View.VISIBLE, act.findViewById(R.id.id_edge).getVisibility());
		assertEquals(act.getString(R.string.text_button_mask_hide), act.maskButton.getText().toString());
		// The outline runs along the square's border, and nowhere near the still scene.
		assertNotEquals(0, Color.alpha(shown(act, R.id.id_edge, 4 + 7 * BASE - 2, cy)));
		assertEquals(0, Color.alpha(shown(act, R.id.id_edge, 5, 50)));

		click(act, R.id.id_mask_button);
		waitFor(() -> !act.renderer.isProcessing());
		assertEquals(pixel(0, 7, cx, cy), shown(act, R.id.id_preview, cx, cy));
		assertEquals(View.GONE, act.findViewById(R.id.id_edge).getVisibility());
	}

	@Test
	public void saveWritesJpegToMediaStoreAndOpensGallery() throws Exception {
		FakeMediaStore store = FakeMediaStore.install();
		PreviewAct act = start(7, 1, false, W * H * 3 / 2);
		act.findViewById(R.id.id_save_button).performClick();
		waitFor(() -> act.isFinishing());

		Intent gallery = shadowOf(app).getNextStartedActivity();
		assertEquals(Gallery.class.getName(), gallery.getComponent().getClassName());
		assertTrue(gallery.getBooleanExtra("key_come_from_preview", false));
		// The Gallery gets the new MediaStore entry: a JPEG of the frame as taken, without the square.
		Uri uri = gallery.getData();
		assertEquals("image/jpeg", store.rows.get(0).getAsString(MediaStore.Images.ImageColumns.MIME_TYPE));
		byte[] head = new byte[2];
		try (InputStream in = app.getContentResolver().openInputStream(uri)) {
			in.read(head);
		}
		assertEquals(0xFFD8, (head[0] & 0xff) << 8 | (head[1] & 0xff));
		Bitmap saved = BitmapFactory.decodeStream(app.getContentResolver().openInputStream(uri));
		assertEquals(W, saved.getWidth());
		assertEquals(H, saved.getHeight());
		int cx = 4 + 7 * BASE + SIDE / 2, cy = TOP + SIDE / 2;
		int got = saved.getPixel(cx, cy), want = pixel(0, 7, cx, cy);
		assertTrue(Math.abs(Color.red(got) - Color.red(want)) < 24);
		assertTrue(Math.abs(Color.green(got) - Color.green(want)) < 24);
	}

	@Test
	public void reportsNoMovingObject() throws Exception {
		// Nine frames of a still scene: the engine finds no object.
		PreviewAct act = start(0, 1, true, W * H * 3 / 2);
		assertEquals(act.getString(R.string.roadman_nomovebody), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, act.maskButton.getVisibility());
		assertEquals(pixel(BASE, 0, 30, 30), shown(act, R.id.id_preview, 30, 30));
		act.finish();

		// A short frame: the engine fails, with the same message and the base frame shown.
		ShadowToast.reset();
		act = start(7, 1, true, 100);
		assertEquals(act.getString(R.string.roadman_nomovebody), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, act.maskButton.getVisibility());
		int cx = 4 + 7 * BASE + SIDE / 2, cy = TOP + SIDE / 2;
		assertEquals(pixel(BASE, 7, cx, cy), shown(act, R.id.id_preview, cx, cy));
	}

	@Test
	public void keepsTheBaseFrameOfALongBurst() throws Exception {
		// Twelve frames, the square only in the base frame (7); the three oldest are dropped.
		ArrayList<String> paths = new ArrayList<String>();
		for (int i = 0; i < 12; i++) {
			paths.add(write("road_" + i + ".yuv", frame(i, i == 7 ? 7 : 0), W * H * 3 / 2));
		}
		PreviewAct act = ready(open(paths, 7, 1, false));
		assertEquals(View.VISIBLE, act.maskButton.getVisibility());
		int cx = 4 + 7 * 7 + SIDE / 2, cy = TOP + SIDE / 2;
		assertEquals(pixel(0, 0, cx, cy), shown(act, R.id.id_preview, cx, cy));
	}

	@Test
	public void undecodableJpegFramesReportNoMovingObject() throws Exception {
		// Nine empty .jpg frames: none decodes, the screen says so and its dialog closes.
		ArrayList<String> paths = new ArrayList<String>();
		for (int i = 0; i < 9; i++) {
			paths.add(write("road_" + i + ".jpg", new byte[0], 0));
		}
		final PreviewAct act = open(paths, BASE, 1, true);
		waitFor(() -> !act.progressDialog.isShowing());
		assertEquals(act.getString(R.string.roadman_nomovebody), ShadowToast.getTextOfLatestToast());
		assertFalse(act.busy);
	}

	@Test
	public void saveFailureShowsSaveFail() throws Exception {
		// A file where the photo folder should be: the picture can't be written.
		File dir = new File(CapabilityChecker.saveDirectory);
		File[] old = dir.listFiles();
		for (int i = 0; old != null && i < old.length; i++) {
			old[i].delete();
		}
		dir.delete();
		dir.getParentFile().mkdirs();
		dir.createNewFile();
		try {
			final PreviewAct act = start(7, 1, false, 100);
			act.findViewById(R.id.id_save_button).performClick();
			waitFor(() -> act.getString(R.string.save_fail).equals(ShadowToast.getTextOfLatestToast()));
			assertTrue(act.isFinishing());
		} finally {
			dir.delete();
		}
	}

	@Test
	public void startsWithoutExtras() {
		PreviewAct act = Robolectric.buildActivity(PreviewAct.class).setup().get();
		assertEquals(act.getString(R.string.input_empty), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, act.maskButton.getVisibility());
		// The size presets by ratio: 4:3, 16:9 and 3:4.
		assertEquals(0, act.findClosestPresetIndex(640, 480));
		assertEquals(1, act.findClosestPresetIndex(1920, 1080));
		assertEquals(2, act.findClosestPresetIndex(480, 640));
	}
}
