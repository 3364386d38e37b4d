package com.brarara.gallery3d.makeup.facepoints;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.brarara.beautymakeup.MakeupEngine;
import com.brarara.gallery3d.makeup.MakeUpActivity;
import com.brarara.pluginFramework.util.PluginLog;

import java.io.IOException;

/**
 * Renders one adjustment: the effect key (the last part of the path, e.g. "Blusher3", "Skin15",
 * "Spot", "Position") sets its section of the level record (the layout MakeupEngine describes),
 * and the engine draws the whole look of the record again on the photo without makeup. Levels
 * are stored as level * 5, teeth as the percentage; the strength of a colour item is the one the
 * panel has just given the activity.
 */
public class FaceDataUtil extends AsyncTask<Bitmap, Void, Bitmap> {
	private final MakeUpActivity activity;
	private final String effectPath;
	private final int[] levels;
	private final MakeupActionListener listener;
	private int[] newLevels;

	public FaceDataUtil(MakeUpActivity activity, String effectPath, int[] levels, MakeupActionListener listener,
			boolean finalRender) {
		this.activity = activity;
		this.effectPath = effectPath;
		this.levels = levels;
		this.listener = listener;
		// A drag's live preview (finalRender false) is drawn the same way as the final render.
	}

	public FaceDataUtil(MakeUpActivity activity, String effectPath, int[] levels, MakeupActionListener listener) {
		this(activity, effectPath, levels, listener, true);
	}

	/**
	 * First data index of the section in the level record.
	 */
	public static int indexOfSection(int section, int[] levels) {
		return MakeupEngine.indexOf(section, levels);
	}

	/**
	 * The record after the effect key: sets the key's section and its applied slot.
	 */
	int[] applyKey(int[] record) {
		int[] result = MakeupEngine.normalize(record);
		String key = effectPath.substring(effectPath.lastIndexOf('/') + 1);
		String name = key.replaceAll("[0-9]+$", "");
		int value = name.length() < key.length() ? Integer.parseInt(key.substring(name.length())) : 0;
		if ("Skin".equals(name)) {
			setSection(result, 0, 0, value * 5);
		} else if ("Black".equals(name)) {
			setSection(result, 1, 0, value * 5);
		} else if ("Bright".equals(name)) {
			setSection(result, 2, 0, value * 5);
		} else if ("Eye".equals(name)) {
			setSection(result, 12, 1, value * 5);
		} else if ("Chin".equals(name)) {
			setSection(result, 13, 0, value * 5);
		} else if ("Teeth".equals(name)) {
			setSection(result, 14, 0, value);
		} else if ("Thin".equals(name)) {
			setSection(result, 15, 0, value * 5);
		} else if ("Blusher".equals(name)) {
			setItem(result, 9, value, value > 0, 10, activity.getBlusherStrength());
		} else if ("Lips".equals(name)) {
			setItem(result, 10, value, value > 0, 3, activity.getLipsStrength());
		} else if ("Lash".equals(name)) {
			setItem(result, 7, value, value > 0, 10, activity.getLashStrength());
		} else if ("Shadow".equals(name)) {
			// A bare "Shadow" is none; "Shadow0" is the first shade.
			setItem(result, 4, value, name.length() < key.length(), 8, activity.getShadowStrength());
		}
		return result;
	}

	private static void setSection(int[] record, int section, int offset, int value) {
		record[section] = value != 0 ? 1 : 0;
		record[indexOfSection(section, record) + offset] = value;
	}

	private static void setItem(int[] record, int section, int item, boolean applied, int strengthOffset, int strength) {
		record[section] = applied ? 1 : 0;
		int at = indexOfSection(section, record);
		record[at] = item;
		record[at + strengthOffset] = strength;
	}

	@Override
	protected Bitmap doInBackground(Bitmap... photo) {
		newLevels = applyKey(levels);
		try {
			return MakeupEngine.render(photo[0], activity.getPositions(), newLevels, MakeUpActivity.makeupDir);
		} catch (IOException e) {
			PluginLog.error("FaceDataUtil", "cannot render " + effectPath, e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		listener.setBitmapAndLevels(result, newLevels);
	}
}
