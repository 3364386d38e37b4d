/*
 * Runs a photo makeup editor. An image arrives as an intent URI or as a camera or gallery result,
 * is decoded into originalBitmap, and is scanned by a ScanTask; the landmarks it finds go to
 * applyPositions, which starts a StyleTask whose output arrives through onResultReady as
 * resultBitmap. The user then switches between a theme bar and five adjuster panels reached
 * through tab views whose tags hold the panel objects, and currentAdjuster tracks the open one.
 * Confirm commits that panel, or saves resultBitmap through a SaveTask when none is open. The
 * bitmap fields, the position detector and the dialogs are shared state that releaseBitmaps and
 * onDestroy tear down together.
 */
package com.brarara.gallery3d.makeup;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.geangyun.beautifulcamera.R;
import com.brarara.beautymakeup.BeautyHelper;
import com.brarara.beautymakeup.BeautyMakeup;
import com.brarara.camerabox.CapabilityChecker;
import com.brarara.config.AppConfig;
import com.brarara.common.AppUtils;
import com.brarara.common.ToastHelper;
import com.brarara.pluginFramework.util.PluginLog;
import com.brarara.gallery3d.app.Gallery;
import com.brarara.gallery3d.effectbeauty.EffectProgressDialog;
import com.brarara.gallery3d.fileutils.BitmapLoader;
import com.brarara.gallery3d.makeup.adjust.BaseEffectController;
import com.brarara.gallery3d.makeup.adjust.EyeAdjustPanel;
import com.brarara.gallery3d.makeup.adjust.FaceAdjustPanel;
import com.brarara.gallery3d.makeup.adjust.FaceSlimPanel;
import com.brarara.gallery3d.makeup.adjust.LipsPanel;
import com.brarara.gallery3d.makeup.adjust.MakeupFeaturePanel;
import com.brarara.gallery3d.makeup.effect.adjust.LashAdjustPanel;
import com.brarara.gallery3d.makeup.effect.adjust.ShadowAdjustPanel;
import com.brarara.gallery3d.makeup.facepoints.FacePoints;
import com.brarara.gallery3d.makeup.facepoints.SaveTask;
import com.brarara.gallery3d.makeup.facepoints.ScanTask;
import com.brarara.gallery3d.makeup.facepoints.StyleTask;
import com.brarara.gallery3d.makeup.ui.MagnifierLayout;
import com.brarara.gallery3d.makeup.ui.MagnifierView;
import com.brarara.gallery3d.makeup.ui.OnMakeupTouchListener;
import com.brarara.gallery3d.makeup.ui.TipsImageView;
import com.brarara.pluginFramework.PluginPaths;
import com.brarara.pluginFramework.channel.ChannelChecker;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.json.JSONObject;

/**
 * Activity that is its own click listener for the top-bar buttons, the scan-another button and all
 * six adjust tabs, and owns the image pipeline from picking a photo to saving the made-up result.
 */
public class MakeUpActivity extends Activity implements View.OnClickListener {
	private final String tag = MakeUpActivity.class.getSimpleName();
	private View topBar;
	private ImageView cancelButton;
	/**
	 * Root for style resources: theme tags and styleDir are built as makeupDir plus separator plus
	 * "Style" and an index.
	 */
	public static final String makeupDir = PluginPaths.baseDir + File.separator + ".makeup";
	ImageView mainPhoto;
	HorizontalScrollView themeScroll;
	private View bottomBar;
	private ProgressBar progressBar;
	private View scanFailedLayout;
	private Button scanAnotherButton;
	public BeautyMakeup beautyMakeup;
    public BeautyHelper beautyHelper;
	MagnifierLayout makeupView;
	LinearLayout themeList;


	/**
	 * Replaced by setBitmapArray, which also posts message 13 to the handler.
	 */
	private Bitmap[] bitmapArray;
	public EffectProgressDialog processDialog;
	private ScanTask scanTask;
	StyleTask styleTask;
	private SaveTask saveTask;
	String[] themeNames;
	String styleDir;
	private Dialog progressDialog;
	/**
	 * Lets showEditing run its full first-time reveal once; resetState sets it back to true for
	 * the next image.
	 */
	public boolean firstShow = true;

	/**
	 * onBackPressed acts only while this is true. showScanFailed and onResultReady set it, and
	 * loading a new image clears it.
	 */
	boolean scanFailed;

	/**
	 * Face landmarks from the scan. applyPositions treats null as a failed scan, and
	 * restartStyleTask needs them to be non-null.
	 */
	public int[] positions;
	int[] lastLevels;
	int[] styleLevels;
	private boolean fromThirdParty;
	private boolean choosePhoto;
	private String cameraPhotoPath;
	private Uri photoUri;

	/**
	 * Decoded source image; also the fallback preview whenever resultBitmap is null.
	 */
	Bitmap originalBitmap;
	/**
	 * ARGB_8888 copy handed to ScanTask; each StyleTask gets a fresh copy of it, so a style run
	 * never draws into it.
	 */
	Bitmap workBitmap;
	/**
	 * Last non-null bitmap passed to setCompareBitmap, which ignores null.
	 */
	Bitmap compareBitmap;
	/**
	 * Latest styled output; confirm saves it, and the preview shows it in preference to
	 * originalBitmap.
	 */
	Bitmap resultBitmap;
	View compareLayout;
	private View compareA;
	private View compareB;
	private ImageView confirmButton;
	private View topCenterText;
	private boolean themesPopulated = false;
	/**
	 * Nine icons. populateThemes loops over this length and indexes themeNames with the same i, so
	 * the theme_list string array needs at least nine entries.
	 */
	private int[] themeIcons = { R.drawable.makeup_theme_0,
			R.drawable.makeup_theme_1, R.drawable.makeup_theme_2,
			R.drawable.makeup_theme_3, R.drawable.makeup_theme_4,
			R.drawable.makeup_theme_5, R.drawable.makeup_theme_6,
			R.drawable.makeup_theme_7, R.drawable.makeup_theme_8 };
	private View adjustList;
	private View makeupTab;
	private View pointTab;
	private View faceTab;
	private View eyeTab;
	private View lipsTab;
	private View plastomerTab;
	


	ImageView bottomImage;
	Drawable bottomDrawable;
	ShareController shareController;
	
	private ImageView tipsOpenBackground;
	ImageView tipsClose;
	public TipsImageView tipsOpen;
	
	private boolean upanWarned = false;
	boolean goMakeup = false;
	private String themeName = "ALL";
	boolean tipsEnabled = true;
	private SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	private String guideMakeupKey = "guide_makeup";
	ImageView guidePositions;
	ImageView guideCompare;
	private RelativeLayout makeupLayout;
	private FacePoints positionDetector;
	View bigTipBackground;
	ImageView exampleBigger;
	boolean bigTipShown;
	boolean overlayAnimDone;
	
	Dialog loadingDialog;
	
	boolean makeupDone = false;
	/**
	 * -1 marks a value as not yet set; resetAdjusters puts some of them back to -1 when new
	 * landmarks arrive.
	 */
	private int skinDefault = -1, shadowStrength = -1,
			shadowDefault = -1, blusherStrength = -1, lashStrength = -1, lashDefault = -1,
			blusherDefault = -1;
	private int lipsDefault = -1, lipsStrength = -1;
	private JSONObject savedJson;
	public boolean pointReset = true, faceReset = true, eyeReset = true,
			lipsReset = true;

	/**
	 * exitOnBack stays true until a non-null result is shown. While it is true, back leaves at
	 * once; after that, back asks through the discard dialog.
	 */
	boolean showDiscardPrompt = false, exitOnBack = true;
	boolean scrolling = false;
	/**
	 * smoothScrollTheme ignores new calls while scrolling is set.
	 */
	int scrollTarget = -1;
	Stack undoStack = new Stack(), redoStack = new Stack();
	boolean imageLoaded, loading;
	public boolean previewPending;
	/**
	 * savedEntries maps a path to "saved_" plus a key, and savedPaths holds bare "saved_" keys;
	 * clearSavedEntries hands every value to com.umeng.a.f.a and then empties both.
	 */
	Map savedEntries = new HashMap();
	Set savedPaths = new HashSet();

	/**
	 * Message codes posted from this class are 0, 1, 11, 13 and 16; their handling lives in
	 * MakeUpHandler.
	 */
	public final Handler handler = new MakeUpHandler(this);
	private View.OnTouchListener compareTouchListener = new CompareTouchListener(
			this);
	BaseEffectController currentAdjuster;
	private ArrayList adjustTabs = new ArrayList();
	private List adjusters;
	protected int mode = -1;

	View.OnClickListener themeClickListener = new ThemeClickListener(this);

	private OnMakeupTouchListener makeupTouchListener = new UiProgressListener(
			this);
	private View.OnTouchListener touchGuardListener = new TouchGuardListener(
			this);

	private BroadcastReceiver serviceReceiver = new ServiceBroadcastReceiver(
			this);

	/**
	 * Must run before anything else in onCreate: it creates loadingDialog, which the storage check
	 * uses, and it opens prefs before showDiscardPrompt is read from it.
	 */
	private void findViews() {
		topBar = findViewById(R.id.makeup_topbar);
		cancelButton = findViewById(R.id.makeup_cancel_btn);
		compareLayout = findViewById(R.id.makeup_compare_layout);
		compareA = findViewById(R.id.makeup_compare_a);
		compareB = findViewById(R.id.makeup_compare_b);
		confirmButton = findViewById(R.id.makeup_confirm_btn);
		topCenterText = findViewById(R.id.makeup_top_center_tx);
		themeScroll = findViewById(R.id.theme_scroll_List);
		themeList = findViewById(R.id.list_themes);

		mainPhoto = findViewById(R.id.main_photo);
		// Created now so that onCreate, onStart and dismissProgress can rely on it being non-null.
		loadingDialog = EffectProgressDialog.create(this, "");
		bottomImage = findViewById(R.id.makeup_bottom_imageView);

		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		compareA.setOnTouchListener(compareTouchListener);
		compareB.setOnTouchListener(compareTouchListener);

		bottomBar = findViewById(R.id.makeup_bottombar);
		progressBar = findViewById(R.id.makeup_progressbar);
		scanFailedLayout = findViewById(R.id.makeup_scan_failed_layout);
		scanAnotherButton = findViewById(R.id.makeup_scan_another_btn);
		scanAnotherButton.setOnClickListener(this);

		// Binds tab tags to panel objects; onClick reads the open panel back from the tag of the
		// clicked tab.
		initAdjusters();

		prefs = getSharedPreferences("makeupactivity_sp", Activity.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		initTips();

		showDiscardPrompt = prefs.getBoolean("ShowDiscardDialog", true);

		guidePositions = findViewById(R.id.guide_positions);
		guideCompare = findViewById(R.id.guide_compare);

		makeupLayout = findViewById(R.id.makeup_layout);
		makeupLayout.setOnTouchListener(touchGuardListener);
	}

	/**
	 * The panel list is built only once. Its order is relied on elsewhere: resetAdjusters casts by
	 * index, so 1 must be FaceAdjustPanel, 2 EyeAdjustPanel and 3 LipsPanel.
	 */
	private void initAdjusters() {
		if (adjusters == null) {
			adjusters = new ArrayList();
			adjusters.add(new MakeupFeaturePanel(this));
			adjusters.add(new FaceAdjustPanel(this));
			adjusters.add(new EyeAdjustPanel(this));
			adjusters.add(new LipsPanel(this));
			adjusters.add(new FaceSlimPanel(this));

		}

		adjustList = findViewById(R.id.makeup_adjust_list);

		// The makeup tab carries no tag because it opens no panel; onClick handles it separately,
		// toggling the theme bar.
		makeupTab = adjustList.findViewById(R.id.adjust_list_makeup);
		makeupTab.setSelected(true);

		pointTab = adjustList.findViewById(R.id.adjust_list_point);
		pointTab.setTag(adjusters.get(0));

		faceTab = adjustList.findViewById(R.id.adjust_list_face);
		faceTab.setTag(adjusters.get(1));

		eyeTab = adjustList.findViewById(R.id.adjust_list_eye);
		eyeTab.setTag(adjusters.get(2));

		lipsTab = adjustList.findViewById(R.id.adjust_list_lips);
		lipsTab.setTag(adjusters.get(3));

		plastomerTab = adjustList.findViewById(R.id.adjust_list_plastomer);
		plastomerTab.setTag(adjusters.get(4));

		// selectTab walks this list, so a tab left out of it would never be deselected.
		adjustTabs.add(makeupTab);
		adjustTabs.add(pointTab);
		adjustTabs.add(faceTab);
		adjustTabs.add(eyeTab);
		adjustTabs.add(lipsTab);
		adjustTabs.add(plastomerTab);

		makeupTab.setOnClickListener(this);
		pointTab.setOnClickListener(this);
		faceTab.setOnClickListener(this);
		eyeTab.setOnClickListener(this);
		lipsTab.setOnClickListener(this);
		plastomerTab.setOnClickListener(this);

	}

	/**
	 * Recycles each bitmap and nulls the field, so later code sees null instead of a recycled
	 * bitmap; the face detector is released alongside.
	 */
	private void releaseBitmaps() {
		if (originalBitmap != null) {
			originalBitmap.recycle();
			originalBitmap = null;
		}
		if (compareBitmap != null) {
			compareBitmap.recycle();
			compareBitmap = null;
		}
		if (workBitmap != null) {
			workBitmap.recycle();
			workBitmap = null;
		}
		if (resultBitmap != null) {
			resultBitmap.recycle();
			resultBitmap = null;
		}
		if (positionDetector != null) {
			positionDetector.release();
			positionDetector = null;
		}
	}

	private void setupEditView() {
		LinearLayout vPreview = findViewById(R.id.ll_viewArea);
		vPreview.removeAllViews();
		// Any earlier preview view is removed first, so only one MagnifierLayout exists.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Built from originalBitmap, so the decode must have finished first.
		makeupView = new MagnifierLayout(this, originalBitmap);
		vPreview.addView(makeupView, params);
		// Touches on the magnifier report progress through makeupTouchListener and pass through
		// the same guard as the root layout.
		makeupView.getMagnifierView().setListener(makeupTouchListener);
		makeupView.getMagnifierView().setOnTouchListener(this.touchGuardListener);
	}

	/**
	 * startScanAnimation runs first, so the sliding photo and progress UI are visible while the
	 * ScanTask works on its own immutable copy.
	 */
	final void startScan() {
		startScanAnimation();
		workBitmap = this.originalBitmap.copy(Bitmap.Config.ARGB_8888, false);
		scanTask = new ScanTask(this);
		scanTask.execute(this.workBitmap);
	}

	/**
	 * Each call that passes both checks adds 10 and queues message 1 after 200 ms. From 0, ten
	 * such calls reach 100, and the next one returns early; a hidden or missing bar stops it at
	 * once.
	 */
	final void advanceProgress() {
		if ((this.progressBar == null) || (!this.progressBar.isShown()))
			return;
		int progress = this.progressBar.getProgress();
		if (progress >= 100)
			return;
		this.progressBar.setProgress(10 + progress);
		this.handler.sendEmptyMessageDelayed(1, 200L);
	}

	/**
	 * Sets scanFailed so back handling applies, then swaps the scan UI for the failure layout.
	 */
	private void showScanFailed() {
		scanFailed = true;
		hideScanUi();
		this.scanFailedLayout.setVisibility(View.VISIBLE);
		// Offers to choose another photo when the image came from the gallery, a third party or a
		// non-standalone build; otherwise it offers a retake.
		if ((choosePhoto) || (!AppConfig.standalone) || (fromThirdParty)) {
			scanAnotherButton.setText(R.string.makeup_choose_another);
		} else {
			scanAnotherButton.setText(R.string.makeup_retake);
		}
	}

	/**
	 * Reverses startScanAnimation: it clears the running animation, hides the photo, progress and
	 * title, and makes the top bar transparent.
	 */
	final void hideScanUi() {
		this.mainPhoto.setAnimation(null);
		this.mainPhoto.setVisibility(View.GONE);
		this.topBar.setBackgroundResource(R.color.transparent);
		this.topCenterText.setVisibility(View.GONE);
		this.bottomBar.setVisibility(View.GONE);
		this.progressBar.setVisibility(View.GONE);
	}

	private void startScanAnimation() {
		this.adjustList.setVisibility(View.GONE);
		// The photo starts 100 px short of a full screen height above its place and slides to 0.
		// On a 1920 px screen it starts at -1820.
		TranslateAnimation translation = new TranslateAnimation(0.0F, 0.0F,
				100 - getScreenSize().y, 0.0F);
		translation.setDuration(2000L);
		translation.setRepeatMode(Animation.RESTART);
		// A repeat count of 10 means eleven 2-second passes, about 22 s at most, unless the
		// listener stops it earlier.
		translation.setRepeatCount(10);
		translation.setAnimationListener(new CompareAnimationListener(this));
		this.mainPhoto.setVisibility(View.VISIBLE);
		this.mainPhoto.startAnimation(translation);
		this.progressBar.setProgress(0);
		this.topCenterText.setVisibility(View.VISIBLE);
		this.topBar.setBackgroundResource(R.drawable.makeup_topbar_background);
	}

	/**
	 * Selects by id rather than by identity. Passing new View(this), whose id is NO_ID, deselects
	 * every tab, and the callers rely on that.
	 */
	private void selectTab(View tabView) {

		for (int i = 0; i < this.adjustTabs.size(); ++i) {
			View tab = (View) this.adjustTabs.get(i);
			if (tabView.getId() != tab.getId()) {
				tab.setSelected(false);
			} else {
				tabView.setSelected(true);
			}
		}
	}

	/**
	 * The clicked view is handed to DiscardDialogListener, so the positive choice can act on that
	 * target.
	 */
	void showDiscardDialog(View target, String tip) {
	
		View titleView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.dialog_title, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCustomTitle(titleView);
		builder.setMessage(R.string.makeup_first_discard_dialog_message);

		builder.setPositiveButton(R.string.makeup_first_discard_ok, new DiscardDialogListener(this, target));

		builder.setNegativeButton(R.string.makeup_first_discard_cancel, new CancelDialogListener(this)
				);

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Themes are populated only once per activity; later calls only re-center the photo and fade
	 * the bar in again.
	 */
	private void showThemes() {
		if (!themesPopulated) {
			populateThemes();
			themesPopulated = true;
		}
		layoutThemeBar();
		AlphaAnimation aa = new AlphaAnimation(0f, 1f);
		aa.setDuration(1000L);
		this.themeScroll.setAnimation(aa);
		this.themeScroll.setVisibility(View.VISIBLE);
	}

	final void populateThemes() {
		this.themeNames = getResources().getStringArray(R.array.theme_list);
		String makeupPrefix = makeupDir + File.separator;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Margins go through dpToPx; at density 2.0 the 15 dp left margin becomes 30 px.
		params.leftMargin = dpToPx(15);
		params.topMargin = dpToPx(3);
		params.bottomMargin = dpToPx(3);

		for (int i = 0; i < this.themeIcons.length; ++i) {
			View item = View.inflate(getApplicationContext(),
					R.layout.theme_item, null);
			ImageView image = item.findViewById(R.id.imageview);
			TextView text = item.findViewById(R.id.text);
			text.setText(this.themeNames[i]);
			image.setBackgroundResource(this.themeIcons[i]);
			// Index 1 starts with the selected overlay, matching the Style1 directory that
			// applyPositions styles by default.
			if (i == 1) {
				image.setImageResource(R.drawable.makeup_theme_selected);
			}
			// The tag is the style directory path that themeClickListener reads, for example
			// makeupDir plus separator plus "Style4" for i = 4.
			image.setTag(makeupPrefix + "Style" + i);
			image.setOnClickListener(themeClickListener);
			themeList.addView(item, params);
		}
		layoutThemeBar();
		AlphaAnimation aa = new AlphaAnimation(0f, 1f);
		aa.setDuration(1000L);
		this.themeScroll.setAnimation(aa);
		this.themeScroll.setVisibility(View.VISIBLE);
	}

	// Centers the photo vertically between the top bar and the theme bar.
	private void layoutThemeBar() {
		// Runs only after a result exists. With a 1920 px screen, a 100 px top bar, a 1200 px
		// image and a 220 px bar, top = 100 + (1920 - 100 - 1200 - 220) / 2 = 300 and bottom =
		// 1500.
		if (resultBitmap != null) {
			int topHeight = this.topBar.getHeight();
			// Two UNSPECIFIED specs, so the bar reports its natural height whether or not it is
			// laid out yet.
			this.themeScroll.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			int barHeight = themeScroll.getMeasuredHeight();
			int imageHeight = this.makeupView.getMagnifierView().getHeight();
			int screen = this.getScreenSize().y;
			int left = this.makeupView.getMagnifierView().getLeft();
			int right = this.makeupView.getMagnifierView().getRight();
			int top = topHeight + (screen - topHeight - imageHeight - barHeight)
					/ 2;
			int bottom = top + this.makeupView.getMagnifierView().getHeight();
			this.makeupView.getMagnifierView().layout(left, top, right, bottom);
		}
	}

	/**
	 * A third-party caller gets a null output file, which leaves the output choice to SaveTask;
	 * other callers get a file derived from photoUri.
	 */
	private void saveResult() {

		File file;
		if (fromThirdParty) {
			file = null;
		} else {
			file = SaveTask.getOutputFile(this, photoUri);
		}
		processDialog.updateMessage(this.getString(R.string.text_processing_message));
		
		saveTask = new SaveTask(this, photoUri, file,
				new ProcessListener(this));
		saveTask.execute(resultBitmap);
		// Runs right after execute starts the save, not when the save finishes.
		clearSavedEntries();
	}

	private void clearSavedEntries() {
		Iterator iterator = this.savedEntries.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			com.umeng.a.f.a(this, (String) entry.getValue());
		}
		iterator = this.savedPaths.iterator();
		while (iterator.hasNext()) {
			String path = (String) iterator.next();
			com.umeng.a.f.a(this, path);
		}
		this.savedEntries.clear();
		this.savedPaths.clear();
	}

	/**
	 * Null check is needed because the loading dialog may never have been created.
	 */
	final void dismissProgress() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	final void resetFlags() {
		pointReset = true;
		faceReset = true;
		eyeReset = true;
		lipsReset = true;
	}

	/**
	 * Any exception from launchCamera, not just a missing camera app, ends in the toast.
	 */
	private void pickFromCamera() {
		Intent intent = new Intent();
		try {
			launchCamera(intent);
		} catch (Exception e) {
			ToastHelper.getInstance().show("未能从相机获取图片", 2000, this);
		}
	}


	/**
	 * Standalone builds use the system picker with request 99. Other builds first look up the
	 * in-app ActionModeHandler class and fall back to the system picker if it cannot be loaded.
	 */
	private void pickFromGallery() {
		if (AppConfig.standalone) {
			try {
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 99);
			} catch (ActivityNotFoundException e) {
				ToastHelper.getInstance().show("未能从相册获取图片", 2000, this);
				e.printStackTrace();
			}
		} else {
			{
				try{
				    Class.forName("com.brarara.gallery3d.ui.ActionModeHandler");
				} catch(ClassNotFoundException e){
					try {
				      	   startActivityForResult(new Intent(Intent.ACTION_PICK,
								        MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 99);
				       } catch (ActivityNotFoundException e1) {
				    	   e1.printStackTrace();
				       }
				    return;
				 }
				   // This path uses startActivity, not startActivityForResult, so no request 99
				   // result comes back from it.
				   Intent intent = new Intent(this.getApplicationContext(),
							Gallery.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("is_go_makeup", true);
					intent.putExtra("is_from_makeup_app",true);
					intent.setType("image/*");
					startActivity(intent);

			}
		}
	}

	/**
	 * Clears four of the -1 fields and the per-panel color and record tags, so a new face starts
	 * without choices carried over from the previous one.
	 */
	final void resetAdjusters() {
		shadowStrength = -1;
		skinDefault = -1;
		blusherStrength = -1;
		lashDefault = -1;

		if (adjusters.get(1) != null)
			((FaceAdjustPanel) adjusters.get(1)).clearBlusherTags();
		if (adjusters.get(2) != null) {
			// Effects index 1 must be a ShadowAdjustPanel and index 2 a LashAdjustPanel for these
			// casts to hold.
			if (((EyeAdjustPanel) adjusters.get(2)).effects.get(1) != null) {
				((ShadowAdjustPanel) ((EyeAdjustPanel) adjusters.get(2)).effects
						.get(1)).refreshTags();
			}
			if (((EyeAdjustPanel) adjusters.get(2)).effects.get(2) != null) {
				((LashAdjustPanel) ((EyeAdjustPanel) adjusters.get(2)).effects
						.get(2)).clearRecords();
			}
		}
		if (adjusters.get(3) != null) {
			((LipsPanel) adjusters.get(3)).clearColorTags();
		}
	}

	/**
	 * Sets BeautyMakeup.exitRequested first. A visible failure layout is hidden and message 0 is
	 * sent; a standalone, non-third-party launch clears the preview and restarts the pick flow;
	 * otherwise the activity goes back normally.
	 */
	final void handleBack() {
		BeautyMakeup.exitRequested = true;
		if ((this.scanFailedLayout != null) && (this.scanFailedLayout.isShown())) {
			this.scanFailedLayout.setVisibility(View.GONE);
			this.handler.sendEmptyMessage(0);
		} else if ((AppConfig.standalone)&& !fromThirdParty) {
			getMakeupView().setImageBitmap(null);
			this.exitOnBack = true;
			resetState();
		} else
			super.onBackPressed();
	}

	/**
	 * Returns the screen to its pre-image state: it clears the theme thumbnails, restores the
	 * selected marker on item 1 and scrolls the bar home. It then reopens the gallery when the
	 * session began from it, or the camera otherwise.
	 */
	private void resetState() {
		cancelButton.setVisibility(View.GONE);
		confirmButton.setVisibility(View.GONE);
		compareLayout.setVisibility(View.GONE);
		lastLevels = null;
		resetFlags();
		this.firstShow = true;

		for (int i = 0; i < themeList.getChildCount(); ++i) {
			ImageView image = themeList.getChildAt(i).findViewById(
					R.id.imageview);
			image.setImageBitmap(null);
		}

		if ((themeList.getChildAt(1)) != null)
			((ImageView) themeList.getChildAt(1).findViewById(R.id.imageview))
					.setImageResource(R.drawable.makeup_theme_selected);
		themeScroll.scrollTo(0, 0);
		themeScroll.setVisibility(View.GONE);
		adjustList.setVisibility(View.GONE);
		if (choosePhoto) {
			pickFromGallery();
			notifyAdjusters();
		} else {
			pickFromCamera();
		}
	}

	/**
	 * Each tips view gets its own listener; the open-tips background takes touches, not clicks.
	 */
	private void initTips() {
		tipsClose = findViewById(R.id.makeup_tips_close);
		tipsOpen = findViewById(R.id.makeup_tips_open);
		tipsOpenBackground = findViewById(R.id.makeup_tips_open_background);
		bigTipBackground = findViewById(R.id.big_tip_bg);
		exampleBigger = findViewById(R.id.example_bigger);
		this.exampleBigger.setBackgroundResource(R.drawable.example_bigger);
		tipsOpenBackground.setOnTouchListener(new PreviewTouchListener(this));
		tipsClose.setOnClickListener(new ActionClickListener(this));
		bigTipBackground.setOnClickListener(new HideOverlayClickListener(this));
	}

	/**
	 * Returns true only when it actually hid the guide, and drops any pending message 16. Callers
	 * use true to swallow that click or back press.
	 */
	final boolean hideGuide() {
		boolean handled;
		if ((this.guidePositions != null) & (this.guidePositions.isShown())) {
			this.guidePositions.setVisibility(View.GONE);
			this.handler.removeMessages(16);
			handled = true;
		} else {
			handled = false;
		}
		return handled;
	}

	/**
	 * Shown at most once while the prefs file persists, because the flag is set to false on first
	 * display.
	 */
	private void showGuidePositions() {
		if ((prefs.getBoolean(guideMakeupKey, true))
				&& (guidePositions != null)) {
			guidePositions.setVisibility(View.VISIBLE);
			prefsEditor.putBoolean(guideMakeupKey, false);
			prefsEditor.commit();
		}
	}

	/**
	 * Old bitmaps and the detector are released before decoding. A null decode reaches
	 * onImageLoaded, which reports it, and setCompareBitmap ignores the null.
	 */
	private void loadImage(Uri uri) {
		releaseBitmaps();
		originalBitmap = decodeUri(uri);
		onImageLoaded(originalBitmap);
		setCompareBitmap(originalBitmap);
	}

	private Bitmap decodeUri(Uri uri) {
		return BitmapLoader.decode(uri, this);
	}

	private void showProgressMessage(String message) {
		if (message != null) {
			processDialog.updateMessage(message);
		}
	}

	/**
	 * Exceptions are logged and swallowed, so a failure here leaves the UI where it was instead of
	 * crashing.
	 */
	public void applyPositions(int[] landmarks) {
		try {
			this.positions = landmarks;
			if (this.positions != null) {
				resetAdjusters();

				if (positionDetector != null)
					positionDetector.release();
				// The old detector is released before it is replaced, so only one is held at a
				// time.
				positionDetector = FacePoints.getInstance(landmarks);
				makeupView.getMagnifierView().setPoints(landmarks);
				// The first style run always uses Style1, the theme marked selected in
				// populateThemes.
				this.styleDir = makeupDir + File.separator + "Style1";
				this.styleTask = new StyleTask(this, landmarks, this.styleDir);
				this.styleTask.execute(this.workBitmap.copy(
						Bitmap.Config.ARGB_8888, false));
			} else {
				showScanFailed();
			}
		} catch (Exception e) {
			PluginLog.error(this.tag, "setPositions", e);
		}
	}

	public void setBitmapArray(Bitmap[] array) {
		this.bitmapArray = array;
		this.handler.sendEmptyMessage(13);
	}

	public boolean isMakeupDone() {
		return this.makeupDone;
	}

	public Point getScreenSize() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return new Point(metrics.widthPixels,
				metrics.heightPixels);
	}

	/**
	 * Request 98 comes from launchCamera and 99 from the system picker. Any other code is passed
	 * to the share controller's weibo handler.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		switch (requestCode) {

		case 99:
		case 98:
			// Cancelling the camera or picker finishes the activity.
			if (resultCode != Activity.RESULT_OK) {
				finish();
				return;
			}
			photoUri = null;
			if ((imageReturnedIntent != null)
					&& (imageReturnedIntent.getData() != null)) {
				photoUri = imageReturnedIntent.getData();
			}
			// The camera, when given EXTRA_OUTPUT, may return no data, so the path saved by
			// launchCamera is tried next. If that file is also missing, the result is dropped
			// without a message.
			if (photoUri == null) {
				if ((cameraPhotoPath == null) || (cameraPhotoPath.length() <= 0))
					return;
				File file = new File(cameraPhotoPath);
				if (!file.exists())
					return;
				photoUri = Uri.fromFile(file);
			}

			scanFailed = false;
			// An open share panel is closed and the preview cleared before the new image loads.
			if ((shareController != null) && (shareController.active)) {
				shareController.hide();
				makeupView.getMagnifierView().setImageBitmap(null);
			}
			loadImage(photoUri);
			return;

		default:
			if (shareController.weiboShare != null)
				shareController.weiboShare.handleActivityResult(requestCode, resultCode,
						imageReturnedIntent);
			break;
		}
	}

	public void setLipsDefault(int value) {
		this.lipsDefault = value;
	}

	/**
	 * A null bitmap shows a toast and queues message 0 after 1.5 s. Otherwise the preview is built
	 * and thumbnails are made on a new background thread.
	 */
	public void onImageLoaded(Bitmap bitmap) {
		if (bitmap == null) {
			Toast.makeText(this, getString(R.string.loading_failure),Toast.LENGTH_SHORT).show();
			handler.sendEmptyMessageDelayed(0, 1500L);
		} else {
			originalBitmap = bitmap;
			setupEditView();
			new Thread(new ThumbnailRunnable(this)).start();
		}
	}

	public View getConfirmButton() {
		return this.confirmButton;
	}

	/**
	 * While point editing is active, a theme change switches the view to mode 5.
	 */
	public void setThemeName(String name) {
		this.themeName = name;
		if (getMakeupView().isPointsActive()) {
			getMakeupView().setMode(5);
		}
	}

	public String getThemeName() {
		return themeName;
	}

	/**
	 * Stores the flag and a time value that isRipExpired later reads. The camera-box path uses
	 * AppUtils.toDateValue; the other path uses today's eight-digit yyyyMMdd number.
	 */
	public void saveRipState(boolean comeFromCameraBox) {
		Calendar ca;
		SimpleDateFormat format;
		ca = Calendar.getInstance();
		format = new SimpleDateFormat("yyyyMMdd");
		SharedPreferences ripShared = getSharedPreferences("ripshared_history",
				Activity.MODE_PRIVATE);
		ripShared.edit().putBoolean("rip", comeFromCameraBox).commit();
		if (comeFromCameraBox) {
			ripShared.edit()
					.putString("time",
							String.valueOf(AppUtils.toDateValue(ca.getTime())))
					.commit();
		} else {
			long timeCurrent = Long.valueOf(format.format(ca.getTime().getTime()));
			ripShared.edit().putString("time", String.valueOf(timeCurrent))
					.commit();
		}

	}

	public void setStyleLevels(int[] levels) {
		this.styleLevels = levels;
	}

	public void setShadowDefault(int value) {
		this.shadowDefault = value;
	}

	/**
	 * The previous result becomes the compare bitmap before it is replaced; on the first call
	 * resultBitmap is still null, so the compare bitmap does not change.
	 */
	public void onResultReady(Bitmap bitmap) {
		scanFailed = true;
		setCompareBitmap(resultBitmap);
		resultBitmap = bitmap;
		if (bitmap != null) {
			// While the scan photo is still visible, the result is only kept, and neither
			// displayed nor used to reveal the editing UI.
			if (!mainPhoto.isShown()) {
				makeupView.getMagnifierView().setImageBitmap(resultBitmap);
			}
			exitOnBack = false;
		}
		if (!mainPhoto.isShown()) {
			showEditing();
		}
	}

	public void setLastLevels(int[] levels) {
		this.lastLevels = levels;
	}
	
	public void setSkinDefault(int value) {
		this.skinDefault = value;
	}
	
	public int[] getPositions() {
		return this.positions;
	}

	/**
	 * Does nothing until applyPositions has stored both landmarks and a style directory; it then
	 * reruns the style on a fresh copy of workBitmap.
	 */
	public void restartStyleTask() {
		if ((this.positions == null) || (this.styleDir == null))
			return;
		this.styleTask = new StyleTask(this, this.positions, this.styleDir);
		this.styleTask.execute(this.workBitmap.copy(
				Bitmap.Config.ARGB_8888, false));
	}

	public void setBlusherStrength(int value) {
		this.blusherStrength = value;
	}

	/**
	 * Creates the dialog lazily, so repeated calls reuse one instance.
	 */
	public void showProcessing() {
		if (progressDialog == null) {
			progressDialog = new EffectProgressDialog(this, "");
		}
		progressDialog.show();
	}

	public void setShadowStrength(int value) {
		shadowStrength = value;
	}

	public void setLipsStrength(int value) {
		this.lipsStrength = value;
	}

	/**
	 * The first call reveals the buttons, tabs and themes and may show the position guide. Later
	 * calls dismiss the progress dialog and show the theme bar again only when no panel is open.
	 */
	public void showEditing() {
		if (firstShow) {
			this.firstShow = false;
			this.cancelButton.setVisibility(View.VISIBLE);
			this.compareLayout.setVisibility(View.VISIBLE);
			this.confirmButton.setVisibility(View.VISIBLE);
			this.adjustList.setVisibility(View.VISIBLE);
			showThemes();
			getMakeupView().show();
			showGuidePositions();

		} else {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			this.cancelButton.setVisibility(View.VISIBLE);
			this.compareLayout.setVisibility(View.VISIBLE);
			this.confirmButton.setVisibility(View.VISIBLE);
			if (this.themeScroll != null && !themeScroll.isShown()) {
				if (currentAdjuster == null) {
					this.adjustList.setVisibility(View.VISIBLE);
					showThemes();
				}
			}
		}
		// Runs on every call, so beautyMakeup always holds the current tab list and theme bar.
		beautyMakeup.bindViews(this.adjustList, themeScroll);
	}

	public void setBlusherDefault(int value) {
		this.blusherDefault = value;
	}

	/**
	 * Used while a panel is open: the bars are hidden and the top buttons switch to their
	 * adjust-mode looks.
	 */
	public void hideEditing() {
	
		this.themeScroll.setVisibility(View.GONE);
		adjustList.setVisibility(View.GONE);
		cancelButton.setBackgroundResource(R.drawable.adjust_back_selector);
		confirmButton.setBackgroundResource(R.drawable.adjust_confirm_selector);

	}

	/**
	 * Closes any panel without committing and shows the result, or the original when no result
	 * exists yet.
	 */
	public void resetToOriginal() {
		currentAdjuster = null;
		compareLayout.setVisibility(View.VISIBLE);
		themeScroll.setVisibility(View.VISIBLE);
		adjustList.setVisibility(View.VISIBLE);
		selectTab(makeupTab);
		cancelButton.setBackgroundResource(R.drawable.topbar_back_selector);
		confirmButton.setBackgroundResource(R.drawable.topbar_share_selector);
		this.makeupView
				.getMagnifierView()
				.setImageBitmap(
						this.resultBitmap == null ? originalBitmap
								: this.resultBitmap);
	}

	public void setLashStrength(int value) {
		this.lashStrength = value;
	}

	public Bitmap getOriginalBitmap() {
		return originalBitmap;
	}

	public void setLashDefault(int value) {
		this.lashDefault = value;
	}

	public void initProcessDialog() {
		processDialog = new EffectProgressDialog(this,getString(R.string.text_processing_message));
	}

	public void dismissTips() {
		showProgress(null);
	}

	public BaseEffectController getCurrentAdjuster() {
		return currentAdjuster;
	}

	public void sendUpdateMessage() {
		handler.sendEmptyMessage(11);
	}

	public TipsImageView getTipsOpen() {
		return findViewById(R.id.makeup_tips_open);
	}

	public MagnifierView getMakeupView() {
		return makeupView.getMagnifierView();
	}

	public Bitmap getResultBitmap() {
		return resultBitmap;
	}

	@Override
	public void onBackPressed() {
		if ((this.shareController != null) && (this.shareController.active)
				&& (!this.shareController.nextPressed)) {
			this.shareController.hide();
			showCompareLayout();
		} else if (this.scanFailed && !hideGuide()) {
			if (bigTipShown) {
				this.exampleBigger.setVisibility(View.GONE);
				this.bigTipBackground.setVisibility(View.GONE);
			}
			if ((this.getMakeupView().isPointsActive())
					&& (this.positionDetector != null)) {
				this.getMakeupView().setMode(0);
			} else if ((this.currentAdjuster != null)
					&& (this.currentAdjuster.recycle())) {
				selectTab(new View(this));
				makeupTab.setSelected(true);
				resetFlags();
				setThemeName("ALL");
			} else if (makeupDone
					&& (this.originalBitmap == resultBitmap)) {
				handleBack();
			} else if ((scanFailedLayout != null)
					&& (scanFailedLayout.isShown())) {
				this.scanFailedLayout.setVisibility(View.GONE);
				handleBack();
			} else if (this.exitOnBack) {
				this.handleBack();
			} else {
				View titleView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.dialog_title, null);
				AlertDialog.Builder builder = new AlertDialog.Builder(
						this);
				builder.setCustomTitle(titleView);
				builder.setMessage(R.string.makeup_discard_dialog_message);
				builder.setPositiveButton(R.string.makeup_discard_dialog_ok, new ConfirmDialogListener(this));
				builder.setNegativeButton(R.string.renew_face_dialog_cancel, new DismissDialogListener(this));
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
		}
	}

	/**
	 * Null when no panel is open.
	 */
	public int[] getAdjusterValues() {
		return currentAdjuster != null ? currentAdjuster.getLevels() : null;
	}

	public ImageView getMainPhoto() {
		return mainPhoto;
	}

	public void showTips() {
		tipsClose.setVisibility(View.GONE);
		// Slides in from the left by its own width over 100 ms; the background shares the same
		// animation so both move together.
		Animation animation = new TranslateAnimation(-tipsOpen.getWidth(), 0.0F, 0.0F, 0.0F);
		animation.setDuration(100L);
		animation.setAnimationListener(new FlagAnimationListener(this));
		tipsOpen.setAnimation(animation);
		tipsOpen.setVisibility(View.VISIBLE);
		tipsOpenBackground.setAnimation(animation);
		tipsOpenBackground.setVisibility(View.VISIBLE);
	}

	public void hideTips() {
		// When tips are disabled, only the closed tab is hidden and no animation runs.
		if (!tipsEnabled) {
			tipsClose.setVisibility(View.GONE);
		} else {
			Animation animation = new TranslateAnimation(0.0F, -tipsOpen.getWidth(), 0.0F, 0.0F);
			animation.setDuration(100L);
			animation.setAnimationListener(new OverlayAnimationListener(this));
			tipsOpen.setAnimation(animation);
			tipsOpen.setVisibility(View.INVISIBLE);
			tipsOpenBackground.setAnimation(animation);
			tipsOpenBackground.setVisibility(View.INVISIBLE);
		}
	}

	public void showCompareGuide() {
		if ((guideCompare != null)
				&& (prefs.getBoolean("guide_compare", true))) {
			guideCompare.setVisibility(View.VISIBLE);
			prefsEditor.putBoolean("guide_compare", false);
			prefsEditor.commit();
		}
	}
	
	// True only when the stored day lies after today.
	public boolean isRipExpired() {
		boolean isRipExpired = false;
		long timeCurrent;
		long timeLast;
		Calendar ca;
		Date date;
		SimpleDateFormat format;
		SharedPreferences ripShared = getSharedPreferences("ripshared_history",
				Activity.MODE_PRIVATE);

		ca = Calendar.getInstance();
		date = ca.getTime();
		format = new SimpleDateFormat("yyyyMMdd");
		// The defaults "0" and false mean nothing is expired before the first save. Long.valueOf
		// throws if the stored text is not numeric.
		String rip = ripShared.getString("time", "0");
		boolean hasRip = ripShared.getBoolean("rip", false);
		timeLast = Long.valueOf(rip);
		timeCurrent = Long.valueOf(format.format(date.getTime()));
		if (hasRip) {
			// Both branches run the same test: the stored value must be strictly greater than
			// today's yyyyMMdd number.
			if (timeLast >= timeCurrent && timeLast!=timeCurrent)
				isRipExpired = true;
		} else {
			if (timeLast >= timeCurrent && timeLast!=timeCurrent)
				isRipExpired = true;
		}

		return isRipExpired;
	}
	

	/**
	 * Always returns false, so callers never treat the press as consumed.
	 */
	public boolean hideCompareGuide() {
		if (guideCompare.isShown())
			guideCompare.setVisibility(View.GONE);
		return false;
	}

	/**
	 * Calls onReset on every panel; it does nothing if the panels were never built.
	 */
	public void notifyAdjusters() {
		if (this.adjusters != null) {
			Iterator iterator = adjusters.iterator();
			while (iterator.hasNext()) {
				BaseEffectController adjuster = (BaseEffectController) iterator
						.next();
				adjuster.onReset();
			}
		}
	}


	/**
	 * True only when the open panel is a FaceAdjustPanel reporting a selected spot.
	 */
	public boolean isSpotAdjusting() {
		if (currentAdjuster != null && currentAdjuster instanceof FaceAdjustPanel)
			return ((FaceAdjustPanel) currentAdjuster).isSpotSelected();

		return false;
	}

	public void showCompareLayout() {
		if (compareLayout != null)
			compareLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Ignores null so a missing result never clears the last compare image.
	 */
	public void setCompareBitmap(Bitmap bitmap) {
		if (bitmap != null)
			compareBitmap = bitmap;
	}

	/**
	 * Passes the incoming preview and makeup-app extras on to the Gallery. It finishes this
	 * activity before applying the fade transition.
	 */
	public void openInGallery(Uri uri) {
		Intent intent = new Intent(this, Gallery.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(uri);
		if (goMakeup) {
			intent.putExtra("is_go_makeup", true);
		}
		intent.putExtra("is_after_editted", true);
		intent.putExtra("key_come_from_preview",
				getIntent().getBooleanExtra("key_come_from_preview", false));
		intent.putExtra("is_from_makeup_app",
				getIntent().getBooleanExtra("is_from_makeup_app", false));
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.gallery_fade_in, R.anim.gallery_fade_out);
	}

	@Override
	public void onClick(View view) {
		// Any exception in a handler is logged and swallowed, so a failed click leaves the screen
		// as it was.
		try {
			switch (view.getId()) {
			case R.id.makeup_cancel_btn:
				// Cancel first leaves point editing. With no panel, or a panel whose recycle()
				// returns false, it acts like back; otherwise it closes the panel and returns to
				// the makeup tab.
				if (getMakeupView().isPointsActive())
					getMakeupView().setMode(0);
				else if ((currentAdjuster == null)
						|| (!currentAdjuster.recycle())) {
					onBackPressed();
				} else {
					setThemeName("ALL");
					selectTab(new View(this));
					makeupTab.setSelected(true);
					resetFlags();
				}
				break;

			case R.id.makeup_confirm_btn:
				// Clicks within 500 ms of the previous one are ignored, and a visible guide
				// swallows the click.
				if (com.brarara.gallery3d.fileutils.CapabilityChecker
						.isFastClick(500L)
						|| hideGuide())
					return;
				if (this.getMakeupView().isPointsActive()) {
					this.getMakeupView().setMode(0);
				}
				setThemeName("ALL");
				// With no panel open, confirm means save.
				if (this.currentAdjuster == null) {
					saveResult();
				} else {
					// A regular panel commits after hiding the points and restoring the result
					// image; the feature panel commits and then deselects every tab.
					if (!(this.currentAdjuster instanceof MakeupFeaturePanel)) {
						this.makeupView.getMagnifierView().setPointsVisible(false);
						this.makeupView
								.getMagnifierView()
								.setImageBitmap(
										this.resultBitmap == null ? originalBitmap
												: this.resultBitmap);
						this.currentAdjuster.commit();
					} else {
						this.currentAdjuster.commit();
						selectTab(new View(this));
						makeupTab.setSelected(true);
					}
				}
				break;

			case R.id.adjust_list_makeup:
				// The makeup tab only toggles the theme bar with a 300 ms fade.
				if (this.themeScroll != null) {
					if (this.themeScroll.isShown()) {
						AlphaAnimation aa = new AlphaAnimation(1f, 0f);
						aa.setDuration(300L);
						this.themeScroll.setAnimation(aa);
						this.themeScroll.setVisibility(View.GONE);
					} else {
						AlphaAnimation aa = new AlphaAnimation(0f, 1f);
						aa.setDuration(300L);
						this.themeScroll.setAnimation(aa);
						this.themeScroll.setVisibility(View.VISIBLE);
					}
				}
				break;
			case R.id.adjust_list_face:
			case R.id.adjust_list_eye:
			case R.id.adjust_list_lips:
			case R.id.adjust_list_point:
			case R.id.adjust_list_plastomer:
				if (!hideGuide()) {
					if (currentAdjuster != null) {
						// Leaving the feature panel discards its changes, while leaving any other
						// panel commits them before the switch.
						if ((currentAdjuster instanceof MakeupFeaturePanel)) {
							currentAdjuster.reset();
						} else
							currentAdjuster.commit();
					}
					// The current result becomes the compare image, so the new panel's changes can
					// be compared against it.
					setCompareBitmap(this.resultBitmap);
					selectTab(view);
					this.currentAdjuster = ((BaseEffectController) view.getTag());
					switch(view.getId()){	
					// The point tab sets no theme name or type, unlike the other four.
					case R.id.adjust_list_point:
						com.umeng.a.f.a(this,"adjust_point");
						break;
					case R.id.adjust_list_face:
						com.umeng.a.f.a(this,"adjust_face");
						setThemeName("ALL");
						this.beautyMakeup.setType(BeautyMakeup.TYPE_FACE);
						break;
					case R.id.adjust_list_eye:
						com.umeng.a.f.a(this,"adjust_eye");
						setThemeName("EYES");
						this.beautyMakeup.setType(BeautyMakeup.TYPE_EYE);
						break;
					case R.id.adjust_list_plastomer:
						com.umeng.a.f.a(this,"adjust_plastomer");
						setThemeName("CHEEK");
						this.beautyMakeup.setType(BeautyMakeup.TYPE_CHEEK);
						break;
					case R.id.adjust_list_lips:
						com.umeng.a.f.a(this,"adjust_lips");
						setThemeName("LIPS");
						this.beautyMakeup.setType(BeautyMakeup.TYPE_LIPS);
						break;
						

					}
					currentAdjuster.show();
				
				}
				break;

			case R.id.makeup_scan_another_btn:

				// Retrying reuses back handling, which hides the failure layout and restarts
				// picking.
				onBackPressed();

			}
		} catch (Exception e) {
			PluginLog.error(tag, "An error occured while Onclick.", e);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.makeup_activity);
		// Must come before the storage check, which uses loadingDialog.
		findViews();
		// When storage is unavailable, the toast is shown, message 0 is queued after 2 s and the
		// method returns before beautyMakeup is created. upanWarned stops onStart from warning a
		// second time.
		if (!CapabilityChecker.isStorageAvailable()) {
			loadingDialog.hide();
			ToastHelper.getInstance().show(
					this.getString(R.string.upan_mode), 2000, this);
			handler.sendEmptyMessageDelayed(0, 2000L);
			upanWarned = true;
			return;

		}
		initProcessDialog();
		beautyMakeup = new BeautyMakeup(this);
		beautyHelper = new BeautyHelper();
		beautyHelper.init(this);
		Intent intent = this.getIntent();
		photoUri = intent.getData();
		fromThirdParty = intent.getBooleanExtra("is_from_third_party", false);
		choosePhoto = intent.getBooleanExtra("isChoosePhoto", false);
		goMakeup = intent.getBooleanExtra("is_go_makeup", false);
		// Only an intent URI loads an image here; without one, nothing is loaded in onCreate.
		if (photoUri != null) {
			scanFailed = false;
			loadImage(photoUri);
		}

	}

	@Override
	protected void onDestroy() {
		scanTask = null;
		styleTask = null;
		
		if (loadingDialog != null)
			loadingDialog.dismiss();
		if (processDialog != null && processDialog.isShowing()) {
			processDialog.dismiss();
		}
		if (progressDialog != null)
			progressDialog.dismiss();

		ToastHelper.release();
		if (positionDetector != null)
			positionDetector.release();
		if(beautyHelper!=null)
            beautyHelper.release();
		releaseBitmaps();

		// The service is stopped by an action intent limited to this package.
		if (isRapidServiceRunning()) {
			Intent stopservice = new Intent(
					"com.brarara.camerabox.RapidService.ActionRapidStart").setPackage(getPackageName());
			stopService(stopservice);
		}

		if (serviceReceiver != null) {
			// The receiver is registered only under onResume's conditions; unregistering one that
			// was never registered throws, which the empty catch absorbs.
			try {
				unregisterReceiver(serviceReceiver);
				serviceReceiver = null;
			} catch (Exception e) {
			}
		}
			
		super.onDestroy();
	}

	/**
	 * A null message keeps the dialog's current text, and nothing happens before initProcessDialog
	 * has run.
	 */
	public void showProgress(String message) {
	    	   if(processDialog!=null){
		     if (message != null) {
			    processDialog.updateMessage(message);
		     }
		     processDialog.show();
		   }
	}

	/**
	 * Gallery entries are keyed by path; other entries are stored by their prefixed key alone.
	 */
	public void addSavedEntry(String path, String key, boolean inGallery) {
		if (inGallery)
			savedEntries.put(path, "saved_" + key);
		else
			savedPaths.add("saved_" + key);
	}

	public void removeSavedEntry(String key, boolean inGallery) {
		// The gallery branch removes the map entry whose key equals the given key.
		if (inGallery) {
			if (this.savedEntries.containsKey(key))
				this.savedEntries.remove(key);
		} else {
			this.savedPaths.remove("saved_" + key);
		}
	}

	public void setSavedJson(JSONObject jsonObject) {
		this.savedJson = jsonObject;
	}

	public void setTipsVisible(boolean visible) {
		if (visible) {
			this.tipsClose.setVisibility(View.VISIBLE);
		} else {
			this.tipsClose.setVisibility(View.GONE);
			this.tipsOpen.setVisibility(View.GONE);
			this.tipsOpenBackground.setVisibility(View.GONE);
		}
	}

	/**
	 * Compares class names across every running service; the first match returns true.
	 */
	public boolean isRapidServiceRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if ("com.brarara.camerabox.RapidService".equals(service.service
					.getClassName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.a.f.b(this);
		// All four conditions must hold before the receiver is registered for the four camerabox
		// actions and the service action is broadcast.
		if ((AppConfig.rapidServiceEnabled) && (ChannelChecker.isEnabled(getBaseContext()))
				&& (!isRipExpired())
				&& (!AppUtils.isAppInstalled(getBaseContext(),
						R.string.app_camerabox_name))) {
			IntentFilter iFilter = new IntentFilter();
			iFilter.addAction("com.brarara.camerabox.rapidAction");
			iFilter.addAction("com.brarara.camerabox.serviceAction");
			iFilter.addAction("com.brarara.camerabox.ERRAction");
			iFilter.addAction("com.brarara.camerabox.StopAction");
			registerReceiver(serviceReceiver, iFilter);
			Intent service = new Intent();
			service.setAction("com.brarara.camerabox.serviceAction");
			sendBroadcast(service);
		}

	}
	
	@Override
	public void onPause() {
	
		super.onPause();
		com.umeng.a.f.a(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Repeats the storage check on each start unless onCreate already warned.
		if ((!upanWarned) && (!CapabilityChecker.isStorageAvailable())) {
	          loadingDialog.hide();
			  ToastHelper.getInstance().show(
					this.getString(R.string.upan_mode), 2000, this);
			handler.sendEmptyMessageDelayed(0, 2000L);
		}
	}

	public JSONObject getSavedJson() {
		return savedJson;
	}

	public int[] getStyleLevels() {
		return styleLevels;
	}

	public int dpToPx(int dp) {
		float density = getResources().getDisplayMetrics().density;
		// Rounds halves away from zero: 15 dp at density 1.5 gives 22.5 + 0.5 = 23, and -3 dp at
		// 1.5 gives -4.5 - 0.5 = -5.
		return (int) ((dp >= 0 ? 1 : -1) * 0.5f + (dp * density));
	}

	public Bitmap getWorkBitmap() {
		return this.workBitmap;
	}

	public Bitmap getCompareBitmap() {
		return this.compareBitmap;
	}

	public int[] getLastLevels() {
		return lastLevels;
	}

	public int getLipsDefault() {
		return lipsDefault;
	}

	public int getShadowDefault() {
		return shadowDefault;
	}

	public int getBlusherStrength() {
		return blusherStrength;
	}

	public int getShadowStrength() {
		return shadowStrength;
	}

	public int getSkinDefault() {
		return skinDefault;
	}

	public int getLipsStrength() {
		return lipsStrength;
	}

	public int getLashStrength() {
		return lashStrength;
	}

	public int getLashDefault() {
		return lashDefault;
	}

	public int getBlusherDefault() {
		return blusherDefault;
	}

	public void smoothScrollTheme(int target, final HorizontalScrollView scroll) {
		// Only one scroll animation may run at a time; ScrollAnimationTask gets the current offset
		// and the target.
		if (scrolling)
			return;

		scrolling = true;
		int source = scroll.getScrollX();
		System.out.println(source + " " + target);
		ScrollAnimationTask task = new ScrollAnimationTask(this, scroll);
		task.execute(new Integer[] { source, target });
	}

	public void launchCamera(Intent imageIntent) {
		imageIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

		String path = CapabilityChecker.photoDir + File.separator;
		// The file is named by the current millisecond time and placed in photoDir, which is
		// created if missing.
		String fileName = System.currentTimeMillis() + ".jpg";

		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(path, fileName);
		// Kept so onActivityResult can find the photo when the camera returns no data URI.
		cameraPhotoPath = path + fileName;
		imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		imageIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		startActivityForResult(imageIntent, 98);
	}

}
