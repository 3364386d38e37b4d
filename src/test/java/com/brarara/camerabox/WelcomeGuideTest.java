/*
 * Builds the welcome and guide activities and moves their ViewPagers to page 2, the last of three.
 * Each test then clicks that page's button and checks two things: the camera screen is the next
 * activity started, and the first-use screen is finishing. Both tests also read the usedrecord
 * preference's isfirstused flag.
 */
package com.brarara.camerabox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.geangyun.beautifulcamera.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The first-use screens on the way to the camera: the welcome pages and the guide. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeGuideTest {
	Context app = RuntimeEnvironment.getApplication();

	@Test
	public void theWelcomePagesEndInTheCamera() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.welcome_viewpager);
		assertTrue(pager.isShown());
		assertEquals(3, pager.getAdapter().getCount());
		// getBoolean defaults to true here, so reading false shows setup alone already wrote the
		// flag, before any page or click.
		assertFalse(app.getSharedPreferences("usedrecord", 0).getBoolean("isfirstused", true));

		// On page 2 the enter button carries the open-camera text checked next.
		pager.setCurrentItem(2);
		TextView enter = (TextView) welcome.findViewById(R.id.welcome_enter_btn);
		assertEquals(app.getString(R.string.box_open_camera), enter.getText().toString());
		enter.performClick();
		assertEquals(CameraActivity.class.getName(),
				shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}

	// Swipes to the page; the scroll moves on as the pager is drawn.
	static void page(ViewPager pager, int page) {
		// idleFor lets the scroll animation's time pass, and computeScroll then moves the scroll
		// on, so the button's visibility matches the new page.
		pager.setCurrentItem(page);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		pager.computeScroll();
	}

	@Test
	public void theGuidesStartButtonShowsOnTheLastPageAndEntersTheApp() {
		NewUserGuideActivity guide = Robolectric.buildActivity(NewUserGuideActivity.class)
				.setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
		View start = guide.findViewById(R.id.guide_start_btn);
		// The start button is hidden on the first page, appears on page 2 and hides again on page
		// 1; the test returns to page 2 before clicking it.
		assertEquals(View.INVISIBLE, start.getVisibility());
		page(pager, 2);
		assertEquals(View.VISIBLE, start.getVisibility());
		page(pager, 1);
		assertEquals(View.INVISIBLE, start.getVisibility());

		page(pager, 2);
		start.performClick();
		assertEquals(CameraActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
		// The guide also leaves isfirstused false once its start button is used.
		assertFalse(app.getSharedPreferences("usedrecord", 0).getBoolean("isfirstused", true));
	}
}
