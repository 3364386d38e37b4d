package com.brarara;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.brarara.pluginFramework.PluginFrameworkService;
import com.brarara.pluginFramework.server.FeedbackServer;
import com.brarara.pluginFramework.server.PluginFileServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The README's start command: starts the app under Robolectric as Android would (the manifest's
 * launcher, or -Dstart.activity=CLASS with -Dstart.photo=FILE as its data), then each activity the
 * app asks for in turn, and writes a screenshot of each screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The plugin and feedback servers' stand-ins (stubs/) run on this machine, and the plugin
		// service is there when the plugin box binds it, as the system would create it.
		System.setProperty("plugin.server",
				new PluginFileServer(new File("target/plugin-server")).getUrl());
		System.setProperty("feedback.server", new FeedbackServer().getUrl());
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PluginFrameworkService.class),
				Robolectric.buildService(PluginFrameworkService.class).create().startCommand(0, 0).get().onBind(null));
		// The device's storage is there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// -Dstart.launchMode=N: the launch mode the launcher reads (AppConfig.getLaunchMode).
		if (System.getProperty("start.launchMode") != null) {
			app.getSharedPreferences("system_config", 0).edit().putInt("launch_mode",
					Integer.parseInt(System.getProperty("start.launchMode"))).commit();
		}
		// -Dstart.returning=true: a returning user, past the first-use welcome pages.
		if (Boolean.getBoolean("start.returning")) {
			app.getSharedPreferences("usedrecord", 0).edit().putBoolean("isfirstused", false).commit();
		}
		String name = System.getProperty("start.activity");
		Intent intent = name == null ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
				: new Intent().setClassName(app, name);
		String photo = System.getProperty("start.photo");
		if (photo != null) {
			intent.setData(Uri.fromFile(new File(photo)));
		}
		File dir = new File("target/screens");
		dir.mkdirs();
		for (int step = 1; intent != null && step <= 8; step++) {
			if (intent.getComponent() == null) {
				ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
				if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
					System.out.println("Asked for " + intent + ": no screen of this app answers it.");
					break;
				}
				intent.setClassName(app, info.activityInfo.name);
			}
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			settle();
			File shot = new File(dir, step + "-" + cls.getSimpleName() + ".png");
			screenshot(activity, shot);
			System.out.println("Screen " + step + ": " + cls.getName() + " -> " + shot);
			intent = shadowOf(app).getNextStartedActivity();
		}
	}

	/** Lets the screen's background work and delayed messages run. */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 10; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
	}

	private static void screenshot(Activity activity, File file) throws Exception {
		View view = activity.getWindow().getDecorView();
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
