/*
 * Checks which screen ProxyActivity opens for each launch_mode value in the system_config
 * preferences, with the first-use flag and the static AppConfig switches varied. launch stores the
 * mode, builds the proxy, asserts it is finishing and returns the class name of the activity it
 * started.
 */
package com.brarara.pluginFramework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.brarara.camerabox.CameraActivity;
import com.brarara.camerabox.NewUserGuideActivity;
import com.brarara.camerabox.WelcomeActivity;
import com.brarara.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher opens the camera or the plugin box by the launch mode, and leaves. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	Context app = RuntimeEnvironment.getApplication();

	/**
	 * commit, not apply, so the value is written before the proxy is built and reads it.
	 */
	String launch(int mode) {
		app.getSharedPreferences("system_config", 0).edit().putInt("launch_mode", mode).commit();
		Activity proxy = Robolectric.buildActivity(ProxyActivity.class).setup().get();
		assertTrue(proxy.isFinishing());
		return shadowOf(proxy).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void theLaunchModeChoosesTheCameraOrThePluginBox() {
		app.getSharedPreferences("usedrecord", 0).edit().putBoolean("isfirstused", false).commit();
		assertEquals(CameraActivity.class.getName(), launch(1));
		assertEquals(PluginMainActivity.class.getName(), launch(2));
		assertEquals(PluginMainActivity.class.getName(), launch(0));
		// AppConfig flags are static and outlive the test, so each change is undone in a finally
		// block.
		AppConfig.showPluginMain = false;
		try {
			assertEquals(CameraActivity.class.getName(), launch(0));
		} finally {
			AppConfig.showPluginMain = true;
		}
	}

	@Test
	public void onFirstUseTheCameraComesAfterTheWelcomePagesOrTheGuide() {
		// With isfirstused not yet set, mode 1 goes to the welcome pages while mode 2 still opens
		// the plugin box.
		assertEquals(WelcomeActivity.class.getName(), launch(1));
		assertEquals(PluginMainActivity.class.getName(), launch(2));
		AppConfig.showWelcomePages = false;
		try {
			assertEquals(NewUserGuideActivity.class.getName(), launch(1));
		} finally {
			AppConfig.showWelcomePages = true;
		}
	}
}
