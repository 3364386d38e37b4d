/*
 * Forwards processing callbacks to the activity's handler. Start posts code 5, which dismisses the
 * tips. End posts code 6 after 1300 and code 2, with the output uri and path, after 1500, so the
 * saved message comes before the result is handled.
 */
package com.brarara.gallery3d.makeup;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;

import com.brarara.gallery3d.makeup.facepoints.ProcessCallback;

class ProcessListener implements ProcessCallback {
	final MakeUpActivity activity;

	ProcessListener(MakeUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void startProcess() {
		activity.handler.sendEmptyMessage(5);
	}

	@Override
	public void endProcess(final Uri outUri, final String outPath) {
		activity.handler.sendEmptyMessageDelayed(6, 1300);
		final Message msg = activity.handler.obtainMessage(2);
		Bundle data = new Bundle();
		data.putString("imagePath", outPath);
		data.putParcelable("imageUri", outUri);
		msg.setData(data);
		// The loading and imageLoaded flags change at once, while both messages are still pending.
		activity.loading = false;
		activity.handler.sendMessageDelayed(msg, 1500);
		activity.imageLoaded = true;
	}
}
