/*
 * Builds the plugin grid off the UI thread. When PluginUtils asks for a reload, it refreshes the
 * database from the bundled plugins.xml. It then reads the plugins back, updates their installed
 * state and inflates one item view per plugin. Items that have an icon go into the activity's
 * extraPlugins list and into its pluginItemMap and pluginInfoMap, and onPostExecute then has the
 * activity lay out the pages.
 */
package com.brarara.pluginFramework;

import android.os.AsyncTask;
import android.view.View;

import com.brarara.pluginFramework.util.PluginDatabase;
import com.brarara.pluginFramework.util.PluginLog;
import com.brarara.pluginFramework.ui.MyPluginCircleView;
import com.geangyun.beautifulcamera.R;

import java.util.List;

/**
 * 
 * Async task that loads the plugin information and builds the plugin item views.
 * 
 */
class LoadPluginsTask extends AsyncTask<Integer, Integer, Boolean> {
	final PluginMainActivity activity;

	LoadPluginsTask(PluginMainActivity activity) {
		this.activity = activity;
	}

	// 2: new plugin or update available, 1: up to date
	private int getPluginStatus(PluginInfo info) {
		// Example: installed at versionCode 5 against installed 3 gives 2, and installed at the
		// same version gives 1. Not installed and not downloaded gives 2, while not installed but
		// downloaded gives 1.
		if ((info.isInstalled() && (info.getVersionCode() > info.getInstalledVersionCode()))
				|| (!info.isInstalled() && (!info.isDownloaded()))) {
			return 2;
		} else {
			return 1;
		}
	}

	@Override
	protected Boolean doInBackground(Integer... params) {
		long begin = System.currentTimeMillis();
		if(PluginMainActivity.debug)
			PluginLog.log(PluginMainActivity.TAG,  "LoadPluginsAsyncTask begin=" + begin);

		PluginDatabase db = new PluginDatabase(activity.getApplicationContext());
		PluginXmlParser pluginParser = new PluginXmlParser();
		List list = null;
		// The database is cleared before saving, so the parsed list replaces the old rows. The
		// list read back below is the one used either way.
		if (PluginUtils.shouldReloadPlugins(activity.getApplicationContext())) {
			db.clearPlugins();

			list = pluginParser.loadPluginsFromAssets(activity
					.getApplicationContext());
			
			if(PluginMainActivity.debug)
				PluginLog.log(PluginMainActivity.TAG,  "LoadPluginsAsyncTask parse=" +
					(System.currentTimeMillis() - begin));

			db.savePlugins(list);
		}
		// If the query or the refresh throws, list keeps its last assigned value: null when no
		// reload happened, the parsed list when one did. The views are built from that.
		try {
			list = db.queryPlugins();
			list = pluginParser.refreshPluginInfo(
					activity.getApplicationContext(), list);
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(PluginMainActivity.debug)
			PluginLog.log(PluginMainActivity.TAG,  "LoadPluginsAsyncTask query time=" + 
				(System.currentTimeMillis() - begin));

		if (list != null) {
			for (int i = 0; i < list.size(); i++) {

				PluginInfo p = (PluginInfo) list.get(i);
				String name = p.getPackageName();
				View viewItem = activity.getLayoutInflater().inflate(
						R.layout.plugin_box_item, null);
				// Each item gets a distinct id, the fixed base plus its index.
				viewItem.setId(2131755030 + i);

				MyPluginCircleView iconView = viewItem
						.findViewById(R.id.box_plugin_icon);
				// The package name is the tag on both the item and its icon, and it is the key in
				// pluginItemMap and pluginInfoMap.
				viewItem.setTag(name);
				iconView.setTag(name);

				iconView.setRounded(true);

				iconView.setIcon(PluginUtils.loadIcon(activity.getApplicationContext(),null, p.getIconPath(activity.comeFromCamera), 
						activity.comeFromCamera, p.isDownloaded()));
				iconView.setPressedIcon(PluginUtils.loadIcon(activity.getApplicationContext(),null, p.getPressedIconPath(activity.comeFromCamera), 
						activity.comeFromCamera, p.isDownloaded()));

				// A plugin whose icon did not load gets no holder and is left out of extraPlugins
				// and both maps. If it is also not downloaded, its icon download is started.
				if (iconView.getIcon() == null) {
					if (!p.isDownloaded())
						PluginManager.getInstance().downloadIcon(p);
				} else {
					PluginLog.log(PluginMainActivity.TAG, "getPluginStatus="
							+ getPluginStatus(p));
					
					if(PluginMainActivity.debug)
						PluginLog.log(
								PluginMainActivity.TAG,
								"[" + p.getName() + "] versioncode="
										+ p.getVersionCode() + " oldversioncode=" + p.getInstalledVersionCode());
					PluginItemHolder holder = new PluginItemHolder(activity);
					holder.iconView = iconView;
					holder.newBadge = viewItem
							.findViewById(R.id.box_plugin_icon_new);
					// The new badge shows only when getPluginStatus returns 2.
					holder.setNewBadge(getPluginStatus(p) == 2);
					holder.titleView = viewItem
							.findViewById(R.id.box_plugin_title);
					holder.titleView.setText(p.getName());
					holder.progressLayout = viewItem
							.findViewById(R.id.box_plugin_progress_ly);
					activity.extraPlugins.add(viewItem);
					activity.pluginItemMap.put(name, holder);
					activity.pluginInfoMap.put(name, p);
				}
			}
		}
		
		if(PluginMainActivity.debug)
			PluginLog.log(PluginMainActivity.TAG,  "LoadPluginsAsyncTask consume time=" +
				(System.currentTimeMillis() - begin));
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// This runs on the UI thread after every item view is built, so layoutPluginPages sees the
		// full list.
		activity.layoutPluginPages();
		super.onPostExecute(result);
	}
}
