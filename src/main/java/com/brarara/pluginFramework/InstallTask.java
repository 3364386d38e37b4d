package com.brarara.pluginFramework;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.os.Build;

import com.brarara.pluginFramework.util.PluginLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * Gets one plugin onto the device: downloads its apk from its bundle-url (unless a copy with the
 * right md5 is in the plugins folder already), reporting progress, checks the md5 and hands the
 * apk to the system's package installer. PackageChangeReceiver hears how the install ends.
 */
class InstallTask implements Runnable {
	static final String ACTION_INSTALL_STATUS = "com.brarara.pluginFramework.INSTALL_STATUS";

	final PluginFrameworkService service;
	final PluginInfo info;

	InstallTask(PluginFrameworkService service, PluginInfo info) {
		this.service = service;
		this.info = info;
	}

	@Override
	public void run() {
		File apk = new File(info.getApkPath());
		try {
			if (!apk.isFile() || !md5Matches(apk)) {
				download(info.getUrl(), apk, this);
				if (!md5Matches(apk)) {
					apk.delete();
					throw new IOException("md5 of " + apk + " is not " + info.getMd5());
				}
			}
			info.setDownloaded(true);
			service.sendTaskMessage(100, 4, info, 0);
			install(apk);
		} catch (Exception e) {
			PluginLog.error("InstallTask", info.getPackageName() + " not installed", e);
			synchronized (service.lock) {
				service.activeTasks.remove(info);
			}
			service.sendTaskMessage(100, 2, info, 0);
		}
	}

	// A plugin without bundle-md5 is not checked.
	private boolean md5Matches(File file) throws Exception {
		if (info.getMd5() == null || info.getMd5().length() == 0)
			return true;
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		InputStream in = new FileInputStream(file);
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;)
			md5.update(buffer, 0, n);
		in.close();
		return String.format("%032x", new BigInteger(1, md5.digest())).equalsIgnoreCase(
				info.getMd5().trim());
	}

	/**
	 * Saves the file at url (a plugins.xml address, see PluginManager.serverUrl) to file. With a
	 * task, each new percent of the download goes to the screen. A failed download leaves no
	 * file.
	 */
	static void download(String url, File file, InstallTask task) throws IOException {
		file.getParentFile().mkdirs();
		HttpURLConnection connection = (HttpURLConnection) new URL(
				PluginManager.serverUrl(url)).openConnection();
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException(url + ": HTTP " + connection.getResponseCode());
			long total = connection.getContentLength(), done = 0;
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int last = -1;
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
					done += n;
					int percent = total > 0 ? (int) (done * 100 / total) : 0;
					if (task != null && percent != last)
						task.service.sendTaskMessage(100, 1, task.info, percent);
					last = percent;
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			file.delete();
			throw e;
		} finally {
			connection.disconnect();
		}
	}

	// The user confirms the install in the system's installer; before Android 5 it is opened on
	// the file, later it gets the apk through a session.
	private void install(File apk) throws IOException {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			service.startActivity(intent);
			return;
		}
		PackageInstaller installer = service.getPackageManager().getPackageInstaller();
		PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(
				PackageInstaller.SessionParams.MODE_FULL_INSTALL);
		params.setAppPackageName(info.getPackageName());
		int sessionId = installer.createSession(params);
		PackageInstaller.Session session = installer.openSession(sessionId);
		OutputStream out = session.openWrite(apk.getName(), 0, apk.length());
		InputStream in = new FileInputStream(apk);
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		in.close();
		session.fsync(out);
		out.close();
		Intent status = new Intent(ACTION_INSTALL_STATUS).setPackage(service.getPackageName())
				.putExtra(PackageInstaller.EXTRA_PACKAGE_NAME, info.getPackageName());
		session.commit(PendingIntent.getBroadcast(service, sessionId, status,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE)
				.getIntentSender());
		session.close();
	}
}
