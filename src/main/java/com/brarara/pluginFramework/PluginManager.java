package com.brarara.pluginFramework;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen's way to PluginFrameworkService: starts and binds it, and hands it the plugins to
 * install and the icons to fetch.
 */
public class PluginManager implements ServiceConnection {
	private static PluginManager instance;

	private Context context;
	private PluginFrameworkService service;
	// Callbacks and icons asked for before the service is bound wait here.
	private final List<PluginCallback> pendingCallbacks = new ArrayList<PluginCallback>();
	private final List<PluginInfo> pendingIcons = new ArrayList<PluginInfo>();

	public static synchronized PluginManager getInstance() {
		if (instance == null)
			instance = new PluginManager();
		return instance;
	}

	/**
	 * The plugin server named in plugins.xml is a setting: the system property plugin.server
	 * (scheme, host and port) points the downloads at another server.
	 */
	static String serverUrl(String url) {
		String server = System.getProperty("plugin.server");
		return server == null ? url : url.replaceFirst("^[a-zA-Z]+://[^/]+", server);
	}

	// A start request sets the service ready for install tasks (onStartCommand).
	public void startSync(Context context) {
		context.startService(new Intent(context, PluginFrameworkService.class));
	}

	// Binds the service, so that the callbacks hear its events.
	public void startMonitor(Context context) {
		if (this.context == context)
			return;
		this.context = context;
		this.service = null;
		pendingCallbacks.clear();
		context.bindService(new Intent(context, PluginFrameworkService.class), this,
				Context.BIND_AUTO_CREATE);
	}

	// While sync is stopped, install tasks only report that they wait (dispatchTask).
	public void stopSync(Context context) {
		if (service != null)
			service.serviceReady = false;
	}

	public void stopAll() {
		if (context == null)
			return;
		context.unbindService(this);
		context.stopService(new Intent(context, PluginFrameworkService.class));
		context = null;
		service = null;
	}

	public void addCallback(PluginCallback callback) {
		if (service != null)
			service.callbacks.register(callback);
		else
			pendingCallbacks.add(callback);
	}

	// Downloads the apk unless it is already there, then asks the system to install it.
	public void installPlugin(PluginInfo info) {
		if (service != null)
			service.dispatchTask(info, true);
	}

	// The install task downloads the apk first.
	public void downloadPlugin(PluginInfo info) {
		installPlugin(info);
	}

	// Called from LoadPluginsTask's background thread.
	public void downloadIcon(PluginInfo info) {
		synchronized (pendingIcons) {
			pendingIcons.add(info);
			if (service != null)
				queueIcons();
		}
	}

	private void queueIcons() {
		synchronized (service.lock) {
			service.taskList.addAll(pendingIcons);
			service.lock.notifyAll();
		}
		pendingIcons.clear();
	}

	// Installed on the device now (a plugin may have been removed since the list was loaded), and
	// not older than the version plugins.xml offers.
	public boolean isReady(PluginInfo info) {
		PackageInfo installed = PluginUtils.getPackageInfo(context, info.getPackageName());
		return installed.packageName != null && installed.versionCode >= info.getVersionCode();
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		if (!(binder instanceof PluginBinder))
			return;
		service = ((PluginBinder) binder).getService();
		for (PluginCallback callback : pendingCallbacks)
			service.callbacks.register(callback);
		pendingCallbacks.clear();
		synchronized (pendingIcons) {
			queueIcons();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		service = null;
	}
}
