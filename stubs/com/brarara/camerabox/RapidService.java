// Stands for the promotion service (an outside ad/promotion service that can't be had here): it
// promotes nothing and answers at once that its round is done.
package com.brarara.camerabox;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class RapidService extends Service {

	/** Started by the makeup screen's "serviceAction"; answers "rapidAction" and stops. */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		sendBroadcast(new Intent("com.brarara.camerabox.rapidAction").setPackage(getPackageName()));
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
