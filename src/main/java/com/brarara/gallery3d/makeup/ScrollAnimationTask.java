/*
 * Animates a HorizontalScrollView toward a target offset. doInBackground steps the offset on a
 * worker thread and publishes each value. onProgressUpdate applies it with scrollTo on the UI
 * thread, and onPostExecute clears the activity's scrolling flag. The raw AsyncTask overrides cast
 * their arguments and forward to typed helpers.
 */
package com.brarara.gallery3d.makeup;

import android.os.AsyncTask;
import android.widget.HorizontalScrollView;

class ScrollAnimationTask extends AsyncTask {
	final MakeUpActivity activity;
	private final HorizontalScrollView scrollView;

	ScrollAnimationTask(MakeUpActivity activity, HorizontalScrollView scrollView) {
		this.activity = activity;
		this.scrollView = scrollView;
	}

	// steps from the current scroll position to the target, 2px every 4ms
	protected Boolean runScroll(final Integer... integers) {
		// Expects execute(current, target). From 10 to 4 it publishes 10, 8, 6 and 4. From 10
		// toward 5 it stops after 6, one short, because the next value, 4, falls below 5. Equal
		// values publish nothing.
		int currentScroll = integers[0];
		int scrollTarget = integers[1];
		if (currentScroll > scrollTarget) {
			while (currentScroll >= scrollTarget) {
				publishProgress(new Integer[] { currentScroll });
				try {
					Thread.sleep(4);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				currentScroll -= 2;
			}
		} else if (currentScroll < scrollTarget) {
			while (currentScroll <= scrollTarget) {
				publishProgress(new Integer[] { currentScroll });
				try {
					Thread.sleep(4);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				currentScroll += 2;
			}
		}
		// Returns null, so finishScroll always receives a null Boolean.
		return null;
	}

	protected void finishScroll(final Boolean result) {
		activity.scrolling = false;
		super.onPostExecute(result);
	}

	protected void updateScroll(final Integer... values) {
		scrollView.scrollTo(values[0], 0);
		super.onProgressUpdate(values);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return runScroll((Integer[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		finishScroll((Boolean)result);
	}

	@Override
	protected void onProgressUpdate(Object[] values) {
		updateScroll((Integer[])values);
	}
}
