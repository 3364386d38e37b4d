/*
 * Drives the camera screen under Robolectric through each capture mode and checks photos, timer
 * digits, burst files and the storage warning. Setup resets the tap-guard statics, registers one
 * back camera and roomy storage, and points the picture property at a grey JPEG. It also installs
 * FakeMediaStore, then waits until the mode's host is IDLE and reads the preview size that every
 * synthetic frame uses. Tests pick a mode, feed NV21 frames through show(), and move the paused
 * main looper on with later(); photos() counts store rows that carry a size. waitFor() mixes clock
 * steps with real sleeps because some of the work runs outside the paused main looper.
 */
package com.brarara.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.brarara.camerabox.CameraActivity;
import com.brarara.camerabox.CameraPageUi;
import com.brarara.camerabox.CapabilityChecker;
import com.brarara.camerabox.PhotoModule;
import com.brarara.camerabox.PictureCamera;
import com.brarara.eraser.PreviewAct;
import com.brarara.gallery3d.app.FakeMediaStore;
import com.brarara.gallery3d.app.Photos;
import com.geangyun.beautifulcamera.R;

import edu.cmu.pocketsphinx.VoiceRecognizer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * The capture modes on the camera screen, each picked from the mode menu as a user does, with
 * preview frames and microphone sound that the tests make.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureModesTest {
	private ActivityController<CameraActivity> screen;
	private CameraActivity activity;
	/**
	 * The current mode's host, taken once the camera is IDLE; show() hands frames to its camera
	 * device.
	 */
	private PhotoModule host;
	private FakeMediaStore store;
	/**
	 * Preview size read at setup; every synthetic frame and the burst file sizes are derived from
	 * it.
	 */
	private int width, height;

	@Before
	public void openCameraScreen() throws Exception {
		// Animation frames wait for the clock, as on a device, instead of moving it on.
		ShadowChoreographer.setPaused(true);
		// The tap guards keep the last tap in static fields; a new app process starts without.
		for (Class<?> c : new Class<?>[] {CameraPageUi.class, com.brarara.gallery3d.fileutils.CapabilityChecker.class}) {
			Field last = c.getDeclaredField("lastClickTime");
			last.setAccessible(true);
			last.setLong(null, 0);
		}
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		storage(50000);
		// Set before the activity is built and cleared in closeCameraScreen, so each test's screen
		// sees the path of a fresh 64x48 grey JPEG under this property.
		System.setProperty(PictureCamera.PICTURE_PROPERTY, Photos.jpeg("shot.jpg", 64, 48, Color.GRAY).getPath());
		// Installed before the activity exists so every save during the test lands in this store's
		// rows.
		store = FakeMediaStore.install();
		screen = Robolectric.buildActivity(CameraActivity.class).setup();
		activity = screen.get();
		// The mode object and its host appear only after setup settles; reading the preview size
		// before IDLE could give frames of the wrong length.
		waitFor(() -> activity.getCurrentModeObject() != null
				&& activity.getCurrentModeObject().getHost().getCameraState() == PhotoModule.IDLE);
		host = activity.getCurrentModeObject().getHost();
		Camera.Size size = host.getParameters().getPreviewSize();
		width = size.width;
		height = size.height;
	}

	@After
	public void closeCameraScreen() {
		// Teardown takes the activity through pause, stop and destroy, then clears the property,
		// the audio source and the recognizer so the next test starts without them.
		screen.pause().stop().destroy();
		System.clearProperty(PictureCamera.PICTURE_PROPERTY);
		ShadowAudioRecord.clearSource();
		VoiceRecognizer.release();
	}

	@Test
	public void gestureVSignCountsDownThenShoots() throws Exception {
		CameraModeBase mode = pick(2);
		assertTrue(mode instanceof GestureMode);
		// Faces alone, with no hand, must take no photo over 4 s.
		show(mode, faces(width / 2));
		later(4000);
		photos(null, 0);
		// The V beside a larger face.
		byte[] both = vSign();
		// This face oval has radius height/3.5 and sits at 5/6 of the width, larger than face()'s
		// r*1.25 with r = height/7, which is about height/5.6.
		paint(both, (x, y) -> sq(x - width * 5 / 6) * 1.6 + sq(y - height / 2) <= sq(height / 3.5), true);
		show(mode, both);
		// The countdown must still be running at 2 s and must have shot by 3.5 s.
		later(2000);
		photos("still counting down", 0);
		later(1500);
		photos(null, 1);
	}

	@Test
	public void smileShoots() throws Exception {
		CameraModeBase mode = pick(3);
		show(mode, faces(width / 2));
		later(1000);
		photos(null, 0);
		// A smiling face differs from the neutral ones only by its wider mouth.
		byte[] smile = frame();
		face(smile, width / 2, height / 2, true);
		show(mode, smile);
		later(500);
		photos(null, 1);
		// A held smile takes no second photo.
		show(mode, smile);
		later(500);
		photos(null, 1);
	}

	@Test
	public void selfTimerCountsDownWithDigitsThenShoots() throws Exception {
		pick(4);
		activity.findViewById(R.id.shutter_button).performClick();
		later(100);
		ImageView digit = (ImageView) activity.findViewById(R.id.timer_img);
		// Digits are checked by the resource each drawable came from: 3 at 100 ms, 2 at 1.1 s, 1
		// at 2.1 s, and the photo comes after 3.1 s.
		assertEquals(R.drawable.timer_3, shadowOf(digit.getDrawable()).getCreatedFromResId());
		later(1000);
		assertEquals(R.drawable.timer_2, shadowOf(digit.getDrawable()).getCreatedFromResId());
		later(1000);
		assertEquals(R.drawable.timer_1, shadowOf(digit.getDrawable()).getCreatedFromResId());
		photos(null, 0);
		later(1000);
		photos(null, 1);
	}

	@Test
	public void selfieWaitsForTheChosenPersonsInTheMiddle() throws Exception {
		CameraModeBase mode = pick(5);
		// The selfie mode starts with one person, so a single centred face shoots at once.
		show(mode, faces(width / 2));
		later(500);
		photos("one person, centred", 1);
		// The 3 s pause keeps the first shot apart from the test of the two-person setting.
		later(3000);
		// After switching to two persons: one face, or two faces left of centre at 1/7 and 3/8 of
		// the width, take nothing; faces at 1/3 and 2/3 take the second photo.
		activity.findViewById(R.id.btn_self_two_switch).performClick();
		show(mode, faces(width / 2));
		later(500);
		photos("one of two persons", 1);
		show(mode, faces(width / 7, width * 3 / 8));
		later(500);
		photos("two persons off to the left", 1);
		show(mode, faces(width / 3, width * 2 / 3));
		later(500);
		photos("two persons, centred", 2);
	}

	@Test
	public void burstWritesNineFramesAndOpensTheEraser() throws Exception {
		CameraModeBase mode = pick(6);
		// A second burst checks that the set starts afresh after the first one opened the eraser.
		for (int burst = 0; burst < 2; burst++) {
			activity.findViewById(R.id.shutter_button).performClick();
			later(600);
			for (int i = 0; i < 10; i++) {
				byte[] frame = frame();
				// The first luma byte marks each offered frame, so saved file i must begin with
				// byte i.
				frame[0] = (byte) i;
				show(mode, frame);
				// A frame right after another is not kept: the set spans time.
				show(mode, frame());
				// Ten marked frames are offered 300 ms apart, yet only markers 0 to 8 are expected
				// in the set.
				later(300);
			}
			// The camera screen starts everything through its ProxyLauncher.
			Intent editor = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
					.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(PreviewAct.class.getName(), editor.getComponent().getClassName());
			ArrayList<String> files = editor.getStringArrayListExtra("render_files");
			assertEquals("burst " + burst, 9, files.size());
			for (int i = 0; i < 9; i++) {
				byte[] data = Files.readAllBytes(new File(files.get(i)).toPath());
				// Each file is one raw NV21 preview frame, width*height*3/2 bytes; a 640x480
				// preview, for example, gives 460800.
				assertEquals(width * height * 3 / 2, data.length);
				assertEquals(i, data[0]);
			}
			assertEquals(width, editor.getIntExtra("width", 0));
		}
	}

	@Test
	public void spokenWordShoots() throws Exception {
		// Counts the samples still to be loud; every sample read takes one off, down to zero.
		AtomicInteger loud = new AtomicInteger();
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				for (int i = 0; i < size; i++) {
					// While loud, a square wave of ±8000 with a 16-sample period (8 high, 8 low);
					// silence otherwise.
					data[offset + i] = (short) (loud.getAndUpdate(v -> Math.max(0, v - 1)) > 0 ? (i % 16 < 8 ? 8000 : -8000) : 0);
				}
				// Each read takes at least 2 ms of real time, so the recording thread does not
				// spin.
				sleep(2);
				return size;
			}
		});
		pick(7);
		later(1000);
		photos(null, 0);
		// Half a second of a loud sound, then silence.
		loud.set(8000);
		// captureDone is polled with real sleeps because recognition runs off the paused looper;
		// the photo is counted 3.5 s later.
		waitFor(() -> activity.getCurrentModeObject().captureDone);
		later(3500);
		photos(null, 1);
	}

	@Test
	public void watchdogWarnsOfFullStorage() throws Exception {
		// One free 4 KiB block; calling storage() again after setup replaces the stats registered
		// for the save directory.
		storage(1);
		String warning = activity.getString(R.string.camera_storage_full);
		pick(2);
		// No toast by 2.5 s after the mode is picked; the storage warning is there by 3.5 s.
		later(2500);
		assertNull(ShadowToast.getTextOfLatestToast());
		later(1000);
		assertEquals(warning, ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Taps the selfie or the passer-by switch, or opens the mode menu with the shutter-mode
	 * button and taps the mode.
	 */
	private CameraModeBase pick(int mode) throws Exception {
		// Modes 5 and 6 have their own switch buttons; any other number is the tag of a view in
		// the arc menu, looked up as its decimal string.
		if (mode == 5 || mode == 6) {
			activity.findViewById(mode == 5 ? R.id.btn_selfswitch : R.id.btn_manswitch).performClick();
		} else {
			activity.findViewById(R.id.shutter_mode_btn).performClick();
			// The menu gets 100 ms to open before its item is looked up.
			later(100);
			activity.getModuleArcMenu().findViewWithTag(String.valueOf(mode)).performClick();
		}
		// 300 ms lets the new mode become current before it is returned.
		later(300);
		return activity.getCurrentModeObject();
	}

	/** Hands the frame to the camera's preview callback and waits for its detection pass. */
	private void show(CameraModeBase mode, byte[] frame) throws Exception {
		shadowOf(host.getCameraDevice().camera).invokePreviewCallback(frame);
		// Only detection modes run a pass to wait for; previewData back to null with detecting
		// false means the frame was taken and processed. later(0) then moves the clock 1 ms so
		// posted results run.
		if (mode instanceof DetectionMode) {
			waitFor(() -> mode.previewData == null && !((DetectionMode) mode).detecting);
		}
		later(0);
	}

	/** Free blocks of 4 KiB on the photo storage. */
	private static void storage(int freeBlocks) {
		File dir = new File(CapabilityChecker.saveDirectory);
		dir.mkdirs();
		// Arguments are total blocks (100000), free blocks and available blocks.
		ShadowStatFs.registerStats(dir, 100000, freeBlocks, freeBlocks);
	}

	/** Asserts the number of photos saved, once the save thread has had time. */
	private void photos(String message, int expected) throws Exception {
		// The real 200 ms sleep lets a save already under way add its row; because the final check
		// is exact, more photos than expected also fail.
		Thread.sleep(200);
		waitFor(() -> saved() >= expected);
		assertEquals(message, expected, saved());
	}

	private long saved() {
		// Only rows holding a SIZE value count, so a row inserted without its size is not yet a
		// photo.
		return store.rows.stream().filter(r -> r.containsKey(MediaStore.Images.Media.SIZE)).count();
	}

	/** Lets the clock run on a frame at a time, as on a device, for at least one frame. */
	private static void later(long ms) {
		// later(40) idles 16, 16 and then 8 ms; later(0) still idles 1 ms, so pending posts run.
		long t = 0;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, Math.max(1, ms - t))));
			t += 16;
		} while (t < ms);
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	private static void waitFor(BooleanSupplier condition) throws Exception {
		// Up to 2000 rounds of 16 ms of clock and 10 ms of real time, about 20 s of wall time at
		// most.
		for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
			later(16);
			Thread.sleep(10);
		}
		// One more frame runs even when the condition already holds, so work it started can post
		// its results.
		later(16);
		assertTrue(condition.getAsBoolean());
	}

	// Preview frames (NV21): a dark grey scene with skin-coloured faces or a hand.

	private byte[] frame() {
		// NV21 layout: a width*height luma plane set to 90, then interleaved chroma half that size
		// at the neutral value 128.
		byte[] f = new byte[width * height * 3 / 2];
		for (int i = 0; i < f.length; i++) {
			f[i] = (byte) (i < width * height ? 90 : 128);
		}
		return f;
	}

	private byte[] faces(int... centres) {
		byte[] f = frame();
		for (int x : centres) {
			face(f, x, height / 2, false);
		}
		return f;
	}

	/** An oval face with two eyes and a mouth, narrow or (smiling) wide. */
	private void face(byte[] f, int cx, int cy, boolean smiling) {
		// With height 480, r is 68, and the mouth's half-width is 34 when smiling and 13
		// otherwise; the eyes sit r/3 above the centre and r/2 to each side.
		int r = height / 7, mouth = smiling ? r / 2 : r / 5;
		// The x distance is weighted by 1.6, so the oval is taller than it is wide.
		paint(f, (x, y) -> sq(x - cx) * 1.6 + sq(y - cy) <= sq(r * 1.25), true);
		paint(f, (x, y) -> Math.abs(y - cy + r / 3) < r / 8 && Math.abs(Math.abs(x - cx) - r / 2) < r / 6, false);
		paint(f, (x, y) -> Math.abs(y - cy - r / 2) < r / 8 && Math.abs(x - cx) < mouth, false);
	}

	/** A hand with two spread fingers up. */
	private byte[] vSign() {
		byte[] f = frame();
		// With u = height/16, the palm is 6u wide from top+5u to top+9u. Each finger is 2u wide,
		// centred 2u either side of cx and running from top to top+5u, so a 2u gap separates them.
		int cx = width / 2, top = height / 4, u = height / 16;
		paint(f, (x, y) -> Math.abs(x - cx) < 3 * u && y >= top + 5 * u && y < top + 9 * u, true);
		paint(f, (x, y) -> Math.abs(Math.abs(x - cx) - 2 * u) < u && y >= top && y < top + 5 * u, true);
		return f;
	}

	private interface Shape {
		boolean contains(int x, int y);
	}

	private void paint(byte[] f, Shape shape, boolean skin) {
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (shape.contains(x, y)) {
					// NV21 keeps one V,U pair for each 2x2 block: row y>>1 of the chroma plane,
					// even column x&~1, V first. For width 640, pixel (3,5) uses index 640*height
					// + 1280 + 2.
					int uv = width * height + (y >> 1) * width + (x & ~1);
					// Skin is luma 170 with V 150 and U 110; dark features are luma 30 with
					// neutral chroma.
					f[y * width + x] = (byte) (skin ? 170 : 30);
					f[uv] = (byte) (skin ? 150 : 128);
					f[uv + 1] = (byte) (skin ? 110 : 128);
				}
			}
		}
	}

	private static double sq(double v) {
		return v * v;
	}
}
