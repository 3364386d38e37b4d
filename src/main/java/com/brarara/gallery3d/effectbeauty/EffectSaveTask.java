/*
 * The work runs in a fixed order: onPreExecute tells the callback that work has started, then the
 * background step encodes the bitmap as a JPEG and inserts it through MediaStoreHelper.
 * onPostExecute hides the activity's dialog and hands the Uri and file path to the callback, or
 * shows a toast when there is no Uri.
 */
package com.brarara.gallery3d.effectbeauty;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.brarara.camerabox.CapabilityChecker;
import com.brarara.gallery3d.common.MediaStoreHelper;
import com.brarara.gallery3d.makeup.facepoints.ProcessCallback;
import com.geangyun.beautifulcamera.R;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Saves the effect result as a new JPEG in the photo directory and in MediaStore; the callback
 * gets the new Uri and path. A failed save shows a toast instead.
 */
class EffectSaveTask extends AsyncTask<Bitmap, Void, Uri> {
	private final EffectBeautyActivity activity;
	private final ProcessCallback callback;
	/**
	 * Named when the task is built, so the title and the path passed to the callback both come
	 * from the same millisecond timestamp.
	 */
	private final File file = new File(CapabilityChecker.saveDirectory, "Effect_"
			+ System.currentTimeMillis() + ".jpg");

	EffectSaveTask(EffectBeautyActivity activity, ProcessCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		callback.startProcess();
	}

	@Override
	protected Uri doInBackground(Bitmap... bitmaps) {
		try {
			ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
			// Quality 95 of 100; compress returns false when the bitmap can't be encoded, which
			// leads to a null Uri.
			boolean written = bitmaps[0].compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
			return written ? MediaStoreHelper.insertJpeg(activity.getContentResolver(),
					file.getName().replaceFirst("\\.jpg$", ""), System.currentTimeMillis(),
					jpeg.toByteArray(), bitmaps[0].getWidth(), bitmaps[0].getHeight()) : null;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Uri uri) {
		// hide keeps the dialog so it can be shown again; the activity dismisses it in onDestroy.
		activity.progressDialog.hide();
		if (uri != null) {
			callback.endProcess(uri, file.getPath());
		} else {
			Toast.makeText(activity, R.string.save_fail, Toast.LENGTH_SHORT).show();
		}
	}
}
