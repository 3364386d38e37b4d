/*
 * Exercises PluginMainActivity, the plugin box: how built-in items and plugins are laid out over
 * pager pages, what taps and long presses start, the first-use welcome pages, the bottom buttons
 * and the pending traffic notice. start builds the activity and polls the main looper until the
 * pager has an adapter, because the plugin list loads in the background. icon finds an item's icon
 * by a built-in view id or by a plugin's package name through pluginItemMap, and page climbs from
 * that icon to the pager page holding it. setUp marks the user as returning, so only tests that
 * clear usedrecord see first-use behaviour.
 */
package com.brarara.pluginFramework;

import static com.brarara.pluginFramework.PluginDownloadTest.badge;
import static com.brarara.pluginFramework.PluginServiceDownloadTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarara.camerabox.AboutUsActivity;
import com.brarara.camerabox.CameraActivity;
import com.brarara.gallery3d.app.Gallery;
import com.geangyun.beautifulcamera.R;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** The plugin box screen: its pages, built-in items, shortcuts, welcome pages and buttons. */
@RunWith(RobolectricTestRunner.class)
public class PluginBoxTest {
	Context app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// A returning user, unless a test says otherwise.
		app.getSharedPreferences("usedrecord", 0).edit().putBoolean("isfirstused", false).commit();
	}

	/** Starts the screen and waits until the plugin list is loaded and laid out in pages. */
	PluginMainActivity start(Intent intent) throws InterruptedException {
		PluginMainActivity activity = Robolectric.buildActivity(PluginMainActivity.class, intent)
				.setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.box_viewpager);
		// Up to 200 rounds 20 ms apart, about four seconds, idling the looper each time so the
		// loaded list can be delivered. If the adapter never appears it returns anyway and the
		// test fails where it uses the pager.
		for (int i = 0; i < 200 && pager.getAdapter() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	/**
	 * One title per child of the page, read from each child's box_plugin_title; every child must
	 * hold that text view.
	 */
	static List<String> titles(View page) {
		List<String> titles = new java.util.ArrayList<String>();
		for (int i = 0; i < ((ViewGroup) page).getChildCount(); i++)
			titles.add(((TextView) ((ViewGroup) page).getChildAt(i).findViewById(
					R.id.box_plugin_title)).getText().toString());
		return titles;
	}

	// The icon of a built-in item (by the item's id) or of a plugin (by its package name).
	static View icon(PluginMainActivity activity, Object item) {
		// Ids such as R.id.facecamera arrive autoboxed as Integer, which is how a built-in item is
		// told apart from a package name.
		if (item instanceof Integer)
			return activity.findViewById((Integer) item).findViewById(R.id.box_plugin_icon);
		return ((PluginItemHolder) activity.pluginItemMap.get(item)).iconView;
	}

	static View page(PluginMainActivity activity, Object item) {
		// Three parents up from the icon is the page view whose children titles reads; this
		// follows the nesting of the item layout.
		return (View) icon(activity, item).getParent().getParent().getParent();
	}

	@Test
	public void pagesShowTheBuiltInItemsThenThePluginsAndTheDotsFollow() throws Exception {
		// On a fast device the plugin list is loaded before onCreate is done: here, at once.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		PluginMainActivity activity = start(new Intent(app, PluginMainActivity.class));
		ViewPager pager = (ViewPager) activity.findViewById(R.id.box_viewpager);
		// Two pages: the four built-in items fill the first and the two plugins go on the second.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(java.util.Arrays.asList("Face camera", "Beautify", "Effects", "Collage"),
				titles(page(activity, R.id.facecamera)));
		assertEquals(java.util.Arrays.asList("Stickers", "GIF maker"),
				titles(page(activity, "com.brarara.plugin.gifmaker")));
		// A plugin that is neither installed nor downloaded wears the "new" badge.
		for (Object item : activity.pluginItemMap.values())
			assertNotNull(badge((PluginItemHolder) item));

		ViewGroup dots = (ViewGroup) activity.findViewById(R.id.box_page_dots);
		assertEquals(View.VISIBLE, dots.getVisibility());
		assertEquals(2, dots.getChildCount());
		// Moving to the second page re-draws the dots, one per page, and the asserts pin which
		// drawable each dot then holds.
		pager.setCurrentItem(1);
		assertEquals(R.drawable.icon_point_p, dotImage(dots, 0));
		assertEquals(R.drawable.icon_point, dotImage(dots, 1));
	}

	static int dotImage(ViewGroup dots, int i) {
		// Compared by the resource id Robolectric records for the drawable, not by the drawable
		// object.
		return shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void aTapOnABuiltInItemStartsItsScreen() throws Exception {
		PluginMainActivity activity = start(new Intent(app, PluginMainActivity.class));
		// getNextStartedActivity also removes the intent it returns, so each check sees only the
		// intent of the tap just before it.
		icon(activity, R.id.facecamera).performClick();
		assertEquals(CameraActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		icon(activity, R.id.beatifulphoto).performClick();
		Intent gallery = shadowOf(activity).getNextStartedActivity();
		assertEquals(Gallery.class.getName(), gallery.getComponent().getClassName());
		// Beautify and Effects both open Gallery and differ only in the tag extra.
		assertEquals("beatiful", gallery.getStringExtra("tag"));
		icon(activity, R.id.effectphoto).performClick();
		assertEquals("effect", shadowOf(activity).getNextStartedActivity().getStringExtra("tag"));
	}

	@Test
	public void aLongPressMakesAHomeScreenShortcut() throws Exception {
		PluginMainActivity activity = start(new Intent(app, PluginMainActivity.class));
		ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);

		icon(activity, R.id.beatifulphoto).performLongClick();
		assertEquals("[Beautify] shortcut added to the home screen",
				ShadowToast.getTextOfLatestToast());
		// A built-in item is pinned at once, and its shortcut carries the same Gallery intent and
		// tag that a tap starts.
		ShortcutInfo beautify = shortcuts.getPinnedShortcuts().get(0);
		assertEquals(Gallery.class.getName(), beautify.getIntent().getComponent().getClassName());
		assertEquals("beatiful", beautify.getIntent().getStringExtra("tag"));

		// A plugin gets a shortcut only once it is installed.
		icon(activity, "com.brarara.plugin.collage").performLongClick();
		assertEquals(app.getString(R.string.box_cant_create_shortcut),
				ShadowToast.getTextOfLatestToast());
		assertEquals(1, shortcuts.getPinnedShortcuts().size());
		// PluginDownloadTest's install helper makes the plugin installed; after it the same long
		// press pins a second shortcut aimed at the plugin's own activity.
		PluginDownloadTest.install("com.brarara.plugin.collage", 0);
		icon(activity, "com.brarara.plugin.collage").performLongClick();
		assertEquals("[Collage] shortcut added to the home screen",
				ShadowToast.getTextOfLatestToast());
		assertEquals(2, shortcuts.getPinnedShortcuts().size());
		// Searched by label rather than taken by index, so the order of pinned shortcuts does not
		// matter.
		String target = null;
		for (ShortcutInfo pinned : shortcuts.getPinnedShortcuts())
			if ("Collage".equals(pinned.getShortLabel().toString()))
				target = pinned.getIntent().getComponent().getClassName();
		assertEquals("com.brarara.plugin.collage.CollageActivity", target);
	}

	@Test
	public void firstUseShowsTheWelcomePagesAfterTheSplashAndMarksFirstUseDone()
			throws Exception {
		// Clearing usedrecord undoes setUp, so this start counts as first use.
		app.getSharedPreferences("usedrecord", 0).edit().clear().commit();
		PluginMainActivity activity = start(new Intent(app, PluginMainActivity.class));
		View welcome = activity.findViewById(R.id.welcome_viewpager);
		assertEquals(View.VISIBLE, activity.splashView.getVisibility());
		assertFalse(welcome.isShown());

		// 3.5 s of looper time carries past the splash; then the welcome pager shows three pages
		// and isfirstused is already stored as false.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		assertEquals(View.GONE, activity.splashView.getVisibility());
		assertTrue(welcome.isShown());
		assertEquals(3, ((ViewPager) welcome).getAdapter().getCount());
		assertFalse(app.getSharedPreferences("usedrecord", 0).getBoolean("isfirstused", true));

		// A returning user sees no welcome pages.
		PluginMainActivity again = start(new Intent(app, PluginMainActivity.class));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		// For a returning user the welcome pager view is never created, not merely hidden.
		assertNull(again.findViewById(R.id.welcome_viewpager));
	}

	@Test
	public void theBottomButtonsOpenAboutAndTheCamera() throws Exception {
		PluginMainActivity activity = start(new Intent(app, PluginMainActivity.class));
		// A day forward on the clock, so the About click is not dropped as a quick repeat of an
		// earlier click.
		ShadowSystemClock.advanceBy(Duration.ofDays(1));
		activity.findViewById(R.id.box_about).performClick();
		Intent about = shadowOf(activity).getNextStartedActivity();
		assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, about.getFlags());

		// A second click at once is dropped.
		activity.findViewById(R.id.box_camerabox).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Two seconds on, the camera click is accepted, and last_action in system_config is set to
		// 1.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		activity.findViewById(R.id.box_camerabox).performClick();
		assertEquals(CameraActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, app.getSharedPreferences("system_config", 0).getInt("last_action", 0));

		// About shows the app's name and the manifest's version.
		TextView version = (TextView) ((ViewGroup) Robolectric.buildActivity(AboutUsActivity.class,
				about).setup().get().findViewById(android.R.id.content)).getChildAt(0);
		// The About screen is built from the intent the click started; its first content child
		// shows the app name and the manifest's version on two lines.
		assertEquals(app.getString(R.string.app_camerabox_name) + "\n1.0",
				version.getText().toString());
	}

	@Test
	public void thePendingNoticeGatesThePluginsAndBackLeavesToTheCamera() throws Exception {
		// With the traffic-billing notice pending no plugins load, until its positive button is
		// pressed; then three plugins appear.
		app.getSharedPreferences("system_config", 0).edit()
				.putBoolean("key_traffic_billing_tips", true).commit();
		PluginMainActivity activity = start(new Intent(app, PluginMainActivity.class));
		assertTrue(activity.pluginItemMap.isEmpty());
		AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> activity.pluginItemMap.size() == 3);

		// The notice shows again on this start, and its negative button finishes the screen
		// instead.
		PluginMainActivity quit = start(new Intent(app, PluginMainActivity.class));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE)
				.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(quit.isFinishing());

		// With the notice cleared, a box opened with key_come_from_camera finishes on the Back
		// key.
		app.getSharedPreferences("system_config", 0).edit().clear().commit();
		PluginMainActivity fromCamera = start(new Intent(app, PluginMainActivity.class).putExtra(
				"key_come_from_camera", 1));
		fromCamera.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_BACK));
		assertTrue(fromCamera.isFinishing());
	}
}
