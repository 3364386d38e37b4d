/*
 * Fixed storage paths: a base folder on external storage, named makeup or CameraBox by
 * AppConfig.isMakeup, and its plugins subfolder.
 */
package com.brarara.pluginFramework;

import android.os.Environment;

import com.brarara.config.AppConfig;

import java.io.File;

public interface PluginPaths {
	public static final String baseDir = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator
			+ (AppConfig.isMakeup ? "makeup" : "CameraBox");
	public static final String pluginsDir = baseDir + File.separator
			+ "plugins";
}
