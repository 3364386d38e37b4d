/*
 * Drives the plugin box's feedback overlay against a FeedbackServer started for each test, whose
 * URL goes into the feedback.server system property before PluginMainActivity is built.
 * HtmlWebViewShadow runs the feedback page, so page() reads the text the page shows after its
 * scripts ran. giveSim grants the phone-state permission and sets a subscriber id, and the server
 * is then asked for messages under that id. Tests without it look under "null" and in the
 * feedback_not_imsi_cache preferences. setUp must run before start, and tearDown stops the server
 * and clears the property.
 */
package com.brarara.pluginFramework;

import static com.brarara.pluginFramework.PluginServiceDownloadTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import com.brarara.pluginFramework.server.FeedbackServer;
import com.geangyun.beautifulcamera.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The feedback overlay of the plugin box, against the stand-in feedback server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HtmlWebViewShadow.class)
public class FeedbackTest {
	/**
	 * The subscriber id giveSim reports and the one server.list and server.reply are asked about,
	 * so both sides match.
	 */
	static final String IMSI = "460001234567890";
	FeedbackServer server;
	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// A fresh server per test, so messages and replies from one test never show up in the
		// next.
		server = new FeedbackServer();
		System.setProperty("feedback.server", server.getUrl());
	}

	@After
	public void tearDown() {
		server.stop();
		// Cleared so that later tests do not see the URL of a server that has stopped.
		System.clearProperty("feedback.server");
	}

	void giveSim() {
		// Both steps are needed: the permission lets the subscriber id be read and setSubscriberId
		// gives it a value. Tests that skip giveSim take the no-SIM path.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId(IMSI);
	}

	static PluginMainActivity start() {
		PluginMainActivity activity = Robolectric.buildActivity(PluginMainActivity.class)
				.setup().get();
		// Runs what setup posted to the main thread, such as the shadow's page-finished callback,
		// before the test looks at the screen.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static void send(PluginMainActivity activity, String text) {
		((EditText) activity.findViewById(R.id.feedback_inputtext)).setText(text);
		activity.findViewById(R.id.sumbit_feedback_msg).performClick();
	}

	static String page(PluginMainActivity activity) {
		// Reads the shadow's HtmlUnit page, which stays null until a non-javascript URL has been
		// loaded, so this fails before the first page load.
		return ((HtmlWebViewShadow) Shadow.extract(activity.feedbackWebView)).pageText();
	}

	@Test
	public void sentMessageReachesTheServerForTheImsi() throws Exception {
		giveSim();
		PluginMainActivity activity = start();
		send(activity, "The flash is too dark");
		// The page sends the manifest's version along.
		assertTrue(shadowOf(activity.feedbackWebView).getLastLoadedUrl().endsWith("','1.0')"));
		// The send completes in the background, so waitFor polls until exactly one message is
		// listed. Element [1] of a listed entry is the message text.
		waitFor(() -> server.list(IMSI).size() == 1);
		assertEquals("The flash is too dark", server.list(IMSI).get(0)[1]);
		assertTrue(page(activity).contains("The flash is too dark"));
		assertEquals("", ((EditText) activity.findViewById(R.id.feedback_inputtext)).getText()
				.toString());
		// With an IMSI nothing is cached.
		assertTrue(activity.getSharedPreferences("feedback_not_imsi_cache", 0).getAll().isEmpty());
	}

	@Test
	public void withoutSimTheMessageIsCachedAndSentOnceMore() throws Exception {
		PluginMainActivity activity = start();
		send(activity, "Hello");
		// Without a SIM the message is filed under the text "null", and it still sits in the cache
		// after the server has it.
		waitFor(() -> server.list("null").size() == 1);
		assertEquals(1, activity.getSharedPreferences("feedback_not_imsi_cache", 0).getAll()
				.size());
		// The next start shows the cached message in the page and sends it; then the cache is
		// empty.
		PluginMainActivity next = start();
		waitFor(() -> page(next).contains("Hello"));
		assertTrue(next.getSharedPreferences("feedback_not_imsi_cache", 0).getAll().isEmpty());
	}

	@Test
	public void historyLoadsWithTheReplies() throws Exception {
		giveSim();
		server.reply(IMSI, "Thanks, it is fixed in 1.1");
		PluginMainActivity activity = start();
		waitFor(() -> page(activity).contains("Thanks, it is fixed in 1.1"));
	}

	@Test
	public void replyShowsTheTip() throws Exception {
		giveSim();
		PluginMainActivity activity = start();
		View tip = activity.findViewById(R.id.box_feedback_tip);
		// The task is run directly on the test thread; idling the looper then lets any work it
		// posted run. With no reply yet the tip is not shown.
		new ImsiCheckTask(activity).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotEquals(View.VISIBLE, tip.getVisibility());
		server.reply(IMSI, "We have answered");
		new ImsiCheckTask(activity).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, tip.getVisibility());
	}

	@Test
	public void emptyMessageGivesTheToastAndOfflineTheDialog() throws Exception {
		giveSim();
		PluginMainActivity activity = start();
		send(activity, "   ");
		// Text of only spaces counts as empty and gives the toast instead of a send.
		assertEquals(activity.getString(R.string.feedback_toast), ShadowToast.getTextOfLatestToast());
		// A null active network makes the next send see no connection: the dialog appears and the
		// server receives nothing.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		send(activity, "Offline message");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.feedback_dialog_title),
				shadowOf(dialog).getTitle());
		assertTrue(server.list(IMSI).isEmpty());
	}

	@Test
	public void dialogsSettingsButtonLoadsThePageOnceTheNetworkIsBack() throws Exception {
		ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// Offline before start, so the feedback page is not loaded at start-up either.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		PluginMainActivity activity = start();
		send(activity, "Offline message");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button is the one that opens the system settings screen.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("android.settings.SETTINGS",
				shadowOf(activity).getNextStartedActivity().getAction());
		// Still offline, the page waits and the dialog is not asked again.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		// After a real one-second wait no URL at all has been loaded into the view.
		assertNull(shadowOf(activity.feedbackWebView).getLastLoadedUrl());
		assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
		// Restoring the earlier network lets the waiting page load the feedback asset without
		// another send.
		shadowOf(connectivity).setActiveNetworkInfo(online);
		waitFor(() -> "file:///android_asset/feedback.html".equals(
				shadowOf(activity.feedbackWebView).getLastLoadedUrl()));
	}
}
