package com.brarara.gallery3d.makeup.facepoints;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.brarara.camerabox.CapabilityChecker;
import com.brarara.gallery3d.common.MediaStoreHelper;
import com.brarara.gallery3d.makeup.MakeUpActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Saves the made-up photo as a new JPEG in the photo directory and in MediaStore; the callback
 * gets the new content Uri and path, or null ones when the save failed.
 */
public class SaveTask extends AsyncTask<Bitmap, Void, Uri> {
	private final MakeUpActivity activity;
	private final Uri source;
	private File outFile;
	private final ProcessCallback callback;

	public SaveTask(MakeUpActivity activity, Uri source, File outFile, ProcessCallback callback) {
		this.activity = activity;
		this.source = source;
		this.outFile = outFile;
		this.callback = callback;
	}

	/** A new file in the photo directory, named after the time. */
	public static File getOutputFile(Context context, Uri source) {
		return new File(CapabilityChecker.saveDirectory, "MakeUp_" + System.currentTimeMillis() + ".jpg");
	}

	@Override
	protected void onPreExecute() {
		callback.startProcess();
	}

	@Override
	protected Uri doInBackground(Bitmap... bitmaps) {
		Bitmap bitmap = bitmaps[0] != null ? bitmaps[0] : activity.getOriginalBitmap();
		if (outFile == null) {
			outFile = getOutputFile(activity, source);
		}
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
		String title = outFile.getName().replaceFirst("\\.jpg$", "");
		long now = System.currentTimeMillis();
		return MediaStoreHelper.insertJpeg(activity.getContentResolver(), title, now, jpeg.toByteArray(),
				bitmap.getWidth(), bitmap.getHeight());
	}

	@Override
	protected void onPostExecute(Uri uri) {
		callback.endProcess(uri, uri == null ? null : new File(CapabilityChecker.saveDirectory,
				outFile.getName()).getPath());
	}
}
