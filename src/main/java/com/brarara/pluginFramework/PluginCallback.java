package com.brarara.pluginFramework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 
 * The plugin service reports plugin events to the screen through this callback. It is kept in the
 * service's RemoteCallbackList, so it is an IInterface; event 100 asks the screen to open the
 * plugin.
 * 
 */
public interface PluginCallback extends IInterface {
	void onPluginEvent(int event, PluginInfo info) throws RemoteException;

	public static abstract class Stub extends Binder implements PluginCallback {
		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
