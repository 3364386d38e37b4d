/*
 * Drives the plugin page end to end under Robolectric. setUp serves a 60000-byte collage.apk
 * through PluginFileServer, points the plugin.server property at it and routes bindService to a
 * live PluginFrameworkService. Each test starts PluginMainActivity and waits on real background
 * threads with waitFor. It taps item icons, then acts as the system by changing the shadow
 * PackageManager and sending package broadcasts.
 */
package com.brarara.pluginFramework;

import static com.brarara.pluginFramework.PluginServiceDownloadTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brarara.pluginFramework.server.PluginFileServer;
import com.geangyun.beautifulcamera.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Plugins of plugins.xml downloaded from the stand-in server, installed, updated and opened. */
@RunWith(RobolectricTestRunner.class)
public class PluginDownloadTest {
	static final String COLLAGE = "com.brarara.plugin.collage";
	static final String STICKERS = "com.brarara.plugin.stickers";
	Application app = RuntimeEnvironment.getApplication();
	PluginFileServer server;
	ServiceController<PluginFrameworkService> service;

	@Before
	public void setUp() throws Exception {
		File folder = Files.createTempDirectory("server").toFile();
		new File(folder, "plugins").mkdir();
		Files.write(new File(folder, "plugins/collage.apk").toPath(), new byte[60000]);
		server = new PluginFileServer(folder);
		// The code under test reads its server address from this property; tearDown clears it so
		// no later test inherits a stopped server's URL.
		System.setProperty("plugin.server", server.getUrl());
		// The system creates the service that PluginManager binds.
		service = Robolectric.buildService(PluginFrameworkService.class).create().startCommand(0, 0);
		// With this, any bindService to PluginFrameworkService gets this service's binder, so the
		// page and the test look at the same activeTasks.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, PluginFrameworkService.class), service.get().onBind(null));
	}

	@After
	public void tearDown() {
		// The shared PluginManager is stopped first, while the service it binds still exists, and
		// only then do the service and the server go.
		PluginManager.getInstance().stopAll();
		service.destroy();
		server.stop();
		System.clearProperty("plugin.server");
	}

	static void install(String pkg, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = versionCode;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	static PluginMainActivity start() throws Exception {
		PluginMainActivity activity = Robolectric.buildActivity(PluginMainActivity.class)
				.setup().get();
		// Returns only once the activity's item map holds three entries, since items load off the
		// main thread and the tests read them by package.
		waitFor(() -> activity.pluginItemMap.size() == 3);
		return activity;
	}

	static PluginItemHolder item(PluginMainActivity activity, String pkg) {
		return (PluginItemHolder) activity.pluginItemMap.get(pkg);
	}

	static Bitmap badge(PluginItemHolder item) {
		// With no badge the drawable is still a BitmapDrawable, so assertNull on this result means
		// a null bitmap.
		return ((BitmapDrawable) item.newBadge.getDrawable()).getBitmap();
	}

	@Test
	public void downloadShowsProgressThenInstallAndOpen() throws Exception {
		// This is a connected Wi-Fi network, unlike the default the second test relies on, so the
		// tap below downloads without asking first.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		PluginMainActivity activity = start();
		PluginItemHolder collage = item(activity, COLLAGE);
		// Neither installed nor downloaded: the "new" badge.
		assertNotNull(badge(collage));
		collage.iconView.performClick();
		// The apk comes down, its progress shows on the item, and the system is asked to install it.
		waitFor(() -> !app.getPackageManager().getPackageInstaller().getMySessions().isEmpty());
		waitFor(() -> collage.progressLayout.getVisibility() != View.VISIBLE);
		assertEquals(99, ((ProgressBar) collage.progressLayout.findViewById(R.id.box_plugin_progress))
				.getProgress());
		assertEquals(60000, new File(PluginPaths.pluginsDir, "collage.apk").length());
		assertEquals(COLLAGE, app.getPackageManager().getPackageInstaller().getMySessions().get(0)
				.getAppPackageName());

		// The system installs it; the item loses its badge and a tap opens the plugin.
		install(COLLAGE, 3);
		// The broadcast only reaches the receivers once the main looper is idled on the next line.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + COLLAGE)));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(badge(collage));
		collage.iconView.performClick();
		// getNextStartedActivity pops the intent the tap started; its component is the plugin's
		// own activity class in its package.
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(new ComponentName(COLLAGE, COLLAGE + ".CollageActivity"), open.getComponent());
	}

	@Test
	public void newerVersionOffersUpdateAndARemovedPluginAsksFirstOn2G() throws Exception {
		// These are installed before start, so the list reads collage at version 1 and stickers at
		// 5.
		install(COLLAGE, 1);
		install(STICKERS, 5);
		PluginMainActivity activity = start();
		item(activity, COLLAGE).iconView.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("New version 1.2",
				((TextView) dialog.findViewById(R.id.box_dialog_title)).getText().toString());
		// Later: the installed version opens.
		dialog.findViewById(R.id.box_dialog_cancel).performClick();
		// Cancel dismisses the dialog and still opens the installed version.
		assertTrue(!dialog.isShowing());
		assertEquals(COLLAGE, shadowOf(activity).getNextStartedActivity().getComponent()
				.getPackageName());

		// An installed, current plugin opens; once the system removes it, a tap offers the
		// download again, and Robolectric's network is EDGE, so it asks first.
		item(activity, STICKERS).iconView.performClick();
		assertEquals(STICKERS, shadowOf(activity).getNextStartedActivity().getComponent()
				.getPackageName());
		// The app sees the removal only because the package is deleted from the shadow
		// PackageManager and ACTION_PACKAGE_REMOVED is sent, then idled through on the main
		// looper.
		shadowOf(app.getPackageManager()).deletePackage(STICKERS);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED,
				Uri.parse("package:" + STICKERS)));
		shadowOf(Looper.getMainLooper()).idle();
		item(activity, STICKERS).iconView.performClick();
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("Download Stickers (2.0M)?",
				((TextView) dialog.findViewById(R.id.box_dialog_title)).getText().toString());
		dialog.findViewById(R.id.box_dialog_cancel).performClick();
		// Cancelling the download dialog starts no task in the service and opens nothing.
		assertTrue(!dialog.isShowing() && service.get().activeTasks.isEmpty());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
