/*
 * Drives the camera screen through a CameraRig: it sets the picture the camera sees, starts the
 * screen with a given intent, clicks, touches and shoots, then checks saved photos, MediaStore
 * rows, started intents, toasts and camera parameters. tearDown finishes any screen the rig
 * started, so each test begins on a fresh screen.
 */
package com.brarara.camerabox;

import static com.brarara.camerabox.CameraRig.halves;
import static com.brarara.camerabox.CameraRig.load;
import static com.brarara.camerabox.CameraRig.near;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brarara.gallery3d.app.Gallery;
import com.brarara.pluginFramework.PluginMainActivity;
import com.geangyun.beautifulcamera.R;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** The camera screen as Android starts it, with a camera that "sees" a picture file. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraActivityTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets its own rig.
	 */
	private final CameraRig rig = new CameraRig();

	@After
	public void tearDown() {
		// Tests that never start the rig leave activity null, as aDelayedRunnerPostsItsRunnable
		// does.
		if (rig.activity != null) {
			rig.finish();
		}
	}

	@Test
	public void aShotSavesTheSeenPictureWhichTheAlbumShowsAndOpens() throws Exception {
		CameraRig.see(halves(Color.RED, Color.BLUE));
		rig.start(new Intent());
		rig.click(R.id.btn_album);
		// Before any shot the album button finds no photo and only shows the no_such_item toast.
		assertEquals(rig.activity.getString(R.string.no_such_item), ShadowToast.getTextOfLatestToast());

		File photo = rig.shoot();
		Bitmap saved = load(photo);
		// The saved photo is 640x480; x 100 and x 540 on row 240 lie in its left and right halves.
		assertEquals(640, saved.getWidth());
		assertEquals(480, saved.getHeight());
		assertTrue(near(Color.RED, saved.getPixel(100, 240)));
		assertTrue(near(Color.BLUE, saved.getPixel(540, 240)));
		// The shot's MediaStore row is a JPEG 640 wide, and IS_PENDING 0 marks it as finished.
		ContentValues entry = rig.store.rows.get(0);
		assertEquals("image/jpeg", entry.getAsString(MediaStore.Images.ImageColumns.MIME_TYPE));
		assertEquals(640, (int) entry.getAsInteger(MediaStore.Images.ImageColumns.WIDTH));
		assertEquals(0, (int) entry.getAsInteger(MediaStore.Images.ImageColumns.IS_PENDING));

		assertNotNull(rig.activity.getThumbnailUI().getDrawable());
		rig.click(R.id.btn_album);
		// Once a thumbnail exists, the album button opens Gallery on the thumbnail's uri with
		// key_come_from_preview set.
		Intent gallery = rig.nextStarted();
		assertEquals(Gallery.class.getName(), gallery.getComponent().getClassName());
		assertEquals(rig.activity.getThumbnailUI().getUri(), gallery.getData());
		assertTrue(gallery.getBooleanExtra("key_come_from_preview", false));
	}

	@Test
	public void theSwitchButtonOpensTheFrontCameraWhosePhotosAreMirrored() throws Exception {
		CameraRig.see(halves(Color.RED, Color.BLUE));
		rig.start(new Intent());
		// Neither camera zooms: no zoom bar, nor when the controls come back after the selfie mode.
		View zoom = rig.activity.findViewById(R.id.zoom_control);
		assertEquals(View.GONE, zoom.getVisibility());
		rig.click(R.id.btn_selfswitch);
		rig.click(R.id.btn_exitmode);
		// The zoom bar stays hidden after leaving selfie mode, because neither camera supports
		// zoom here.
		assertEquals(View.GONE, zoom.getVisibility());
		rig.click(R.id.btn_switch_camera);
		rig.waitForPreview();
		// Camera id 1 is the front camera, and the shadow confirms it was the last one opened.
		assertEquals(1, rig.module.getCameraId());
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());

		Bitmap saved = load(rig.shoot());
		// The halves come back swapped, blue left and red right, which shows the front camera's
		// photo is mirrored.
		assertTrue(near(Color.BLUE, saved.getPixel(100, 240)));
		assertTrue(near(Color.RED, saved.getPixel(540, 240)));
	}

	@Test
	public void afterTheLaunchPageFlashZoomTapFocusAndSettingsReachTheCamera() throws Exception {
		// Sets zoom-supported and max-zoom 10 on camera 0 before the screen opens it, so the
		// screen finds zoom and sizes the bar to 10.
		Camera camera = Camera.open(0);
		Camera.Parameters p = camera.getParameters();
		p.set("zoom-supported", "true");
		p.set("max-zoom", "10");
		camera.release();
		rig.start(new Intent());
		// The launch page slides away; then touches go through the module.
		rig.idle(3000);
		assertEquals(View.GONE, rig.activity.findViewById(R.id.lauchPage).getVisibility());
		assertEquals(View.GONE, rig.activity.findViewById(R.id.lauchUp).getVisibility());
		Camera open = rig.module.getCameraDevice().camera;

		rig.click(R.id.flash_switcher);
		assertEquals(Camera.Parameters.FLASH_MODE_ON, open.getParameters().getFlashMode());

		SeekBar zoom = (SeekBar) rig.activity.findViewById(R.id.zoom_control);
		assertEquals(10, zoom.getMax());
		assertEquals(View.VISIBLE, zoom.getVisibility());
		// Bar progress 4 reaches the camera as zoom index 4.
		zoom.setProgress(4);
		assertEquals(4, open.getParameters().getZoom());

		long t = android.os.SystemClock.uptimeMillis();
		// A tap at (160, 200), with down and up 50 ms apart, must start autofocus and set focus
		// areas.
		rig.activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 200, 0));
		rig.activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 160, 200, 0));
		assertTrue(shadowOf(open).hasRequestedAutoFocus());
		assertNotNull(open.getParameters().getFocusAreas());

		View panel = rig.activity.findViewById(R.id.control_panel);
		rig.click(R.id.btn_settingswitch);
		assertEquals(View.VISIBLE, panel.getVisibility());
		rig.click(R.id.btn_settingswitch);
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void fromThePluginBoxItemTheSplashGoesAndTouchesReachTheControls() throws Exception {
		// Marks the user as returning so the plugin box skips its first-use pages.
		RuntimeEnvironment.getApplication().getSharedPreferences("usedrecord", 0).edit()
				.putBoolean("isfirstused", false).commit();
		PluginMainActivity box = Robolectric.buildActivity(PluginMainActivity.class).setup().get();
		// The plugin list loads on a worker thread.
		for (int i = 0; i < 200 && box.findViewById(R.id.facecamera) == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		box.findViewById(R.id.facecamera).findViewById(R.id.box_plugin_icon).performClick();
		// The intent the box item started becomes the camera screen's start intent.
		rig.start(shadowOf(box).getNextStartedActivity());
		// The window gains focus and ten seconds pass so the splash parts can all finish hiding.
		rig.controller.windowFocusChanged(true);
		rig.idle(10000);
		for (int id : new int[] {R.id.lauchPage, R.id.lauchUp, R.id.lauchDown}) {
			assertEquals(View.GONE, rig.activity.findViewById(id).getVisibility());
		}
		// A swipe across the preview moves the filter strip from the original to warm.
		rig.swipe(-200);
		assertEquals(rig.activity.getString(R.string.filter_warm),
				((TextView) rig.activity.findViewById(R.id.fittitleTv_conter)).getText().toString());
	}

	@Test
	public void anImageCaptureIntentGetsThePictureOnDone() throws Exception {
		CameraRig.see(halves(Color.GREEN, Color.GREEN));
		rig.start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
		// Under a capture intent the shot returns no photo file; the review view shows instead.
		assertNull(rig.shoot());
		assertEquals(View.VISIBLE, rig.activity.getCaptureView().getVisibility());

		// Done returns RESULT_OK with the picture as the "data" bitmap and closes the screen.
		rig.click(R.id.btn_done);
		assertEquals(Activity.RESULT_OK, shadowOf(rig.activity).getResultCode());
		Bitmap data = shadowOf(rig.activity).getResultIntent().getParcelableExtra("data");
		assertTrue(near(Color.GREEN, data.getPixel(data.getWidth() / 2, data.getHeight() / 2)));
		assertTrue(rig.activity.isFinishing());
	}

	@Test
	public void theExitButtonOpensThePluginBoxAndBackLeaves() {
		rig.start(new Intent());
		// The exit button starts the plugin box and finishes the camera screen.
		rig.click(R.id.exit_camera_btn);
		Intent box = rig.nextStarted();
		assertEquals(PluginMainActivity.class.getName(), box.getComponent().getClassName());
		assertTrue(rig.activity.isFinishing());
		// ProxyLauncher starts what it carries and hands its result back.
		ProxyLauncher proxy = org.robolectric.Robolectric.buildActivity(ProxyLauncher.class,
				new Intent().putExtra(Intent.EXTRA_INTENT, box)).setup().get();
		assertEquals(box, shadowOf(proxy).getNextStartedActivityForResult().intent);
		rig.finish();

		// A second rig checks the back key on a screen that was not left through the exit button.
		CameraRig other = new CameraRig();
		other.start(new Intent());
		other.activity.onBackPressed();
		assertTrue(other.activity.isFinishing());
		other.finish();
	}

	@Test
	public void afterAPauseNoOrientationOrTiltListenerIsLeft() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// With an accelerometer present the screen registers sensor listeners, and pausing must
		// remove every one of them.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		rig.start(new Intent());
		assertFalse(shadowOf(sensors).getListeners().isEmpty());
		rig.controller.pause();
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
		rig.controller.stop().destroy();
	}

	@Test
	public void aDelayedRunnerPostsItsRunnable() {
		boolean[] ran = {false};
		// The runnable is posted on the main handler, so the ten milliseconds of idle time let it
		// run.
		new DelayedRunner(new Handler(Looper.getMainLooper()), () -> ran[0] = true).runDelayed();
		rig.idle(10);
		assertTrue(ran[0]);
	}

	@Test
	public void withoutStorageRoomNoPhotoIsTaken() throws Exception {
		CameraRig.see(halves(Color.RED, Color.BLUE));
		rig.start(new Intent());
		// With the rig's storage room cut down, the shot saves nothing and shows the storage-full
		// toast while the screen stays open.
		CameraRig.roomForPhotos(1);
		assertNull(rig.shoot());
		assertEquals(rig.activity.getString(R.string.camera_storage_full), ShadowToast.getTextOfLatestToast());
		assertFalse(rig.activity.isFinishing());
	}

	@Implements(Camera.class)
	public static class MissingCamera extends ShadowCamera {
		@Implementation
		protected static Camera open(int cameraId) {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Test
	@Config(shadows = MissingCamera.class)
	public void aCameraThatCannotOpenIsReportedAndTheScreenCloses() {
		// Built directly instead of through rig.start; then it polls up to 200 times, 20 ms each,
		// until the screen finishes.
		rig.controller = org.robolectric.Robolectric.buildActivity(CameraActivity.class, new Intent()).setup();
		rig.activity = rig.controller.get();
		for (int i = 0; i < 200 && !rig.activity.isFinishing(); i++) {
			rig.idle(20);
		}
		assertTrue(rig.activity.isFinishing());
		assertEquals(rig.activity.getString(R.string.cannot_connect_camera), ShadowToast.getTextOfLatestToast());
	}
}
