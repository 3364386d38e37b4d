/*
 * Background service that owns the plugin work. On creation it reads device identifiers, starts a
 * sync thread and a monitor thread at below-normal priority, and registers one receiver for
 * package add, remove and replace broadcasts and for install status results. dispatchTask reports
 * a plugin's state through sendTaskMessage to a ServiceHandler and, when the service is ready,
 * runs an InstallTask on a cached thread pool. onDestroy kills the callback list, shuts the pool
 * down and unregisters the receiver.
 */
package com.brarara.pluginFramework;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.telephony.TelephonyManager;

import com.brarara.camerabox.ui.DeviceInfoProvider;
import com.brarara.pluginFramework.util.ConnectionChecker;
import com.brarara.pluginFramework.util.PluginLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PluginFrameworkService extends Service {
	private IBinder binder = new PluginBinder(this);

	ExecutorService threadPool = Executors.newCachedThreadPool();
	SyncThread syncThread = null;
	private MonitorThread monitorThread = null;
	private PackageChangeReceiver packageReceiver = null;

	List taskList = new ArrayList();
	ConcurrentLinkedQueue messageQueue = new ConcurrentLinkedQueue(); // muti-thread

	List activeTasks = new ArrayList();

	final RemoteCallbackList callbacks = new RemoteCallbackList();
	byte[] lock = new byte[0];
	boolean serviceReady = true;
	/**
	 * Starts at 4 and becomes 1 in onCreate when the network type is 2.
	 */
	int connectionType = 4;

	String imei = "", imsi = "";
	String deviceId = "";
	String extraInfo = "";
	String macAddress = "";
	String androidId = "";

	int counter = 0;

	/**
	 * state becomes the message `what`, arg1 goes into arg1, the plugin info into obj, and extra
	 * into arg2.
	 */
	final void sendTaskMessage(int arg1, int state, PluginInfo info, int extra) {
		Message message = messageHandler.obtainMessage(state);
		message.arg1 = arg1;
		message.obj = info;
		message.arg2 = extra;
		messageHandler.sendMessage(message);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	private final Handler messageHandler = new ServiceHandler(this);

	/**
	 * With should false, only a state 2 message with arg1 100 goes out. With should true and
	 * serviceReady set, a state 3 message is sent, the plugin is added to activeTasks and its
	 * InstallTask is submitted. Otherwise a state 0 message with arg1 200 is sent, and when a
	 * network is available a second message follows: state 2 if the APK file is missing, 3 if it
	 * exists.
	 */
	final void dispatchTask(PluginInfo info, boolean should) {
		if (should) {
			if (serviceReady) {
				sendTaskMessage(100, 3, info, 0);
				activeTasks.add(info);
				threadPool.submit(new InstallTask(this, info));
			} else {
				sendTaskMessage(200, 0, info, 0);

				if (PluginUtils.isNetworkAvailable(getApplicationContext()))
					sendTaskMessage(
							200,
							!PluginUtils.fileExists(info.getApkPath()) ? 2
									: 3, info, 0);
			}
		} else {
			sendTaskMessage(100, 2, info, 0);
		}
	}

	@Override
	public void onCreate() {
		// 初始化变量 创建同步插件，检测连接状态，监听插件安装、删除、更新的线程。
		PluginLog.log(PluginFrameworkService.class.getSimpleName(),
				"PluginFramework Service start");
		if (ConnectionChecker.getNetworkType(getApplicationContext()) == 2) {
			connectionType = 1;
		}

		// The identifiers come from DeviceInfoProvider, and extraInfo is kept empty.
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		DeviceInfoProvider deviceInfoProvider = new DeviceInfoProvider(
				telephonyManager, this);
		this.imei = deviceInfoProvider.getImei();
		this.imsi = deviceInfoProvider.getImsi();
		this.deviceId = deviceInfoProvider.getDeviceId();
		this.extraInfo = "";
		this.macAddress = deviceInfoProvider.getMacAddress();
		this.androidId = deviceInfoProvider.getAndroidId();
		this.syncThread = new SyncThread(this);
		this.monitorThread = new MonitorThread(this);
		this.packageReceiver = new PackageChangeReceiver(this);
		this.syncThread.setPriority(Thread.NORM_PRIORITY - 1);
		this.syncThread.start();
		this.monitorThread.setPriority(Thread.NORM_PRIORITY - 1);
		this.monitorThread.start();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		// These broadcasts name the package as a package: URI; without the scheme none matches.
		intentFilter.addDataScheme("package");
		registerReceiver(packageReceiver, intentFilter);
		// The package installer's answers to InstallTask come to the same receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			registerReceiver(packageReceiver, new IntentFilter(
					InstallTask.ACTION_INSTALL_STATUS), RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(packageReceiver, new IntentFilter(
					InstallTask.ACTION_INSTALL_STATUS));
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		PluginLog.log(PluginFrameworkService.class.getSimpleName(),
				"PluginFramework Service stop");
		this.callbacks.kill();
		this.taskList = null;
		this.syncThread = null;
		this.monitorThread = null;
		// After shutdown the pool accepts no new tasks, but already submitted InstallTasks may
		// still finish.
		this.threadPool.shutdown();
		// Both registrations in onCreate use the same receiver object, so this single call removes
		// both.
		unregisterReceiver(this.packageReceiver);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start command sets serviceReady back to true, so later dispatchTask calls install
		// directly.
		this.serviceReady = true;
		return super.onStartCommand(intent, flags, startId);
	}
}
