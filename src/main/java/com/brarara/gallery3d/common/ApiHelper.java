package com.brarara.gallery3d.common;

import android.os.Build;

/** What the running platform offers. */
public class ApiHelper {
	/** The camera draws its preview through a GL root view. */
	public static final boolean USE_GL_ROOT = false;
	public static final boolean HAS_KEYGUARD_LOCKED = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;

	public static boolean hasMethod(String className, String methodName, Class<?>[] paramTypes) {
		try {
			Class.forName(className).getDeclaredMethod(methodName, paramTypes);
			return true;
		} catch (Throwable t) {
			return false;
		}
	}
}
