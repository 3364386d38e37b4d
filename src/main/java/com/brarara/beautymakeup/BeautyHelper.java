package com.brarara.beautymakeup;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.brarara.gallery3d.makeup.MakeUpActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps the makeup materials (the looks "Style<n>" and the colours of each item) installed in
 * MakeUpActivity.makeupDir, where the style and effect tasks read them.
 */
public class BeautyHelper {
	private static final String TAG = "BeautyHelper";
	private static final String ASSETS = "makeup";
	private Context context;

	public void init(Context context) {
		this.context = context.getApplicationContext();
		update();
	}

	/** Copies every material that is missing from the folder. */
	public void update() {
		if (context == null) {
			return;
		}
		AssetManager assets = context.getAssets();
		File dir = new File(MakeUpActivity.makeupDir);
		try {
			dir.mkdirs();
			for (String name : assets.list(ASSETS)) {
				File file = new File(dir, name);
				if (file.exists()) {
					continue;
				}
				InputStream in = assets.open(ASSETS + "/" + name);
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				out.close();
				in.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "cannot install the makeup materials in " + dir, e);
		}
	}

	public void release() {
		context = null;
	}
}
