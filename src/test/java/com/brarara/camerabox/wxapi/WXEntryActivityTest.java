/*
 * Launches WXEntryActivity with two kinds of intent. One carrying an errCode answer is finishing
 * right after setup. One carrying a _request extra stays open until an answer arrives through
 * newIntent.
 */
package com.brarara.camerabox.wxapi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	@Test
	public void wechatsAnswerClosesTheScreen() {
		Intent answer = new Intent().putExtra("errCode", 0);
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());

		// A request from WeChat leaves it open; an answer that comes later closes it.
		ActivityController<WXEntryActivity> controller = Robolectric.buildActivity(WXEntryActivity.class,
				new Intent().putExtra("_request", "show")).setup();
		assertFalse(controller.get().isFinishing());
		// newIntent hands the answer to the running activity instead of building a new one.
		controller.newIntent(answer);
		assertTrue(controller.get().isFinishing());
	}
}
