package com.brarara.pluginFramework;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import com.brarara.gallery3d.fileutils.FileUtils;
import com.brarara.pluginFramework.util.PluginDatabase;

import java.io.File;
import java.io.InputStream;
import java.util.List;

/**
 * 
 * Static helpers of the plugin framework: package state, icons, shortcuts and the network.
 * 
 */
public final class PluginUtils {

	// An install this app asked the system's package installer for is still open.
	public static boolean isInstallInProgress(Context context) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
				&& !context.getPackageManager().getPackageInstaller().getMySessions().isEmpty();
	}

	// The update dialog shows the description as HTML, one line of text per line.
	public static String buildDescription(PluginInfo info) {
		return info.getDescription() == null ? "" : info.getDescription().replace("\n", "<br/>");
	}

	// The plugin runs on this device's API level: at least min and, when max is not 0, at most max.
	public static boolean isVersionSupported(int min, int max) {
		return Build.VERSION.SDK_INT >= min && (max <= 0 || Build.VERSION.SDK_INT <= max);
	}

	// Never null: a package that is not installed gives an empty PackageInfo (versionCode 0).
	public static PackageInfo getPackageInfo(Context context, String pkg) {
		try {
			return context.getPackageManager().getPackageInfo(pkg, 0);
		} catch (Exception e) {
			return new PackageInfo();
		}
	}

	public static boolean isPackageInstalled(Context context, String pkg) {
		return getPackageInfo(context, pkg).packageName != null;
	}

	// The version in plugins.xml (kept in the plugin database) is newer than the installed one.
	public static boolean hasUpdate(Context context, String pkg) {
		PluginDatabase db = new PluginDatabase(context);
		List<PluginInfo> plugins = db.queryPlugins();
		db.close();
		for (PluginInfo info : plugins) {
			if (pkg.equals(info.getPackageName()))
				return info.getVersionCode() > getPackageInfo(context, pkg).versionCode;
		}
		return false;
	}

	// An apk of the package lies in the plugins folder.
	public static boolean isApkDownloaded(Context context, String pkg) {
		File[] files = new File(PluginPaths.pluginsDir).listFiles();
		if (files == null)
			return false;
		for (File f : files) {
			PackageInfo archive = context.getPackageManager().getPackageArchiveInfo(
					f.getPath(), 0);
			if (archive != null && archive.packageName.equals(pkg))
				return true;
		}
		return false;
	}

	// bundle-size is in bytes: 1258291 gives "1.2M". Other text is shown as it is.
	public static String formatSize(String size) {
		try {
			return String.format("%.1fM", Long.parseLong(size.trim()) / 1024.0D / 1024.0D);
		} catch (Exception e) {
			return size;
		}
	}

	// The plugin list is read again from plugins.xml on the first start and after each update of
	// the app.
	public static boolean shouldReloadPlugins(Context context) {
		int versionCode = getPackageInfo(context, context.getPackageName()).versionCode;
		SharedPreferences prefs = context.getSharedPreferences("plugin_config", Context.MODE_PRIVATE);
		if (prefs.contains("plugins_version_code")
				&& prefs.getInt("plugins_version_code", 0) == versionCode)
			return false;
		prefs.edit().putInt("plugins_version_code", versionCode).commit();
		return true;
	}

	// Decodes the icon file; when there is none yet, the copy bundled in assets/plugins. Null when
	// neither exists.
	public static Bitmap loadIcon(Context context, BitmapFactory.Options options, String path,
			int comeFromCamera, boolean downloaded) {
		if (new File(path).isFile())
			return BitmapFactory.decodeFile(path, options);
		try {
			InputStream in = context.getAssets().open(
					"plugins" + File.separator + new File(path).getName());
			try {
				return BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean fileExists(String path) {
		return FileUtils.fileExists(path);
	}

	// A home-screen shortcut to the target screen; the screen reads the tag from the "tag" extra.
	public static void createShortcut(Context context, int iconResId, String label,
			Class<?> target, String tag) {
		Intent intent = new Intent(context, target);
		intent.putExtra("tag", tag);
		installShortcut(context,
				BitmapFactory.decodeResource(context.getResources(), iconResId), label, intent);
	}

	// A home-screen shortcut that starts the app as its launcher icon does.
	public static void addShortcut(Context context, int iconResId, String label) {
		installShortcut(context,
				BitmapFactory.decodeResource(context.getResources(), iconResId), label, context
						.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
	}

	// A home-screen shortcut to an installed plugin, with its short icon sized as a 48 dp launcher
	// icon at densityDpi.
	public static void createShortcut(Context context, PluginInfo info, int densityDpi) {
		Intent intent = new Intent();
		intent.setClassName(info.getPackageName(), info.getClassName());
		Bitmap icon = loadIcon(context, null,
				PluginPaths.pluginsDir + File.separator + info.getShortIcon(), 0, true);
		int size = 48 * densityDpi / DisplayMetrics.DENSITY_DEFAULT;
		installShortcut(context,
				icon == null ? null : Bitmap.createScaledBitmap(icon, size, size, true),
				info.getName(), intent);
	}

	// The launcher pins it on request from Android 8 on; older launchers take the broadcast.
	private static void installShortcut(Context context, Bitmap icon, String label, Intent target) {
		target.setAction(Intent.ACTION_MAIN);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, label)
					.setShortLabel(label).setIntent(target);
			if (icon != null)
				builder.setIcon(Icon.createWithBitmap(icon));
			context.getSystemService(ShortcutManager.class).requestPinShortcut(builder.build(),
					null);
		} else {
			Intent add = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			add.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
			add.putExtra(Intent.EXTRA_SHORTCUT_NAME, label);
			add.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
			add.putExtra("duplicate", false);
			context.sendBroadcast(add);
		}
	}
}
