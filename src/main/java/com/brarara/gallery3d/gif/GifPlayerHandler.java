/*
 * Turns integer message codes into actions on the gif player screen, all run on this handler's
 * looper. The failure and close codes stop the activity's player and finish the screen. Code 8193
 * starts the player on a new thread. It reads and writes the activity's isFirstShow and player
 * fields directly.
 */
package com.brarara.gallery3d.gif;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.geangyun.beautifulcamera.R;

class GifPlayerHandler extends Handler {

	final GifPlayerActivity activity;

	GifPlayerHandler(GifPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// This is the failure path: stop the player, show a short toast with the cannot-play text,
		// then finish.
		case 8192:
			Log.d("GifPlayerActivity", "handleMessage(): isFirstShow = " + activity.isFirstShow);
			if (activity.isFirstShow) {
				activity.isFirstShow = false;

			}
			if (activity.player != null) {
				activity.player.stop();
			}
			Toast.makeText(activity, activity.getString(R.string.cannot_play_current_gif), Toast.LENGTH_SHORT).show();
			activity.finish();
			break;
		case 8194:
			activity.finish();
			break;
		case 8195:
			if (activity.isFirstShow) {
				activity.isFirstShow = false;
			}

			if (activity.player != null) {
				activity.player.stop();
			}
			activity.finish();
			break;
		case 8193:
			if (activity.player != null) {
				// The player is a Runnable, and each 8193 message starts one more thread running
				// that same player object.
				new Thread(activity.player).start();
			}
			break;
		}
	}
}
