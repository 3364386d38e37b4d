/*
 * Runs the plugin box home screen. It pages icons through a ViewPager, four per page. The first
 * page holds three fixed entries, and layoutPluginPages adds any extra plugin views after them.
 * onCreate binds the views, builds the first page, loads the "new" badge and starts plugin
 * services unless DialogHelper shows a pending dialog. It then decides whether the splash shows
 * and sets up a feedback WebView that loads a local feedback.html. Clicks lead to the about,
 * feedback, camera, install, download or open paths, and long clicks create home-screen shortcuts.
 * The lifecycle methods keep the static stopped flag, pause and restart PluginManager sync,
 * refresh plugin items and retry sending feedback, using device fields that collectDeviceInfo
 * fills once.
 */
package com.brarara.pluginFramework;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarara.ad.inService;
import com.brarara.camerabox.AboutUsActivity;
import com.brarara.camerabox.BoxWaitWeb;
import com.brarara.camerabox.CameraActivity;
import com.brarara.camerabox.WelcomePagerAdapter;
import com.brarara.camerabox.ui.DeviceInfoProvider;
import com.brarara.config.AppConfig;
import com.brarara.config.FeatureFlags;
import com.brarara.gallery3d.anim.ActivityTransition;
import com.brarara.gallery3d.app.Gallery;
import com.brarara.gallery3d.ui.DialogHelper;
import com.brarara.gallery3d.fileutils.CapabilityChecker;
import com.brarara.pluginFramework.channel.ChannelManager;
import com.brarara.pluginFramework.channel.ChannelChecker;
import com.brarara.pluginFramework.ui.MyPluginCircleView;
import com.brarara.pluginFramework.ui.CellSizeListener;
import com.brarara.pluginFramework.ui.SpacedGridLayout;
import com.brarara.pluginFramework.ui.WelcomeController;
import com.brarara.pluginFramework.util.ConnectionChecker;
import com.brarara.pluginFramework.util.PluginLog;
import com.geangyun.beautifulcamera.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A single instance listens for the bottom buttons' clicks, for long clicks on every icon and for
 * firstPage's cell size callback.
 */
@SuppressLint({ "NewApi" })
public class PluginMainActivity extends PluginBaseActivity implements
		View.OnClickListener, View.OnLongClickListener, CellSizeListener {

	static final String TAG = PluginMainActivity.class.getSimpleName();
	// Set false in onStart and onResume and true in onStop; being static, it can be read without
	// an instance.
	public static boolean stopped = false;
	// Gates the PluginLog calls in setupPluginPages and layoutPluginPages.
	public static boolean debug = false;

	// Filled by collectDeviceInfo. A null value sends checkFeedbackSend down the cached-message
	// path and stops feedback.html from loading while offline.
	String imsi;
	String deviceId;
	String networkOperator;
	String sdkVersion;
	String osVersion;
	// Formatted text such as "1200.0MHz", not a number.
	String cpuFrequency;
	String memoryInfo;
	String screenResolution;
	// The device details that the plugin service also reads; feedback sends them too.
	String imei;
	String macAddress;
	String androidId;
	// Value from ConnectionChecker.getNetworkType, read once when the feedback view is set up.
	int connectionType;
	String extraInfo = "";
	String versionName;

	// Hosts feedback.html; sendCachedFeedback drives it through javascript: URLs.
	WebView feedbackWebView;
	private WebSettings webSettings;
	private View submitView;
	private ImageButton backButton;

	EditText feedbackInput;
	// Editor over feedbackPrefs; sendCachedFeedback clears and commits it after sending.
	SharedPreferences.Editor prefsEditor;
	// Cache named "feedback_not_imsi_cache": each key must parse as a long timestamp, and each
	// value is the message text.
	private SharedPreferences feedbackPrefs;
	// Set true after the cached messages are sent; the feedback click also checks it before
	// starting LoadFeedbackTask.
	boolean feedbackSent;
	// While true, checkFeedbackSend starts no new LoadFeedbackTask.
	boolean feedbackLoading;
	// LoadFeedbackTask made the loadmsg call.
	boolean feedbackLoaded;
	// feedback.html has finished loading (FeedbackWebViewClient); calls made earlier are lost.
	boolean feedbackPageReady;

	public RelativeLayout pluginLayout;
	View aboutView, feedbackView, splashView;
	// firstPage holds the three fixed items and any extra plugins that fit beside them; clonedPage
	// is cloned from it before any item is added.
	private SpacedGridLayout firstPage, clonedPage;
	private ViewPager viewPager;
	private WelcomePagerAdapter pagerAdapter;
	// Holds one dot per page and is looked up only when there is more than one page, so selectDot
	// needs it set first.
	private ViewGroup dotsContainer;
	// Decides first use for the splash logic in onCreate.
	WelcomeController welcomeController;
	private View cameraBoxView;
	private ImageView feedbackTipView;
	private View topView;

	// PluginInfo values, looked up by package name in refreshPluginItems and by icon tag in
	// onLongClick.
	HashMap pluginInfoMap = new HashMap();
	// Views that layoutPluginPages places after firstPage's own children.
	List extraPlugins = new ArrayList();
	// Maps a package name to a PluginItemHolder whose iconView and titleView the refresh and
	// layout code update.
	HashMap pluginItemMap = new HashMap();
	// Pages handed to WelcomePagerAdapter: firstPage is added in setupPluginPages and the rest in
	// layoutPluginPages.
	private List pages = new ArrayList();
	// One MATCH_PARENT params object shared by every page.
	ViewGroup.LayoutParams pageLayoutParams = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	private int pageCount = 0;
	// Screen density, passed to createShortcut for plugin shortcut icons.
	int densityDpi = 0;
	Bitmap newBadgeBitmap = null;
	// bindViews posts message 1 to it and the feedback click posts message 3.
	public Handler handler = new MainHandler(this);

	// Registered with PluginManager in both sync paths; handlePluginClick also calls it directly
	// with event 100.
	private PluginCallback pluginCallback = new PluginCallbackImpl(this);
	private ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);
	private int defaultTimeout = 50;
	// Shared by the feedback submit button and the back button.
	private View.OnClickListener feedbackClickListener = new FeedbackClickListener(this);
	// Shared by both buttons of the feedback dialog, which receive different button ids.
	private DialogInterface.OnClickListener dialogClickListener = new FeedbackDialogListener(this);

	// Gives icon_point to the dot at position and icon_point_p to all others; an out-of-range
	// position leaves every dot as icon_point_p.
	void selectDot(int position) {
		for (int i = 0; i < dotsContainer.getChildCount(); i++) {
			ImageView v = (ImageView) dotsContainer.getChildAt(i);
			if (i == position)
				v.setImageResource(R.drawable.icon_point);
			else
				v.setImageResource(R.drawable.icon_point_p);
		}
	}

	// The extra key_come_from_camera=1 lets onCreate skip the splash. CLEAR_TOP|SINGLE_TOP reuses
	// a running instance, and the caller finishes after its transition.
	public static void start(Activity from, boolean animation) {
		Intent intent = new Intent(from, PluginMainActivity.class);
		intent.putExtra("key_come_from_camera", 1);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		from.startActivity(intent);
		ActivityTransition.applyTransition(from, animation);
		from.finish();
	}

	void openCameraBox(boolean animation) {
		CameraActivity.startCamera(this, animation);
	}

	// Ascending bubble sort in place: each outer pass carries the largest value left up to index
	// i. For example, [30,10,20] becomes [10,30,20] and then [10,20,30] on the first pass, and the
	// second pass changes nothing. Empty and one-element arrays skip the loops.
	private void sortTimestamps(long[] timestamps) {

		for (int i = timestamps.length - 1; i > 0; i--)
			for (int j = 1; j <= i; j++)
				if (timestamps[j] < timestamps[j - 1]) {
					long tmp = timestamps[j];
					timestamps[j] = timestamps[(j - 1)];
					timestamps[(j - 1)] = tmp;
				}
	}

	// Returns false when there is no active network; otherwise returns whether the active one is
	// available.
	private boolean isNetworkConnected(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info != null) {
			return info.isAvailable();
		}
		return false;
	}

	// The feedback classes' way to isNetworkConnected.
	static boolean checkNetwork(PluginMainActivity activity, Context context) {
		return activity.isNetworkConnected(context);
	}

	// Records the plugin's event id first. When CapabilityChecker.isSupported() is true, nothing
	// is launched. Otherwise the plugin activity starts by explicit package and class name with
	// request code 0, and a missing activity is ignored.
	final void openPlugin(PluginInfo pluginInfo) {
		try {
			com.umeng.a.f.a(this, pluginInfo.getEventId());
			if (CapabilityChecker.isSupported()) {
				return;
			}

			Intent pluginIntent = new Intent();
			pluginIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
					| Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
			pluginIntent.setClassName(pluginInfo.getPackageName(),
					pluginInfo.getClassName());
			startActivityForResult(pluginIntent, 0);
		} catch (ActivityNotFoundException e) {
		}

	}

	// When DialogHelper returns no dialog, plugin services start at once; when it shows one, they
	// are not started here.
	private void checkPendingDialog() {
		Dialog dialog = DialogHelper.showPendingDialog(this,
				new MenuActionListener(this));
		if (null == dialog) {
			initPluginServices();
		}
	}

	final void initPluginServices() {
		// LoadPluginsTask runs with argument 0.
		new LoadPluginsTask(this).execute(new Integer[] { Integer.valueOf(0) });
		// A notification failure is printed and caught, so the PluginManager sync, monitor and
		// callback below still start.
		try {
			inService.showNotification(getBaseContext(),
					getString(R.string.app_camerabox_name));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		PluginManager.getInstance().startSync(getApplicationContext());
		PluginManager.getInstance().startMonitor(getApplicationContext());
		PluginManager.getInstance().addCallback(
				pluginCallback);
	}

	// Must run after setContentView. It also assigns overlayLayout, the feedback overlay that
	// onBackPressed and the feedback click show and hide.
	private void bindViews() {
		aboutView = findViewById(R.id.box_about);
		feedbackTipView = findViewById(R.id.box_feedback_tip);
		cameraBoxView = findViewById(R.id.box_camerabox);
		feedbackView = findViewById(R.id.box_feedback);
		pluginLayout = findViewById(R.id.pluglay);
		handler.sendEmptyMessage(1);

		feedbackView.setOnClickListener(this);
		aboutView.setOnClickListener(this);
		cameraBoxView.setOnClickListener(this);

		// The bottom touch listener is attached only when FeatureFlags.touchEnabled is set.
		if (FeatureFlags.touchEnabled) {
			findViewById(R.id.box_bottom).setOnTouchListener(
					new HitTouchListener(this));
		}

		topView = findViewById(R.id.box_top);
		if (AppConfig.faceMode) {
			topView.setBackgroundResource(R.drawable.plugin_box_top);
		} else {
			topView.setBackgroundResource(R.drawable.plubeauty_box_top);
		}
		topView.setVisibility(View.VISIBLE);

		overlayLayout = findViewById(R.id.feedback_layout);
	}

	// Restarts the sync that onPause stops, unless the key_traffic_billing_tips preference is true
	// (its default is AppConfig.defaultTrafficTips); any exception is printed and ignored.
	private void startPluginSyncIfNeeded() {

		try {

			SharedPreferences prefs = getSharedPreferences(
					"system_config", Context.MODE_PRIVATE);
			if (prefs
					.getBoolean("key_traffic_billing_tips",
							AppConfig.defaultTrafficTips))
				return;

			PluginManager.getInstance().startSync(getApplicationContext());
			PluginManager.getInstance().startMonitor(getApplicationContext());
			PluginManager.getInstance().addCallback(
					pluginCallback);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	final void startImsiCheck() {
		// Each call, from onRestart, runs ImsiCheckTask on a new plain thread.
		new Thread(new ImsiCheckTask(this)).start();
	}

	final void showFeedbackTip() {
		feedbackTipView.setVisibility(View.VISIBLE);
	}

	final void hideFeedbackTip() {
		feedbackTipView.setVisibility(View.GONE);
	}

	// Returns early while an install is in progress or when there are no items. Otherwise each
	// item gets its progress hidden and set to 1 and its title reset from pluginInfoMap. Every key
	// must have an entry there, because info is used without a null check.
	private void refreshPluginItems() {
		if ((PluginUtils.isInstallInProgress(getApplicationContext()))
				|| (pluginItemMap == null) || (pluginItemMap.size() <= 0))
			return;

		PluginInfo info = null;
		Iterator iterator = pluginItemMap.entrySet().iterator();
		// The loop ends only through the return when the iterator runs out.
		while (true) {
			if (!iterator.hasNext())
				return;

			Map.Entry entry = (Map.Entry) iterator.next();
			String packageName = (String) entry.getKey();
			((PluginItemHolder) entry.getValue()).hideProgress();
			((PluginItemHolder) entry.getValue()).iconView.updateProgress(1);
			info = (PluginInfo) pluginInfoMap.get(packageName);

			((PluginItemHolder) entry.getValue()).titleView
					.setText(info.getName());
		}
	}

	// Fills firstPage with the fixed face/camera, beautiful and effect items at indexes 0, 1 and
	// 2, then adds it to pages. The icon tags "face", "beatiful" and "effect" are the strings
	// onLongClick matches.
	private void setupPluginPages() {

		firstPage = new SpacedGridLayout(this);
		firstPage.setLayoutParams(pageLayoutParams);
		firstPage.setSizeListener(this);
		// Cloned while firstPage is still empty, so the clone has none of the fixed items.
		clonedPage = firstPage.cloneLayout();

		View cameraBox = getLayoutInflater().inflate(R.layout.plugin_box_item,
				null);
		cameraBox.setId(R.id.facecamera);
		MyPluginCircleView cameraIcon = cameraBox
				.findViewById(R.id.box_plugin_icon);
		cameraIcon.setTag("face");
		cameraIcon.setImageResource(R.drawable.plugin_box_facecamera);
		cameraIcon.setOnClickListener(new FaceClickListener(this));
		cameraIcon.setOnLongClickListener(this);
		if (AppConfig.faceMode) {
			((TextView) cameraBox.findViewById(R.id.box_plugin_title))
					.setText(R.string.box_plugin_face);
		} else {
			((TextView) cameraBox.findViewById(R.id.box_plugin_title))
					.setText(R.string.box_plugin_camera);
		}

		firstPage.addView(cameraBox, 0);

		View beatifulBox = getLayoutInflater().inflate(
				R.layout.plugin_box_item, null);
		beatifulBox.setId(R.id.beatifulphoto);
		MyPluginCircleView beatifulIcon = beatifulBox
				.findViewById(R.id.box_plugin_icon);
		beatifulIcon.setTag("beatiful");
		beatifulIcon.setImageResource(R.drawable.plugin_box_beatiful);
		beatifulIcon.setOnClickListener(new BeautifulClickListener(this));
		beatifulIcon.setOnLongClickListener(this);
		((TextView) beatifulBox.findViewById(R.id.box_plugin_title))
				.setText(R.string.box_plugin_beatiful);
		this.firstPage.setTag("page 0");
		this.firstPage.addView(beatifulBox, 1);

		View effectBox = getLayoutInflater().inflate(
				R.layout.plugin_box_item, null);
		effectBox.setId(R.id.effectphoto);
		MyPluginCircleView effectIcon = effectBox
				.findViewById(R.id.box_plugin_icon);
		effectIcon.setTag("effect");
		effectIcon.setImageResource(R.drawable.plugin_box_effect);
		effectIcon.setOnClickListener(new EffectClickListener(this));
		effectIcon.setOnLongClickListener(this);
		((TextView) effectBox.findViewById(R.id.box_plugin_title))
				.setText(R.string.box_plugin_effect);
		this.firstPage.addView(effectBox, 2);
		this.pages.add(this.firstPage);

		TypedValue value = new TypedValue();
		try {
			getResources().openRawResource(R.drawable.plugin_box_facecamera, value).close();
		} catch (IOException e) {
		}
		// Cached here for plugin shortcut icons in onLongClick.
		this.densityDpi = getResources().getDisplayMetrics().densityDpi;
		if (debug)
			PluginLog.debug(TAG, "mDensity=" + this.densityDpi);
	}

	// Needs firstPage and viewPager already set. It counts pages as ceil(items/4), with at least
	// one, places the extra views, adds dots when there is more than one page and resets the
	// adapter to page 0.
	final void layoutPluginPages() {
		if (debug)
			PluginLog.info(TAG, "initOtherPluginViews begin="
					+ System.currentTimeMillis());

		int childCount = this.firstPage.getChildCount();
		int itemCount = childCount + this.extraPlugins.size();
		// For example, 3 fixed items plus 6 extras gives 9 items: 9/4 is 2, and the remainder 1
		// adds a page, for 3 pages.
		this.pageCount = (itemCount / 4);

		if ((itemCount % 4) > 0)
			this.pageCount += 1;
		if (this.pageCount == 0)
			this.pageCount = 1;
		if (debug) {
			PluginLog.info(TAG, "mPluginPage=" + this.pageCount);
		}

		SpacedGridLayout[] pagers = new SpacedGridLayout[this.pageCount];
		// firstPage is already in pages, so only pages from index 1 are created and added below.
		pagers[0] = this.firstPage;
		if (this.pageCount > 1) {
			for (int i = 1; i < this.pageCount; i++) {
				pagers[i] = new SpacedGridLayout(this);
				pagers[i].setLayoutParams(this.pageLayoutParams);
			}
		}

		for (View item : (List<View>) this.extraPlugins) {
			// The page index is childCount/4. With 3 fixed items, the extras fall on pages
			// 0,1,1,1,1,2 as childCount runs from 3 to 8.
			pagers[(childCount / 4)].addView(item);
			childCount++;
		}

		for (int i = 1; i < this.pageCount; i++) {
			pagers[i].requestLayout();
			this.pages.add(pagers[i]);
		}

		// Every item's icon gets a new PluginItemClickListener, and this activity as its
		// long-click listener.
		if (this.pluginItemMap != null) {
			Iterator iterator = this.pluginItemMap.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				((PluginItemHolder) entry.getValue()).iconView
						.setOnClickListener(new PluginItemClickListener(this));
				((PluginItemHolder) entry.getValue()).iconView
						.setOnLongClickListener(this);
			}
		}

		// With a single page, no dots are built and dotsContainer is never looked up.
		if (this.pageCount > 1) {
			this.dotsContainer = findViewById(R.id.box_page_dots);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The 20 is in pixels, not dp.
			layoutParams.leftMargin = 20;
			for (int i = 0; i < this.pageCount; i++) {
				ImageView imageView = new ImageView(this);
				imageView.setLayoutParams(layoutParams);
				imageView.setImageResource(R.drawable.icon_point);
				this.dotsContainer.addView(imageView);
			}
			this.dotsContainer.setVisibility(View.VISIBLE);
			// All dots start as icon_point, and selectDot(0) switches the rest to icon_point_p.
			selectDot(0);
		}
		this.pagerAdapter = new WelcomePagerAdapter(this.pages);
		this.viewPager.setAdapter(this.pagerAdapter);
		this.viewPager.setOnPageChangeListener(this.pageChangeListener);
		this.viewPager.setCurrentItem(0);
		if (debug)
			PluginLog.info(TAG, "initOtherPluginViews begin="
					+ System.currentTimeMillis());
	}

	private void setupFeedbackWebView() {
		// Device info must be collected first, because imsi decides below whether the page loads
		// while offline.
		collectDeviceInfo();
		submitView = findViewById(R.id.sumbit_feedback_msg);
		submitView.setOnClickListener(this.feedbackClickListener);
		backButton = findViewById(R.id.backBtn);
		backButton.setOnClickListener(this.feedbackClickListener);
		feedbackInput = findViewById(R.id.feedback_inputtext);

		this.feedbackPrefs = getSharedPreferences("feedback_not_imsi_cache", Context.MODE_PRIVATE);
		this.prefsEditor = this.feedbackPrefs.edit();

		this.feedbackWebView = findViewById(R.id.webView);
		this.webSettings = this.feedbackWebView.getSettings();
		this.webSettings.setJavaScriptEnabled(true);
		this.webSettings.setDomStorageEnabled(true);
		this.webSettings.setDatabaseEnabled(true);// 数据库
		this.webSettings.setAllowFileAccess(true);

		try {

			File appCacheDir = new File(getBaseContext().getFilesDir()
					.getAbsolutePath());
			// Cache and database paths point at the files directory only when it exists; any
			// failure leaves the default settings.
			if (appCacheDir.exists()) {
				this.webSettings.setAppCachePath(getBaseContext()
						.getFilesDir().getAbsolutePath());
				this.webSettings.setDatabasePath(getBaseContext()
						.getFilesDir().getAbsolutePath());
				this.webSettings.setAppCacheEnabled(true);
				this.webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
			}
		} catch (Exception e) {
		}

		// Exposed to the page's JavaScript under the name feedbackServer.
		this.feedbackWebView.addJavascriptInterface(new FeedbackServerSetting(),
				"feedbackServer");
		this.feedbackWebView.setWebViewClient(new FeedbackWebViewClient(
				this));

		// Online, the page always loads. Offline, it loads from cache only when an IMSI is known;
		// otherwise it never loads, feedbackPageReady stays false and checkFeedbackSend does
		// nothing.
		if (!isNetworkConnected(this)) {
			if (this.imsi != null) {
				webSettings
						.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
				feedbackWebView
						.loadUrl("file:///android_asset/feedback.html");
			}
		} else
			feedbackWebView.loadUrl("file:///android_asset/feedback.html");
	}

	// Called once from setupFeedbackWebView; the fields it fills go into every sendmsg call and
	// the feedback classes.
	private void collectDeviceInfo() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		DeviceInfoProvider infoProvider = new DeviceInfoProvider(tm,
				this);
		this.imsi = infoProvider.getImsi();
		this.deviceId = infoProvider.getDeviceId();
		this.networkOperator = infoProvider.getNetworkOperator();
		this.sdkVersion = (infoProvider.getSdkInt() + "");
		this.osVersion = ("Android " + Build.VERSION.RELEASE);
		// readCpuFrequency yields "0" when the file can't be found or read, which gives "0.0MHz".
		// A reading of 1200000 (kHz) gives "1200.0MHz".
		this.cpuFrequency = (Integer.parseInt(readCpuFrequency()) / 1000.0D + "MHz");
		// maxMemory in MiB: 268435456 bytes gives "256.0M".
		this.memoryInfo = (Runtime.getRuntime().maxMemory() / 1024.0D / 1024.0D + "M");
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// For example, "1080 * 1920".
		this.screenResolution = (dm.widthPixels + " * " + dm.heightPixels);
		this.imei = infoProvider.getImei();
		this.macAddress = infoProvider.getMacAddress();
		this.androidId = infoProvider.getAndroidId();
		this.connectionType = ConnectionChecker.getNetworkType(this);
		this.versionName = PluginUtils.getPackageInfo(this, getPackageName()).versionName;
	}

	// Cannot be dismissed by back or an outside tap. The positive button shows
	// feedback_dialog_cancel and the negative one feedback_dialog_ok.
	final void showFeedbackDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.feedback_dialog_title);
		builder.setMessage(R.string.feedback_dialog_message);
		builder.setPositiveButton(R.string.feedback_dialog_cancel,
				dialogClickListener);
		builder.setNegativeButton(R.string.feedback_dialog_ok,
				dialogClickListener);
		builder.setCancelable(false);
		builder.create().show();
	}

	// Escapes text for use inside a single-quoted JavaScript string literal
	private static String escapeJsString(String text) {
		// Backslashes are doubled first, so the backslashes added by later replacements are not
		// doubled again; for example, it's becomes it\'s.
		return text.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	// Sends every cached message to the page, oldest key first, then hides the loader and clears
	// the cache. A key that does not parse as a long throws NumberFormatException.
	final void sendCachedFeedback() {
		Map<String, ?> cached = this.feedbackPrefs.getAll();
		if ((cached == null) || (cached.size() == 0)) {
			return;
		}

		Set<String> timestampSet = cached.keySet();
		String[] keys = timestampSet.toArray(new String[cached
				.size()]);
		long[] timestamps = new long[keys.length];
		for (int i = 0; i < keys.length; i++) {
			timestamps[i] = Long.parseLong(keys[i]);
		}
		sortTimestamps(timestamps);

		Map<Long, String> sortedMap = new LinkedHashMap<Long, String>();
		for (int i = 0; i < timestamps.length; ++i)
			sortedMap.put(Long.valueOf(timestamps[i]), cached.get(
					Long.valueOf(timestamps[i]) + "").toString());

		Collection<String> contents = sortedMap.values();
		Iterator<String> it = contents.iterator();
		while (it.hasNext()) {
			String msg = it.next();
			// The arguments run in fixed order: message, imsi, deviceId, operator, the literal
			// text null, sdk, os, cpu, memory and screen. Only the message is escaped.
			String query = "javascript:sendmsg('" + escapeJsString(msg) + "','" + this.imsi
					+ "','" + this.deviceId + "','" + this.networkOperator
					+ "','" + null + "','" + this.sdkVersion + "','"
					+ this.osVersion + "','" + this.cpuFrequency + "','"
					+ this.memoryInfo + "','" + this.screenResolution + "')";
			// Each loadUrl runs one sendmsg call in the page.
			feedbackWebView.loadUrl(query);
		}
		feedbackWebView.loadUrl("javascript:changeloading('hide')");
		// Sent messages leave the cache, so that a later start does not send them again.
		this.prefsEditor.clear().commit();
	}

	final void openSettings() {
		// Above API 10 it opens the general settings screen; at 10 or below it opens the wireless
		// settings.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
			startActivity(new Intent(Settings.ACTION_SETTINGS));
		else
			startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}

	final void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive())
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
	}

	// Without an IMSI, cached feedback is sent once per activity instance and feedbackSent blocks
	// any repeat. With an IMSI, the load task starts only when online and not already loading.
	// Before feedback.html has loaded nothing is done: onPageFinished calls this again.
	void checkFeedbackSend() {
		if (!this.feedbackSent && this.feedbackPageReady) {
			if (this.imsi == null) {
				sendCachedFeedback();
				this.feedbackSent = true;
			} else if ((isNetworkConnected(this)) && (!this.feedbackLoading)) {
				new LoadFeedbackTask(this).execute(new String[] { this.imsi });
			}
		}
	}

	// firstPage reports its cell size here through setSizeListener; nothing is done with it.
	@Override
	public void onCellSizeMeasured(int width, int height) {

	}

	// Builds the description first, because the update dialog shows it as HTML. It then picks one
	// action in order: a direct install, the ready event, an update or 2G dialog, open, install or
	// download. It returns false only when the dialog layout fails to load.
	public boolean handlePluginClick(PluginInfo pluginInfo) {
		pluginInfo.setDescription(PluginUtils
				.buildDescription(pluginInfo));
		// When the version range is supported and getNetworkType returns -1, the plugin is
		// installed without any dialog.
		if ((PluginUtils.isVersionSupported(
				pluginInfo.getMinVersion(), pluginInfo
						.getMaxVersion()))
				&& (ConnectionChecker.getNetworkType(getApplicationContext()) == -1)) {
			PluginManager.getInstance()
					.installPlugin(pluginInfo);
			return true;
		}

		// A ready plugin sends event 100 to this activity's own callback and skips the dialog.
		if (PluginManager.getInstance().isReady(pluginInfo)) {
			try {
				this.pluginCallback
						.onPluginEvent(100, pluginInfo);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return true;
		}

		Dialog dialog = new Dialog(this, R.style.PaymentDialog);

		TextView titleTextView;
		TextView descTextView;
		TextView cancelBtnTextView;
		TextView okBtnTextView;
		try {
			dialog.setContentView(R.layout.plugin_box_download_dialog);
			dialog.setCanceledOnTouchOutside(false);

			titleTextView = dialog
					.findViewById(R.id.box_dialog_title);
			descTextView = dialog
					.findViewById(R.id.box_dialog_text);
			cancelBtnTextView = dialog
					.findViewById(R.id.box_dialog_cancel);
			okBtnTextView = dialog
					.findViewById(R.id.box_dialog_ok);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		dialog.findViewById(R.id.box_dialog_ok).setOnClickListener(
				new DialogOkListener(this, pluginInfo, dialog));

		dialog.findViewById(R.id.box_dialog_cancel).setOnClickListener(
				new DialogCancelListener(this, pluginInfo, dialog));

		int networkType = ConnectionChecker
				.getNetworkType(getApplicationContext());

		// An installed plugin shows the update dialog only when an update exists; otherwise it
		// opens directly.
		if (PluginUtils.isPackageInstalled(getApplicationContext(),
				pluginInfo.getPackageName())) {
			if (PluginUtils.hasUpdate(getApplicationContext(),
					pluginInfo.getPackageName())) {
				titleTextView.setText(getResources().getString(
						R.string.box_version_update_title).replace(
						"$ver$", pluginInfo.getVersionName()));
				descTextView.setText(Html.fromHtml(pluginInfo
						.getDescription()));
				cancelBtnTextView.setText(R.string.box_version_update_later);
				okBtnTextView.setText(R.string.box_version_update_now);
				dialog.show();
			} else {
				openPlugin(pluginInfo);
			}
		} else if (networkType == 2) {
			descTextView.setText(getResources().getString(
					R.string.box_2G_network).replace("$tit$",
					pluginInfo.getName()).replace(
					"$size$",
					PluginUtils.formatSize(pluginInfo.getSize())));

			titleTextView.setText(getResources().getString(
					R.string.box_download_plugin).replace("$tit$",
					pluginInfo.getName()).replace(
					"$size$",
					PluginUtils.formatSize(pluginInfo.getSize())));

			cancelBtnTextView.setText(R.string.box_dialog_no);
			okBtnTextView.setText(R.string.box_dialog_yes);
			dialog.show();
		} else if (PluginUtils.isVersionSupported(
				pluginInfo.getMinVersion(),
				pluginInfo.getMaxVersion())) {
			PluginManager.getInstance().installPlugin(
					pluginInfo);
		} else {
			PluginManager.getInstance().downloadPlugin(
					pluginInfo);
		}
		return true;
	}

	// Returns the trimmed first line of cpu0's scaling_cur_freq, or "0" when the file is missing
	// or unreadable. The reader is closed in the finally block.
	public String readCpuFrequency() {
		String result = "0";
		try {
			FileReader fileReader = new FileReader(
					"/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
			BufferedReader reader = new BufferedReader(fileReader);
			try {
				result = reader.readLine().trim();
			} finally {
				reader.close();
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		return result;
	}

	@Override
	public void onBackPressed() {
		// While the feedback overlay is showing, back hides it instead of leaving the activity.
		if (overlayLayout.isShown())
			overlayLayout.setVisibility(View.GONE);
		else
			super.onBackPressed();
	}

	// Any click within 1000 ms of the previous one is dropped; for the About button, within 1500
	// ms.
	@Override
	public void onClick(View v) {
		if (CapabilityChecker.isFastClick(v.getId() == R.id.box_about ? 1500L : 1000L)) {
			return;
		}
		switch (v.getId()) {
		case R.id.box_about: {
			Intent intent = new Intent(this, AboutUsActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivityForResult(intent, 0);
			break;

		}

		// Shows the overlay. LoadFeedbackTask starts only with an IMSI, a network connection and
		// feedback not yet sent; message 3 goes to the handler in every case.
		case R.id.box_feedback:
			com.umeng.a.f.a(this, "feedback");
			this.overlayLayout.setVisibility(View.VISIBLE);

			if ((this.imsi != null) && (isNetworkConnected(this))
					&& (!this.feedbackSent)) {
				new LoadFeedbackTask(this).execute(new String[] { this.imsi });
			}

			handler.sendEmptyMessage(3);
			break;
		case R.id.box_camerabox: {
			// The same CapabilityChecker test as openPlugin; when it passes, the camera does not
			// open.
			if (CapabilityChecker
					.isSupported()) {
				return;
			}

			com.umeng.a.f.a(this, "facecamera");
			openCameraBox(true);
			AppConfig.recordAction(1, this);
			try {
				inService.showNotification(getBaseContext(), getString(R.string.push_index_beatifulcamera));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		}
		case R.id.handbook: {
			// The toast only warns when offline; BoxWaitWeb starts either way.
			if (ConnectionChecker.getNetworkType(getApplicationContext()) == -1) {
				Toast.makeText(getApplicationContext(),
						R.string.box_wait_network_no, Toast.LENGTH_SHORT)
						.show();
			}
			startActivity(new Intent(this, BoxWaitWeb.class));
			break;
		}
		}
	}

	@Override
	@SuppressLint({ "NewApi" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; the platform rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		com.umeng.update.c.a(this);// 设置友盟自动检查更新
		setContentView(R.layout.plugin_framework);
		bindViews();
		this.viewPager = findViewById(R.id.box_viewpager);
		// Must come before checkPendingDialog, which may start LoadPluginsTask on these pages.
		setupPluginPages();
		// The "new" badge, before checkPendingDialog starts LoadPluginsTask, which puts it on items.
		InputStream is = getResources().openRawResource(R.drawable.plugin_box_icon_new);
		BitmapDrawable dr = new BitmapDrawable(getResources(), is);
		this.newBadgeBitmap = dr.getBitmap();
		checkPendingDialog();
		this.splashView = findViewById(R.id.box_splashscreen);
		this.welcomeController = new WelcomeController(this);
		// Stays 0 without extras; start() sets it to 1.
		int fromCamera = 0;
		if (getIntent().getExtras() != null) {
			fromCamera = getIntent().getExtras().getInt("key_come_from_camera");
		}

		// The splash is skipped when the start mode is non-zero, the launch came from the camera
		// and this is not the first use.
		if ((AppConfig.getStartMode(getApplicationContext()) != 0)
				&& (fromCamera == 1)
				&& (!this.welcomeController.isFirstUse())) {
			this.splashView.setVisibility(View.GONE);
			this.splashView.removeCallbacks(null);
			if (this.welcomeController.isFirstUse()) {
				if (AppConfig.faceMode) {
					this.welcomeController.markFirstUseDone();
				}
			}
		} else if (AppConfig.faceMode) {
			if (savedInstanceState != null)
				this.splashView.setVisibility(View.GONE);
			else
				this.splashView.postDelayed(new FadeOutRunnable(this), 2000L);
		} else {
			this.splashView.setVisibility(View.GONE);
			this.splashView.removeCallbacks(null);
			if (this.welcomeController.isFirstUse()) {
				this.welcomeController.markFirstUseDone();
			}
		}
		setupFeedbackWebView();
	}

	@Override
	protected void onDestroy() {
		// The adapter is detached before super.onDestroy, then the service is stopped if running
		// and ChannelManager is released.
		if (this.viewPager != null) {
			this.viewPager.setAdapter(null);
		}
		super.onDestroy();

		if (inService.isServiceRunning(getBaseContext())) {
			inService.stopService(getBaseContext());
		}
		ChannelManager.getInstance().release(getBaseContext());
	}

	@Override
	public boolean onLongClick(View v) {
		// Tags are compared case-insensitively. Any tag that is not one of the three fixed ones
		// must be a key in pluginInfoMap.
		String tag = (String) v.getTag();
		String msg = null;
		if ("face".equalsIgnoreCase(tag)) {
			// Outside face mode the face item only shows the exists-shortcut toast and creates
			// nothing.
			if (AppConfig.faceMode) {
				msg = "["
						+ getResources().getString(R.string.box_plugin_face)
						+ "]"
						+ getResources().getString(
								R.string.box_create_shortcut_success);

				PluginUtils.createShortcut(getApplicationContext(),
						R.drawable.plugin_box_icon_face_short, getResources()
								.getString(R.string.box_plugin_face),
						CameraActivity.class, tag);
			} else {
				msg = "["
						+ getResources().getString(R.string.box_plugin_camera)
						+ "]"
						+ getResources().getString(
								R.string.box_exists_shortcut);
			}

			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
		} else if ("beatiful".equalsIgnoreCase(tag)) {
			msg = "["
					+ getResources().getString(R.string.box_plugin_beatiful)
					+ "]"
					+ getResources().getString(
							R.string.box_create_shortcut_success);
			PluginUtils.createShortcut(getApplicationContext(),
					R.drawable.plugin_box_icon_beatiful_short, getResources()
							.getString(R.string.box_plugin_beatiful),
					Gallery.class, tag);
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
		} else if ("effect".equalsIgnoreCase(tag)) {
			msg = "["
					+ getResources().getString(R.string.box_plugin_effect)
					+ "]"
					+ getResources().getString(
							R.string.box_create_shortcut_success);

			PluginUtils.createShortcut(getApplicationContext(),
					R.drawable.plugin_box_icon_effect_short, getResources()
							.getString(R.string.box_plugin_effect),
					Gallery.class, tag);
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
		} else {
			PluginInfo info = (PluginInfo) this.pluginInfoMap.get(tag);
			// Plugin shortcuts are created only for installed packages.
			if (PluginUtils.isPackageInstalled(getApplicationContext(),
					info.getPackageName())) {
				msg = "["
						+ info.getName()
						+ "]"
						+ getResources().getString(
								R.string.box_create_shortcut_success);
				PluginUtils.createShortcut(getApplicationContext(), info,
						this.densityDpi);
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.box_cant_create_shortcut, Toast.LENGTH_SHORT)
						.show();
			}
		}
		// Returning true consumes the long press, so no click follows it.
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.a.f.a(this);
		// onResume restarts this sync through startPluginSyncIfNeeded.
		PluginManager.getInstance().stopSync(getApplicationContext());
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Retries sending feedback and starts a fresh IMSI check thread.
		checkFeedbackSend();
		startImsiCheck();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Any exception while restoring saved state is caught and ignored.
		try {
			super.onRestoreInstanceState(savedInstanceState);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		stopped = false;
		super.onResume();
		com.umeng.a.f.b(this);
		// Channel sync runs only when ChannelChecker enables it. Plugin sync, the item refresh and
		// the feedback check follow in that order.
		if (ChannelChecker.isEnabled(getBaseContext())) {
			ChannelManager.getInstance().sync(getBaseContext());
		}
		startPluginSyncIfNeeded();
		refreshPluginItems();
		checkFeedbackSend();

	}

	@Override
	protected void onStart() {
		stopped = false;
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopped = true;
	}

}
