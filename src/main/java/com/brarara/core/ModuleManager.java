package com.brarara.core;

/** The app's loaded modules, released when the camera screen goes. */
public class ModuleManager {
	private static ModuleManager instance;

	public static synchronized ModuleManager getInstance() {
		if (instance == null) {
			instance = new ModuleManager();
		}
		return instance;
	}

	public synchronized void release() {
		instance = null;
	}
}
