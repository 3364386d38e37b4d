/*
 * Exercises PluginFrameworkService directly, without the plugin page. Each test starts work with
 * dispatchTask and records every event code the service sends to its registered callback. The test
 * plays the system's part by broadcasting install results and package changes. waitFor is shared
 * with PluginDownloadTest; it alternates sleeping with idling the main looper so results from real
 * background threads reach the callback. The tests check which event codes arrived, what is left
 * on disk and in the installer, and that activeTasks ends empty.
 */
package com.brarara.pluginFramework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.os.Looper;

import com.brarara.pluginFramework.server.PluginFileServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The plugin service on its own: the install task's error paths and the package receiver. */
@RunWith(RobolectricTestRunner.class)
public class PluginServiceDownloadTest {
	static final String PKG = "com.example.plugin";
	File folder;
	PluginFileServer server;
	ServiceController<PluginFrameworkService> controller;
	PluginFrameworkService service;
	/**
	 * Event codes are kept in arrival order; tests clear the list before a step so a check sees
	 * only that step's events.
	 */
	final List<Integer> events = new ArrayList<Integer>();

	@Before
	public void setUp() throws Exception {
		folder = Files.createTempDirectory("plugins").toFile();
		server = new PluginFileServer(folder);
		System.setProperty("plugin.server", server.getUrl());
		controller = Robolectric.buildService(PluginFrameworkService.class).create()
				.startCommand(0, 0);
		service = controller.get();
		// The callback is registered on the service's callbacks before any task is dispatched, so
		// no event is missed.
		service.callbacks.register(new PluginCallback.Stub() {
			@Override
			public void onPluginEvent(int event, PluginInfo info) {
				events.add(event);
			}
		});
	}

	@After
	public void tearDown() {
		controller.destroy();
		server.stop();
		System.clearProperty("plugin.server");
	}

	static PluginInfo plugin(String apk, String md5) {
		PluginInfo info = new PluginInfo();
		info.setPackageName(PKG);
		info.setApk(apk);
		info.setUrl("http://plugins.example.com/" + apk);
		info.setMd5(md5);
		return info;
	}

	// Runs the main looper until done holds (background work runs on real threads), 10 s at most.
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// The condition is checked before each sleep, so one that is already true skips the wait;
		// the last idle and the assertion turn a timeout into a test failure.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.getAsBoolean());
	}

	void awaitEvent(int event) throws InterruptedException {
		waitFor(() -> events.contains(event));
	}

	@Test
	public void failedDownloadOrWrongMd5InstallsNothing() throws Exception {
		PackageInstaller installer = service.getPackageManager().getPackageInstaller();
		// Not on the server.
		PluginInfo missing = plugin("missing.apk", null);
		service.dispatchTask(missing, true);
		awaitEvent(202);
		assertFalse(new File(missing.getApkPath()).exists());

		// On the server, but not the file plugins.xml names.
		Files.write(new File(folder, "other.apk").toPath(), new byte[] { 1, 2, 3 });
		events.clear();
		// This is a fixed md5 that the three served bytes are expected not to match.
		PluginInfo other = plugin("other.apk", "0123456789abcdef0123456789abcdef");
		service.dispatchTask(other, true);
		awaitEvent(202);
		// The list is the failure message, so a missing 203 shows which events did arrive.
		assertTrue(events.toString(), events.contains(203));
		assertFalse(new File(other.getApkPath()).exists());
		assertFalse(other.isDownloaded());
		assertTrue(installer.getMySessions().isEmpty());
		assertTrue(service.activeTasks.isEmpty());
	}

	@Test
	public void packageReceiverFollowsTheDevice() throws Exception {
		Files.write(new File(folder, "plugin.apk").toPath(), new byte[] { 1, 2, 3 });
		PluginInfo info = plugin("plugin.apk", null);
		// The apk comes down and goes to the installer, which reports a failure: the task ends.
		service.dispatchTask(info, true);
		awaitEvent(204);
		// The installer's answer is sent as the status broadcast, addressed to the app's own
		// package.
		Intent status = new Intent(InstallTask.ACTION_INSTALL_STATUS)
				.putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)
				.putExtra(PackageInstaller.EXTRA_PACKAGE_NAME, PKG);
		service.sendBroadcast(status.setPackage(service.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(202, (int) events.get(events.size() - 1));
		assertTrue(service.activeTasks.isEmpty());

		// Tried again, the system installs the package; the removal that is part of that (an
		// update) changes nothing.
		events.clear();
		service.dispatchTask(info, true);
		awaitEvent(204);
		// The list is cleared so the check after the REPLACING removal sees only what that
		// broadcast caused.
		events.clear();
		Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + PKG));
		service.sendBroadcast(removed.putExtra(Intent.EXTRA_REPLACING, true));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(events.isEmpty());
		// The package now exists at version 3, which the ADDED broadcast makes the service read
		// into info.
		PluginDownloadTest.install(PKG, 3);
		service.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(info.isInstalled());
		assertEquals(3, info.getInstalledVersionCode());
		// Exactly one event follows the addition, and the task is gone.
		assertEquals("[205]", events.toString());
		assertTrue(service.activeTasks.isEmpty());
	}
}
