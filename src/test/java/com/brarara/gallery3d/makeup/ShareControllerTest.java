/*
 * Checks the share panel that follows a save in plugin mode, and the shortcut promotion run
 * through RapidService. The setup and teardown of MakeUpActivityTest are reused through an
 * instance held here. saved drives an activity to the open share panel; handedTo and noneHanded
 * read the intents the activity started. The share_weibo button goes through a sign-in round trip
 * whose answer is fed back with receiveResult, and its token ends up in the "weibo_token"
 * preferences.
 */
package com.brarara.gallery3d.makeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.b.b.a.b.SsoHandler;
import com.brarara.camerabox.RapidService;
import com.brarara.gallery3d.app.FakeMediaStore;
import com.geangyun.beautifulcamera.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Sharing after a save in plugin mode, and the promotion service's round trip. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareControllerTest {
	private final MakeUpActivityTest lifecycle = new MakeUpActivityTest();

	@Before
	public void forgetState() {
		lifecycle.resetClickGuard();
		// weiboClient is static, so it is cleared to make each test start without one.
		ShareController.weiboClient = null;
	}

	@After
	public void destroyStarted() {
		lifecycle.destroyStarted();
	}

	/** Saves the look (plugin mode) and returns once the share panel is up. */
	static MakeUpActivity saved(FakeMediaStore store) throws Exception {
		// Runs with pluginMode as it stands, which destroyStarted sets to true after each test, so
		// the save leads to the share panel.
		MakeUpActivity activity = MakeUpActivityTest.startEditingPastGuide();
		activity.findViewById(R.id.makeup_confirm_btn).performClick();
		// In plugin mode the save leaves the activity open with the share panel up, instead of
		// finishing.
		MakeUpActivityTest.waitFor(() -> activity.findViewById(R.id.share_panel).isShown());
		assertTrue(activity.shareController.active);
		assertFalse(activity.compareLayout.isShown());
		assertFalse(activity.isFinishing());
		return activity;
	}

	static Intent handedTo(Activity activity, String pkg) {
		// getNextStartedActivity takes the oldest recorded intent off the queue, so each call
		// checks the next launch.
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals(pkg, sent.getPackage());
		return sent;
	}

	static void noneHanded(Activity activity) {
		// Empties the queue of started intents and fails if any of them is a send.
		for (Intent sent; (sent = shadowOf(activity).getNextStartedActivity()) != null;) {
			assertNotEquals(Intent.ACTION_SEND, sent.getAction());
		}
	}

	@Test
	public void eachServiceGetsTheSavedPhotoAndReportsBack() throws Exception {
		FakeMediaStore store = FakeMediaStore.install();
		MakeUpActivity activity = saved(store);
		// The saved photo is the store's first row, id 1.
		Uri photo = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");

		activity.findViewById(R.id.share_renren).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Each service is handed the saved row's content Uri in EXTRA_STREAM, aimed at its own
		// package, and share_success is shown.
		assertEquals(photo, handedTo(activity, "com.renren.mobile.android").getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(activity.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.share_qq).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(photo, handedTo(activity, "com.tencent.mobileqq").getParcelableExtra(Intent.EXTRA_STREAM));

		// Weibo signs in first, through the Weibo app, with the token its answer carries.
		activity.findViewById(R.id.share_weibo).performClick();
		// Signing in is started for a result with SsoHandler.ACTION_AUTHORIZE, and only the answer
		// fed back here lets the share go on.
		ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(SsoHandler.ACTION_AUTHORIZE, signIn.intent.getAction());
		shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK,
				new Intent().putExtra("access_token", "run-token").putExtra("expires_in", "3600"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.Community_Authorize_Success)));
		// The token is stored under the key "token" in the "weibo_token" preferences.
		assertEquals("run-token", activity.getSharedPreferences("weibo_token", 0).getString("token", null));
		assertEquals(photo, handedTo(activity, "com.sina.weibo").getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(activity.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusedSignInAndUnreadablePhotoReportErrors() throws Exception {
		FakeMediaStore store = FakeMediaStore.install();
		MakeUpActivity activity = saved(store);

		activity.findViewById(R.id.share_weibo).performClick();
		ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
		// A cancelled sign-in with no data shows Community_Authorize_Error, and nothing is sent.
		shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.Community_Authorize_Error), ShadowToast.getTextOfLatestToast());
		noneHanded(activity);

		// Deletes the saved file behind row 1, so reading the photo fails: share_qq shows
		// camera_share_qq_toast1 and sends nothing.
		store.file(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1")).delete();
		activity.findViewById(R.id.share_qq).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.camera_share_qq_toast1), ShadowToast.getTextOfLatestToast());
		noneHanded(activity);

		// Back hides the panel only until a service was chosen.
		assertTrue(activity.shareController.nextPressed);
	}

	@Test
	public void promotionAddsTheShortcutOnceAndTheDateGateHoldsItOff() throws Exception {
		ActivityController<MakeUpActivity> controller = MakeUpActivityTest.startController(
				MakeUpActivityTest.photo("face", true));
		MakeUpActivity activity = controller.get();
		// Starting the activity starts RapidService with the ActionRapidStart action, and before
		// that round the gate has not expired.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("com.brarara.camerabox.RapidService.ActionRapidStart", service.getAction());
		assertFalse(activity.isRipExpired());

		// Runs the service by hand with start id 1. It pins one shortcut and marks the gate
		// expired.
		Robolectric.buildService(RapidService.class, service).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		ShortcutManager shortcuts = activity.getSystemService(ShortcutManager.class);
		assertEquals(1, shortcuts.getPinnedShortcuts().size());
		assertTrue(activity.isRipExpired());

		// A pause and resume after the round starts no new service and adds no second shortcut.
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		assertEquals(1, shortcuts.getPinnedShortcuts().size());

		// A failed round only notes today's date, which keeps the gate open.
		activity.sendBroadcast(new Intent("com.brarara.camerabox.ERRAction").setPackage(activity.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isRipExpired());
	}
}
