/*
 * Checks PluginXmlParser and PluginDatabase on small in-memory lists, and how
 * PluginUtils.shouldReloadPlugins uses the plugin_config preferences.
 */
package com.brarara.pluginFramework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brarara.pluginFramework.util.PluginDatabase;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reading plugins.xml and keeping the list: the rules the plugin pages rest on. */
@RunWith(RobolectricTestRunner.class)
public class PluginXmlParserTest {
	Context app = RuntimeEnvironment.getApplication();

	@Test
	public void aPluginWhosePackageIsNotInstalledIsReadAsNotInstalled() throws Exception {
		// The first plugin names this app's own package, which Robolectric reports as installed;
		// the second names one that is not installed.
		String xml = "<plugins><plugin bundle-name=\"Here\" bundle-version-code=\"7\" bundle-package=\""
				+ app.getPackageName() + "\"/><plugin bundle-name=\"Away\" bundle-package=\"com.example.none\"/></plugins>";
		List list = new PluginXmlParser().parsePlugins(app,
				new ByteArrayInputStream(xml.getBytes("UTF-8")));
		PluginInfo here = (PluginInfo) list.get(0);
		PluginInfo away = (PluginInfo) list.get(1);
		assertTrue(here.isInstalled());
		// The listed version comes from bundle-version-code; an uninstalled plugin reports
		// installed version 0.
		assertEquals(7, here.getVersionCode());
		assertFalse(away.isInstalled());
		assertEquals(0, away.getInstalledVersionCode());
		assertFalse(away.isDownloaded());

		// Broken XML gives no list, and saving no list keeps the database as it was.
		assertNull(new PluginXmlParser().parsePluginsSafely(app,
				new ByteArrayInputStream("<plugins><plugin".getBytes("UTF-8"))));
		PluginDatabase db = new PluginDatabase(app);
		db.savePlugins(list);
		// A null list, which parsePluginsSafely returns for broken XML, leaves the two saved rows
		// in place.
		db.savePlugins(null);
		assertEquals("Away", db.queryPlugins().get(1).getName());
		assertEquals(2, db.queryPlugins().size());
		db.close();
	}

	@Test
	public void theListIsReadAgainOnlyAfterAnUpdate() throws Exception {
		assertTrue(PluginUtils.shouldReloadPlugins(app));
		// The first call reports a reload and the second does not; a changed plugins_version_code
		// in plugin_config makes it report one again.
		assertFalse(PluginUtils.shouldReloadPlugins(app));
		app.getSharedPreferences("plugin_config", 0).edit().putInt("plugins_version_code", -1)
				.commit();
		assertTrue(PluginUtils.shouldReloadPlugins(app));
	}
}
