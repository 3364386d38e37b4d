package com.brarara.camerabox;

/**
 * Receives the steps of a SignalDispatcher countdown on the dispatcher's looper.
 */
public interface CountdownListener {
	void onTimerStart();

	/** leftTime is zero-based: a 3 s countdown ticks 2, 1, 0. */
	void onTimerTick(int leftTime);

	void onTimerHide();

	void onTimerDone();
}
