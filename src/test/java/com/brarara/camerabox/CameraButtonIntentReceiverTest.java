/*
 * Sends the camera-button broadcast twice and checks what it starts. With no camera held, it
 * starts the camera screen with the launcher category and exactly the new-task and clear-top
 * flags. With camera 0 opened and marked active through CameraHolder, nothing starts.
 */
package com.brarara.camerabox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hardware camera button opens the camera, unless the camera can't be opened. */
@RunWith(RobolectricTestRunner.class)
public class CameraButtonIntentReceiverTest {
	Application app = RuntimeEnvironment.getApplication();

	@Test
	public void theCameraButtonOpensTheCameraOnlyWhenTheCameraOpens() {
		app.sendBroadcast(new Intent(Intent.ACTION_CAMERA_BUTTON));
		// The broadcast is handled on the main looper, so the looper has to run before a started
		// activity can be read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent camera = shadowOf(app).getNextStartedActivity();
		assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
		assertTrue(camera.hasCategory(Intent.CATEGORY_LAUNCHER));
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP,
				camera.getFlags());

		// While the camera screen holds the camera, the button does nothing.
		CameraDevice busy = CameraHolder.instance().open(0);
		busy.setActive(true);
		try {
			app.sendBroadcast(new Intent(Intent.ACTION_CAMERA_BUTTON));
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(shadowOf(app).getNextStartedActivity());
		} finally {
			// Clearing the active mark and releasing in finally frees the shared CameraHolder even
			// when an assertion fails.
			busy.setActive(false);
			CameraHolder.instance().release();
		}
	}
}
