package com.brarara.camerabox;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import com.brarara.gallery3d.app.FakeMediaStore;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/**
 * The camera screen under Robolectric: a back and a front camera that "see" the picture given to
 * see(), storage with room, and helpers that wait for the camera and the saved photos.
 */
class CameraRig {
	final FakeMediaStore store = FakeMediaStore.install();
	ActivityController<CameraActivity> controller;
	CameraActivity activity;
	PhotoModule module;

	CameraRig() {
		ShadowCamera.clearCameraInfo();
		for (int id = 0; id < 2; id++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = id;
			ShadowCamera.addCameraInfo(id, info);
		}
		CameraHolder.instance().forceRelease();
		roomForPhotos(1 << 20);
		ReflectionHelpers.setStaticField(com.brarara.gallery3d.fileutils.CapabilityChecker.class, "lastClickTime", 0L);
		ReflectionHelpers.setStaticField(CameraPageUi.class, "lastClickTime", 0L);
	}

	static void roomForPhotos(int blocks) {
		ShadowStatFs.registerStats(CapabilityChecker.saveDirectory, blocks, blocks, blocks);
	}

	/** From now on the camera's pictures are this one. */
	static void see(Bitmap picture) throws Exception {
		File file = File.createTempFile("seen", ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		System.setProperty(PictureCamera.PICTURE_PROPERTY, file.getPath());
	}

	/** 640 x 480: the left half left, the right half right. */
	static Bitmap halves(int left, int right) {
		Bitmap b = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 640; x++) {
			for (int y = 0; y < 480; y++) {
				b.setPixel(x, y, x < 320 ? left : right);
			}
		}
		return b;
	}

	CameraRig start(Intent intent) {
		controller = Robolectric.buildActivity(CameraActivity.class, intent).setup();
		activity = controller.get();
		module = (PhotoModule) activity.cameraMode;
		waitForPreview();
		return this;
	}

	void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	void waitForPreview() {
		for (int i = 0; i < 1000 && (module.getCameraState() != PhotoModule.IDLE || module.saveThread == null); i++) {
			idle(10);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
			}
		}
		idle(10);
		assertTrue("the preview runs", module.getCameraState() == PhotoModule.IDLE);
	}

	/** A click, more than the debounce time after the last one. */
	void click(int id) {
		idle(1500);
		activity.findViewById(id).performClick();
		idle(10);
	}

	/** Presses the shutter; the photo saved in the media store, or null when none was saved. */
	File shoot() {
		int before = store.rows.size();
		click(com.geangyun.beautifulcamera.R.id.shutter_button);
		if (module.saveThread != null) {
			module.saveThread.waitForQueue();
		}
		idle(10);
		return store.rows.size() == before ? null
				: store.file(android.content.ContentUris.withAppendedId(
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, store.rows.size()));
	}

	/** The activity the camera screen started, through ProxyLauncher. */
	Intent nextStarted() {
		Intent proxy = shadowOf(activity).getNextStartedActivity();
		assertTrue(ProxyLauncher.class.getName().equals(proxy.getComponent().getClassName()));
		return proxy.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/** A finger drawn across the preview, right to left when dx is negative. */
	void swipe(int dx) {
		long t = SystemClock.uptimeMillis();
		float x = 160 - dx / 2f, y = 200;
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx / 2f, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + dx, y, 0));
		idle(10);
	}

	void finish() {
		if (!activity.isDestroyed()) {
			controller.pause().stop().destroy();
		}
		CameraHolder.instance().forceRelease();
	}

	static Bitmap load(File file) throws Exception {
		byte[] jpeg = java.nio.file.Files.readAllBytes(file.toPath());
		return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
	}

	/** True when the colours differ by at most 40 in each channel. */
	static boolean near(int expected, int actual) {
		return Math.abs(Color.red(expected) - Color.red(actual)) <= 40
				&& Math.abs(Color.green(expected) - Color.green(actual)) <= 40
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) <= 40;
	}
}
