/*
 * Holds one plugin's entry from plugins.xml as text fields, along with what is known of it on this
 * device: whether it is installed, its installed version code and whether its apk was downloaded.
 * The path getters join stored file names onto PluginPaths.pluginsDir, and the numeric getters
 * parse text leniently through parseInt, so bad input becomes 0 rather than an exception.
 * InstallTask and PackageChangeReceiver update the device state while the screen reads it.
 */
package com.brarara.pluginFramework;

import java.io.File;

/**
 * 
 * One plugin as plugins.xml describes it, with its state on this device.
 * 
 */
public class PluginInfo {
	private String name;
	private String englishName;
	private String version;
	private int versionCode;
	private String icon;
	private String icon720;
	private String shortIcon;
	private String apk;
	private String url;
	private String iconUrl;
	private String type;
	private String packageName;
	private String activity;
	private String md5;
	private String level;
	private String description;
	private String size;
	/**
	 * Set by PackageChangeReceiver from whether the package is on the device when its install or
	 * removal is reported.
	 */
	private boolean installed;
	private int installedVersionCode;
	/**
	 * Set true by InstallTask once the apk file is present and its md5 matches or none is given;
	 * nothing here clears it.
	 */
	private boolean downloaded;

	public PluginInfo() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEnglishName() {
		return englishName;
	}

	public void setEnglishName(String englishName) {
		this.englishName = englishName;
	}

	// The analytics event of a plugin is its English name.
	public String getEventId() {
		return englishName;
	}

	public String getVersionName() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getVersionCode() {
		return versionCode;
	}

	// bundle-version-code is text in plugins.xml; a missing or bad value gives 0.
	public void setVersionCode(String versionCode) {
		this.versionCode = parseInt(versionCode);
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIcon720() {
		return icon720;
	}

	public void setIcon720(String icon720) {
		this.icon720 = icon720;
	}

	public String getShortIcon() {
		return shortIcon;
	}

	public void setShortIcon(String shortIcon) {
		this.shortIcon = shortIcon;
	}

	// The icons lie in the plugins folder, where the icon download puts them; PluginUtils.loadIcon
	// falls back to the copies bundled in assets/plugins.
	public String getIconPath(int comeFromCamera) {
		return PluginPaths.pluginsDir + File.separator + icon;
	}

	public String getPressedIconPath(int comeFromCamera) {
		return PluginPaths.pluginsDir + File.separator + icon720;
	}

	public String getApk() {
		return apk;
	}

	public void setApk(String apk) {
		this.apk = apk;
	}

	public String getApkPath() {
		// InstallTask reuses a file already at this path if its md5 matches, otherwise downloads
		// over it.
		return PluginPaths.pluginsDir + File.separator + apk;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPackageName() {
		return packageName;
	}

	/**
	 * PackageChangeReceiver matches install and removal broadcasts to plugins by this name.
	 */
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getClassName() {
		return activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	/**
	 * InstallTask skips the check when this is null or empty and otherwise compares it, trimmed
	 * and ignoring case, with the file's hex digest.
	 */
	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	// bundle-level is the lowest Android API level the plugin runs on; plugins.xml gives no upper
	// level, so the highest is 0 (none).
	public int getMinVersion() {
		return parseInt(level);
	}

	public int getMaxVersion() {
		return 0;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public boolean isInstalled() {
		return installed;
	}

	public void setInstalled(boolean installed) {
		this.installed = installed;
	}

	public int getInstalledVersionCode() {
		return installedVersionCode;
	}

	public void setInstalledVersionCode(int installedVersionCode) {
		this.installedVersionCode = installedVersionCode;
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	private static int parseInt(String value) {
		try {
			// Trimming lets padded text parse, e.g. " 14 " gives 14; null or non-numeric text
			// throws and falls to 0.
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
