package com.brarara.pluginFramework;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

/**
 * Passes the service's task states to every registered PluginCallback, on the main thread.
 * States (message what): 0 waiting, 1 download progress (arg2 = percent), 2 no apk / download
 * failed, 3 started, 4 installer started, 5 installed, 6 removed.
 */
class ServiceHandler extends Handler {
	final PluginFrameworkService service;

	ServiceHandler(PluginFrameworkService service) {
		super(Looper.getMainLooper());
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		// Progress reaches the screen as its percentage (below 100, which means "open it"), every
		// other state as 200 + state.
		int event = msg.what == 1 ? Math.min(msg.arg2, 99) : 200 + msg.what;
		int n = service.callbacks.beginBroadcast();
		for (int i = 0; i < n; i++) {
			try {
				((PluginCallback) service.callbacks.getBroadcastItem(i))
						.onPluginEvent(event, (PluginInfo) msg.obj);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		service.callbacks.finishBroadcast();
	}
}
