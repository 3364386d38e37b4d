package com.brarara.camerabox;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Drives the capture countdown on one looper: send("3000") counts 3 s down in 1 s ticks to its
 * CountdownListener, send("0") stops it. Ticks are delivered only while it is enabled and the
 * activity is not finishing.
 */
public class SignalDispatcher extends Handler {
	private static final int MSG_TICK = 1;
	private static SignalDispatcher instance;

	private CountdownListener listener;
	private CameraActivity activity;
	private boolean enabled = false;
	private boolean started = false;
	private int leftTime = 0;

	private SignalDispatcher(Looper looper) {
		super(looper);
	}

	public static synchronized SignalDispatcher getInstance(Looper looper) {
		if (instance == null || instance.getLooper() != looper) {
			instance = new SignalDispatcher(looper);
		}
		return instance;
	}

	/**
	 * Starts a countdown of the given milliseconds, rounded down to whole seconds; "0" stops the
	 * running one. The first step runs from the looper, so the listener may be set right after.
	 */
	public void send(String ms) {
		removeMessages(MSG_TICK);
		started = false;
		leftTime = Integer.parseInt(ms) / 1000;
		if (leftTime > 0) {
			sendEmptyMessage(MSG_TICK);
		}
	}

	public void setCountdownListener(CountdownListener countdownListener) {
		listener = countdownListener;
	}

	public void setActivity(CameraActivity cameraActivity) {
		activity = cameraActivity;
	}

	public void setEnabled(boolean enable) {
		enabled = enable;
	}

	/** Stops the countdown and tells the listener to hide it. */
	public void cancel() {
		removeMessages(MSG_TICK);
		started = false;
		leftTime = 0;
		enabled = false;
		if (listener != null) {
			listener.onTimerHide();
		}
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != MSG_TICK || !enabled || listener == null
				|| (activity != null && activity.isFinishing())) {
			return;
		}
		if (!started) {
			started = true;
			listener.onTimerStart();
		}
		leftTime--;
		if (leftTime >= 0) {
			listener.onTimerTick(leftTime);
			sendEmptyMessageDelayed(MSG_TICK, 1000);
		} else {
			listener.onTimerDone();
		}
	}
}
