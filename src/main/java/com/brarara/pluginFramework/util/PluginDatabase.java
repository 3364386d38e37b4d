/*
 * Keeps the plugin list in one SQLite table whose columns, all TEXT after an autoincrement _id,
 * come from COLUMNS. savePlugins turns each PluginInfo into a row with its values in the same
 * order as COLUMNS, and queryPlugins reads rows back by column index in that order, parsing
 * numbers and flags back from their text. savePlugins only inserts, so saving a list twice without
 * clearPlugins in between gives duplicate rows.
 */
package com.brarara.pluginFramework.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brarara.pluginFramework.PluginInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * The plugin list read from plugins.xml, kept in SQLite between starts.
 * 
 */
public class PluginDatabase extends SQLiteOpenHelper {
	private static final String TABLE = "plugins";
	/**
	 * This order is shared by three places: the table created in onCreate, the values array in
	 * savePlugins and the indexes 0 to 19 in queryPlugins, so adding or moving a column means
	 * changing all three together.
	 */
	private static final String[] COLUMNS = { "name", "ename", "version", "version_code",
			"icon", "icon720", "icon_short", "apk", "url", "icon_url", "type", "package",
			"activity", "md5", "level", "description", "size", "installed",
			"installed_version_code", "downloaded" };

	public PluginDatabase(Context context) {
		// Database version 1; because onUpgrade does nothing, a table created earlier keeps the
		// columns it was made with.
		super(context, "plugins.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Builds "CREATE TABLE plugins (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, ename
		// TEXT, ... downloaded TEXT)", one TEXT column per entry of COLUMNS.
		StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (String column : COLUMNS)
			sql.append(", ").append(column).append(" TEXT");
		db.execSQL(sql.append(")").toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void clearPlugins() {
		getWritableDatabase().delete(TABLE, null, null);
	}

	// A null list (plugins.xml could not be read) saves nothing.
	public void savePlugins(List plugins) {
		if (plugins == null)
			return;
		SQLiteDatabase db = getWritableDatabase();
		for (Object o : plugins) {
			PluginInfo p = (PluginInfo) o;
			// Every value is stored as text: version code 12 becomes "12" and installed true
			// becomes "true", and values[i] must line up with COLUMNS[i].
			String[] values = { p.getName(), p.getEnglishName(), p.getVersionName(),
					"" + p.getVersionCode(), p.getIcon(), p.getIcon720(), p.getShortIcon(),
					p.getApk(), p.getUrl(), p.getIconUrl(), p.getType(), p.getPackageName(),
					p.getClassName(), p.getMd5(), p.getLevel(), p.getDescription(), p.getSize(),
					"" + p.isInstalled(), "" + p.getInstalledVersionCode(), "" + p.isDownloaded() };
			ContentValues row = new ContentValues();
			for (int i = 0; i < COLUMNS.length; i++)
				row.put(COLUMNS[i], values[i]);
			db.insert(TABLE, null, row);
		}
	}

	// In the order they were saved.
	public List<PluginInfo> queryPlugins() {
		List<PluginInfo> plugins = new ArrayList<PluginInfo>();
		// Ordering by _id gives the order the rows were inserted, because AUTOINCREMENT ids only
		// grow.
		Cursor c = getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, "_id");
		while (c.moveToNext()) {
			PluginInfo p = new PluginInfo();
			p.setName(c.getString(0));
			p.setEnglishName(c.getString(1));
			p.setVersion(c.getString(2));
			p.setVersionCode(c.getString(3));
			p.setIcon(c.getString(4));
			p.setIcon720(c.getString(5));
			p.setShortIcon(c.getString(6));
			p.setApk(c.getString(7));
			p.setUrl(c.getString(8));
			p.setIconUrl(c.getString(9));
			p.setType(c.getString(10));
			p.setPackageName(c.getString(11));
			p.setActivity(c.getString(12));
			p.setMd5(c.getString(13));
			p.setLevel(c.getString(14));
			p.setDescription(c.getString(15));
			p.setSize(c.getString(16));
			// parseBoolean gives false for null or any text other than "true" (case ignored), so a
			// missing flag reads as false.
			p.setInstalled(Boolean.parseBoolean(c.getString(17)));
			// parseInt throws on null or non-numeric text; savePlugins always writes this column
			// as a number.
			p.setInstalledVersionCode(Integer.parseInt(c.getString(18)));
			p.setDownloaded(Boolean.parseBoolean(c.getString(19)));
			plugins.add(p);
		}
		c.close();
		return plugins;
	}
}
