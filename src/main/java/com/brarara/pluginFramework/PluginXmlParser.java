/*
 * Turns plugins.xml, read from the app assets or from any stream, into a list of PluginInfo
 * objects. Each plugin element fills one object from its attributes, plus the device's install and
 * download state. refreshPluginInfo updates the install state of an existing list in place.
 * loadPluginsFromAssets and parsePluginsSafely return null instead of throwing.
 */
package com.brarara.pluginFramework;

import android.content.Context;
import android.util.Xml;

import com.brarara.pluginFramework.util.PluginLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 
 * This class parse the xml file (plugins.xml) to JavaBean.
 * 
 */
public class PluginXmlParser {
	private static final String TAG_PLUGIN = "plugin";
	private static final String ATTR_NAME = "bundle-name";         
	private static final String ATTR_ENAME = "bundle-ename";
	private static final String ATTR_VERSION = "bundle-version";
	private static final String ATTR_VERSION_CODE = "bundle-version-code";
	private static final String ATTR_ICON = "bundle-icon";
	private static final String ATTR_ICON720 = "bundle-icon-720";
	private static final String ATTR_ICON_SHORT = "bundle-icon-short";
	private static final String ATTR_APK = "bundle-apk";
	private static final String ATTR_PLUGIN_URL = "bundle-url";
	private static final String ATTR_ICON_URL = "bundle-icon-url";

	private static final String ATTR_TYPE = "bundle-type";
	private static final String ATTR_PACKAGE = "bundle-package";
	private static final String ATTR_ACTIVITY = "bundle-activity";
	private static final String ATTR_MD5 = "bundle-md5";
	private static final String ATTR_LEVEL = "bundle-level";
	private static final String ATTR_DESC = "bundle-desc";
	private static final String ATTR_SIZE = "bundle-size";

	public List loadPluginsFromAssets(Context context) {
		String fileName = "plugins" + File.separator
				+ "plugins.xml";
		List pluginInfoList = null;
		// try-with-resources closes the stream. Any error, including a missing asset, gives null.
		try (InputStream stream = context.getAssets().open(fileName)) {
			pluginInfoList = parsePlugins(context, stream);
		} catch (Exception e) {
		}
		return pluginInfoList;
	}

	/**
	 * Each plugin element becomes one PluginInfo, and other element names are passed over. Parse
	 * and read errors are thrown to the caller.
	 */
	public List parsePlugins(Context context, InputStream stream)
			throws IOException, XmlPullParserException {

		List pluginList = null;
		PluginInfo plugin = null;

		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(stream, "UTF-8");
		int event = parser.getEventType();

		while (event != XmlPullParser.END_DOCUMENT) {

			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				// getEventType reports START_DOCUMENT first, so the list exists before any plugin
				// end tag.
				pluginList = new ArrayList();
				break;
			case XmlPullParser.START_TAG:

				// A missing attribute comes back from getAttributeValue as null and is passed to
				// its setter as is.
				if (parser.getName().equals(TAG_PLUGIN)) {
					plugin = new PluginInfo();
					plugin.setName(parser.getAttributeValue(null,
							ATTR_NAME));
					plugin.setEnglishName(parser.getAttributeValue(null,
							ATTR_ENAME));
					plugin.setVersion(parser.getAttributeValue(null,
							ATTR_VERSION));
					plugin.setVersionCode(parser.getAttributeValue(null,
							ATTR_VERSION_CODE));
					plugin.setIcon(parser.getAttributeValue(null,
							ATTR_ICON));
					plugin.setIcon720(parser.getAttributeValue(null,
							ATTR_ICON720));
					plugin.setShortIcon(parser.getAttributeValue(null,
							ATTR_ICON_SHORT));
					plugin.setApk(parser.getAttributeValue(null,
							ATTR_APK));
					plugin.setUrl(parser.getAttributeValue(null,
							ATTR_PLUGIN_URL));
					plugin.setIconUrl(parser.getAttributeValue(null,
							ATTR_ICON_URL));
					plugin.setType(parser.getAttributeValue(null,
							ATTR_TYPE));
					plugin.setPackageName(parser.getAttributeValue(null,
							ATTR_PACKAGE));
					plugin.setActivity(parser.getAttributeValue(null,
							ATTR_ACTIVITY));
					plugin.setMd5(parser.getAttributeValue(null,
							ATTR_MD5));
					plugin.setLevel(parser.getAttributeValue(null,
							ATTR_LEVEL));
					plugin.setDescription(parser.getAttributeValue(null,
							ATTR_DESC));
					plugin.setSize(parser.getAttributeValue(null,
							ATTR_SIZE));

					plugin.setInstalled(PluginUtils.isPackageInstalled(context,
							plugin.getPackageName()));
					// Here the installed version code is read for every plugin, installed or not;
					// refreshPluginInfo reads it only for installed ones.
					plugin.setInstalledVersionCode(PluginUtils
							.getPackageInfo(context, plugin.getPackageName()).versionCode);
					plugin.setDownloaded((PluginUtils.isApkDownloaded(context,
							plugin.getPackageName())));
				}
				break;
			case XmlPullParser.END_TAG:
				// The plugin is added only at its end tag, once all its attributes are set, and
				// then cleared for the next one.
				if (parser.getName().equals(TAG_PLUGIN)) {
					PluginLog.info("PluginParser", plugin.getName());
					pluginList.add(plugin);
					plugin = null;
				}
				break;
			}
			event = parser.next();
		}
		return pluginList;
	}

	public List refreshPluginInfo(Context context, List plugins) {
		// The list is changed in place and returned. N is read once, so the loop covers the size
		// at entry. For a plugin that is not installed, the installed version code keeps its old
		// value.
		int N = plugins.size();

		for (int i = 0; i < N; i++) {
			((PluginInfo) plugins.get(i)).setInstalled(PluginUtils
					.isPackageInstalled(context, (
							(PluginInfo) plugins.get(i)).getPackageName()));

			if (((PluginInfo) plugins.get(i)).isInstalled()) {
				((PluginInfo) plugins.get(i)).setInstalledVersionCode(PluginUtils
						.getPackageInfo(context, ((PluginInfo) plugins.get(i)).getPackageName()).versionCode);
			}

		}
		return plugins;
	}

	/**
	 * Works like parsePlugins, but any exception gives null. This method does not close the
	 * stream.
	 */
	public List parsePluginsSafely(Context context, InputStream stream) {
		List pluginsList = null;
		try {
			pluginsList = parsePlugins(context, stream);
		} catch (Exception ex) {
		}
		return pluginsList;
	}
}
