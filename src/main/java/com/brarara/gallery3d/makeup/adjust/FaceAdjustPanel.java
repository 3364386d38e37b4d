/*
 * Drives the face adjustment panel of the makeup screen. Three tabs switch between a skin level
 * seek bar, a tap-to-place spot tool with five sizes and undo/redo, and a scrolling list of
 * blusher styles with a strength bar. Each tab button carries its own panel view as its tag, so
 * onClick and resetTabs show or hide panels through that tag. User changes become effect paths
 * under MakeUpActivity.makeupDir, such as ".../Skin15" or ".../Spot", handed to the inherited
 * applyEffect or runEffectTask, while spot taps also edit the inherited levels array. The busy
 * flag is set before several renders start and is cleared only in setBitmapAndLevels; live
 * previews, spot taps, undo and redo are skipped while it is set.
 */
package com.brarara.gallery3d.makeup.adjust;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.geangyun.beautifulcamera.R;
import com.brarara.util.BitmapScaler;
import com.brarara.gallery3d.fileutils.CapabilityChecker;
import com.brarara.gallery3d.makeup.MakeUpActivity;
import com.brarara.gallery3d.makeup.facepoints.FaceDataUtil;
import com.brarara.gallery3d.makeup.ui.OnMakeupTouchListener;
import com.brarara.gallery3d.makeup.ui.SeekBarListener;
import com.brarara.gallery3d.makeup.ui.VerticalSeekBar;
import com.umeng.a.f;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FaceAdjustPanel extends BaseEffectController implements View.OnClickListener, OnMakeupTouchListener, SeekBarListener {
	/**
	 * Static, so it is shared by all instances. It holds the progress at which the current drag
	 * started or was last rendered; -1 means no drag is in progress, which turns off live preview
	 * in onProgressChanged.
	 */
	private static int lastSeekProgress = -1;
	/**
	 * Used both as the SharedPreferences file name and as the key of the flag that says whether
	 * the spot guide still has to be shown.
	 */
	public static String guidePrefName = "guide_spot";

	/**
	 * Filled in initViews with the three tab buttons; resetTabs walks it to clear every tab and
	 * hide its panel.
	 */
	private List<View> tabViews = new ArrayList<View>();
	private View faceLayout;
	private View skinTab;
	private View spotTab;
	private View blusherTab;
	private View skinDegreeList;
	private View spotDegreeList;
	private HorizontalScrollView blusherScrollList;
	HorizontalScrollView blusherScrollView;
	LinearLayout blusherListLayout;
	private LinearLayout blusherAdjustLayout;
	ImageButton blusherNoneBtn;
	private VerticalSeekBar skinSeekBar;
	private TextView skinDegreeText;
	private List<View> spotDegreeViews = new ArrayList<View>();
	private View spotDegree1Btn;
	private View spotDegree2Btn;
	private View spotDegree3Btn;
	private View spotDegree4Btn;
	private View spotDegree5Btn;
	private View spotCancelBtn;
	private View spotBackBtn;
	private View manualControl;

	VerticalSeekBar blusherSeekBar;
	View blusherSeekBarLayout;
	TextView blusherDegreeText;
	private CheckBox spotCheckBox;

	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	ImageView guideSpotImage;

	/**
	 * Skips live seek previews, new spot taps, undo and redo while set; setBitmapAndLevels clears
	 * it.
	 */
	boolean busy = false;

	/**
	 * Spot size chosen by the size buttons (4, 6, 8, 10 or 12); 8 matches the third button, which
	 * is selected by default.
	 */
	int spotDegree = 8;

	String currentBlusher = "Blusher0";

	private boolean firstLoad = true;

	private int[] blusherDrawables = { R.drawable.blusher13, R.drawable.blusher14, R.drawable.blusher15,
			R.drawable.blusher16, R.drawable.blusher17, R.drawable.blusher18, R.drawable.blusher19,
			R.drawable.blusher20, R.drawable.blusher01, R.drawable.blusher02, R.drawable.blusher03,
			R.drawable.blusher04, R.drawable.blusher05, R.drawable.blusher06, R.drawable.blusher07,
			R.drawable.blusher08, R.drawable.blusher09, R.drawable.blusher10, R.drawable.blusher11,
			R.drawable.blusher12 };

	/**
	 * Spot history for undo and redo, each entry {degree, x, y}. Entries from spotHistoryIndex
	 * onward are undone ones that redo can reapply.
	 */
	private List<int[]> spotPoints = new ArrayList<int[]>();
	/**
	 * Count of entries in spotPoints currently applied to levels; undo lowers it, while redo or a
	 * new tap raises it.
	 */
	private int spotHistoryIndex = 0;
	/**
	 * True while the spot tab is open; reset and show use it to turn spot touch on the makeup view
	 * off and back on.
	 */
	private boolean spotMode;

	/**
	 * When true, the next opening of the blusher tab sets up its state again; onReset sets it back
	 * to true.
	 */
	private boolean pendingInit = true;

	public FaceAdjustPanel(MakeUpActivity activity) {
		this.activity = activity;
	}

	/**
	 * Blusher item whose strength the seek bar edits; when null, applyAdjustment on the blusher
	 * tab starts no render.
	 */
	View selectedBlusherView;

	@Override
	protected void initViews() {
		faceLayout = activity.findViewById(R.id.adjust_face_layout);

		skinTab = activity.findViewById(R.id.btnAdjustSkin);
		spotTab = activity.findViewById(R.id.btnAdjustSpot);
		blusherTab = activity.findViewById(R.id.btnAdjustBlusher);
		setTabClickListeners(skinTab, spotTab, blusherTab);

		tabViews.add(skinTab);
		tabViews.add(spotTab);
		tabViews.add(blusherTab);

		blusherScrollList = activity.findViewById(R.id.adjust_blusher_scroll_List);
		skinDegreeList = activity.findViewById(R.id.adjust_skin_degree_list);
		skinDegreeList.setOnTouchListener(new SkinTouchBlocker(this));

		spotDegreeList = activity.findViewById(R.id.adjust_spot_degree_list);
		// Same id as blusherScrollList, so both fields end up on the same view.
		blusherScrollView = activity.findViewById(R.id.adjust_blusher_scroll_List);
		blusherAdjustLayout = activity.findViewById(R.id.adjust_blusher_linearlayout);
		blusherNoneBtn = activity.findViewById(R.id.adjust_blusher_none);
		blusherNoneBtn.setOnClickListener(this);

		// Each tab keeps its panel as its tag, so a click or reset reaches the panel without
		// another lookup.
		skinTab.setTag(skinDegreeList);
		spotTab.setTag(spotDegreeList);
		blusherTab.setTag(blusherAdjustLayout);

		// initSpotViews also builds the blusher list, so it needs blusherScrollView to be found
		// first.
		initSpotViews();
		skinDegreeList.setVisibility(View.VISIBLE);

		prefs = activity.getSharedPreferences(guidePrefName, Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		guideSpotImage = activity.findViewById(R.id.guide_spot);

		// The skin tab starts selected and disabled, so clicking it again does nothing until
		// resetTabs enables it.
		skinTab.setSelected(true);
		skinTab.setEnabled(false);

	}

	private void setTabClickListeners(View... tabs) {
		for (View tab : tabs) {
			tab.setOnClickListener(this);
		}
	}

	/**
	 * Returns makeupDir plus "Skin" and the level: level 12 gives ".../Skin12". If the skin tab is
	 * not selected, only the directory with a trailing separator comes back.
	 */
	private String buildSkinPath(int position) {
		StringBuilder styleName = new StringBuilder(MakeUpActivity.makeupDir + File.separator);
		if (skinTab.isSelected()) {
			styleName.append("Skin");
			styleName.append(position);
		}
		return styleName.toString();
	}

	/**
	 * Starts a render of the Spot effect with the current levels, unless a render is already
	 * running.
	 */
	private void applySpotStyle() {
		StringBuilder path = new StringBuilder(MakeUpActivity.makeupDir + File.separator);
		path.append("Spot");
		if (!busy) {
			busy = true;
			applyEffect(path.toString());
		}
	}

	/**
	 * Undo. Copies levels into an array three entries shorter, skipping the three entries at
	 * currentIndex, then lowers the count kept in entry 11. Undo is disabled once no applied spots
	 * remain, and redo is enabled.
	 */
	private void undoSpotPoint() {
		int spotCountIndex = FaceDataUtil.indexOfSection(11, levels);
		int[] newLevels = new int[levels.length - 3];
		int currentIndex = spotCountIndex + newLevels[11] * 3;
		for (int i = 0; i < currentIndex; i++) {
			newLevels[i] = levels[i];
		}
		for (int i = currentIndex; i < levels.length - 3; i++) {
			newLevels[i] = levels[i + 3];
		}
		newLevels[11] = newLevels[11] - 1;

		spotHistoryIndex--;
		if (spotHistoryIndex == 0) {
			spotCancelBtn.setEnabled(false);
		}
		spotBackBtn.setEnabled(true);
		levels = newLevels;
	}

	/**
	 * Hides the spot guide if it is on screen and drops any pending message 18, which canUndo
	 * schedules.
	 */
	private void hideGuide() {
		if (guideSpotImage != null && guideSpotImage.isShown()) {
			guideSpotImage.setVisibility(View.GONE);
			handler.removeMessages(18);
		}
	}

	// Each spot takes three entries in the levels array: x, y and its size.
	private void insertSpotPoint(int degree, int x, int y) {
		// The new array is three entries longer: entries before currentIndex are copied as they
		// are, the new triple goes at currentIndex, and the rest shifts up by three.
		int spotCountIndex = FaceDataUtil.indexOfSection(11, levels);
		int[] newLevels = new int[levels.length + 3];
		int currentIndex = spotCountIndex + newLevels[11] * 3;
		for (int i = 0; i < currentIndex; i++) {
			newLevels[i] = levels[i];
		}
		newLevels[currentIndex] = x;
		newLevels[currentIndex + 1] = y;
		// The size is stored after conversion by BitmapScaler.toPixels, not as the raw degree.
		newLevels[currentIndex + 2] = BitmapScaler.toPixels(activity.getApplicationContext(), degree);

		for (int i = currentIndex; i < levels.length; i++) {
			newLevels[i + 3] = levels[i];
		}
		// Entry 11 holds the spot count. It is raised after the copy, so the copied value is the
		// one that gets incremented.
		newLevels[11] = newLevels[11] + 1;
		spotHistoryIndex++;
		spotCancelBtn.setEnabled(true);
		// Redo is disabled once the applied count reaches the history size, for example when the
		// third of three recorded spots is reapplied.
		if (spotPoints.size() == spotHistoryIndex) {
			spotBackBtn.setEnabled(false);
		}
		levels = newLevels;
	}

	/**
	 * -1 means no scroll is needed; scrollToBlusher puts it back to -1 after each use.
	 */
	int scrollTarget = -1;

	/**
	 * Scrolls the blusher list so the selected item is not left at an edge. The position comes
	 * from the last one or two characters of the tag: ".../Blusher12" gives 2 + 1 * 10 = 12, while
	 * for ".../Blusher7" the second parse fails on 'r' and 7 is kept.
	 */
	void scrollToBlusher(View selected, String tag) {
		int position = Integer.parseInt(tag.substring(tag.length() - 1));
		try {
			position += (Integer.parseInt(tag.substring(tag.length() - 2, tag.length() - 1)) * 10);
		} catch (NumberFormatException e) {

		}
		f.a(activity, "blusher" + position);
		// Room taken by the none button at the left, counting its left offset on both sides.
		int noneWidth = blusherNoneBtn.getWidth() + blusherNoneBtn.getLeft() * 2;
		// The first items are already in view, so the list goes back to the start; the last item
		// scrolls the list to its far end.
		if (position <= 2) {
			scrollTarget = 0;
		} else if (position >= (blusherListLayout.getChildCount() - 1)) {
			scrollTarget = blusherListLayout.getWidth() - activity.getScreenSize().x + noneWidth;
		} else {
			int childWidth = selected.getWidth();
			int[] location = new int[2];
			int width = activity.getScreenSize().x;
			selected.getLocationOnScreen(location);
			// Free space left and right of the item on screen, minus the none button's room.
			int leftBlankWidth = location[0] - noneWidth;
			int rightBlankWidth = width - (leftBlankWidth + childWidth) - noneWidth;
			int left = blusherListLayout.getChildAt(0).getLeft();
			// With too little space on the left, the list scrolls by position - 2 item slots:
			// items 100 wide with a 20 margin at position 5 give 3 * 120 = 360. With too little on
			// the right, it scrolls toward the end. Otherwise scrollTarget stays -1 and nothing
			// scrolls.
			if (leftBlankWidth < childWidth + left) {
				scrollTarget = (position - 2) * (childWidth + left);
			} else if (rightBlankWidth < childWidth + left) {
				scrollTarget = blusherListLayout.getWidth()
						- (blusherListLayout.getChildCount() - position - 1) * (childWidth + left) + left - width
						+ noneWidth;
			}
		}
		if (scrollTarget != -1) {
			activity.smoothScrollTheme(scrollTarget, blusherScrollView);
		}
		scrollTarget = -1;
	}

	/**
	 * Renders the current seek value. inPointMode is false for live previews during a drag, which
	 * are dropped while busy, and true on release, which always runs so the final value is
	 * rendered. The blusher tab also stores the value on the selected item and in the activity;
	 * the skin tab renders the matching Skin level.
	 */
	private void applyAdjustment(SeekBar seekBar, boolean inPointMode) {
		if (busy && !inPointMode) {
			return;
		}
		busy = true;
		// Becomes the new base for the 10% step check in onProgressChanged.
		lastSeekProgress = seekBar.getProgress();
		if (blusherTab.isSelected()) {
			if (selectedBlusherView != null) {
				// Kept on the item so its strength can be recalled; -1 in this tag means no
				// strength is recorded.
				selectedBlusherView.setTag(R.id.blusher_sb_record, seekBar.getProgress());
				activity.setBlusherStrength(seekBar.getProgress());
				runEffectTask(currentBlusher, inPointMode);
			} else {
				// No blusher is chosen, so no render starts to clear the flag.
				busy = false;
			}
		} else if (skinTab.isSelected()) {
			runEffectTask(buildSkinPath(seekBar.getProgress()), inPointMode);
		}
	}

	CompoundButton.OnCheckedChangeListener spotCheckListener = new BlusherCheckedListener(this);

	/**
	 * Finds the seek bars, the spot size buttons and the undo and redo buttons, routes their
	 * events to this panel, then builds the blusher list.
	 */
	private void initSpotViews() {
		skinSeekBar = activity.findViewById(R.id.beauty_skin_sb);
		skinDegreeText = activity.findViewById(R.id.skin_degree);

		blusherSeekBarLayout = activity.findViewById(R.id.blusher_adjust_seekbar_layout);
		blusherSeekBarLayout.setOnTouchListener(new BlusherTouchBlocker(this));

		blusherSeekBar = blusherSeekBarLayout.findViewById(R.id.blusher_adjust_seekbar);
		blusherDegreeText = blusherSeekBarLayout.findViewById(R.id.blusher_degree);

		skinSeekBar.setVerticalListener(this);
		blusherSeekBar.setVerticalListener(this);

		manualControl = activity.findViewById(R.id.manual_control);
		spotCheckBox = activity.findViewById(R.id.cb_spot);
		spotDegree1Btn = activity.findViewById(R.id.adjust_spot_degree1_btn);
		spotDegree2Btn = activity.findViewById(R.id.adjust_spot_degree2_btn);
		spotDegree3Btn = activity.findViewById(R.id.adjust_spot_degree3_btn);
		spotDegree4Btn = activity.findViewById(R.id.adjust_spot_degree4_btn);
		spotDegree5Btn = activity.findViewById(R.id.adjust_spot_degree5_btn);
		spotCancelBtn = activity.findViewById(R.id.spot_cancel);
		spotBackBtn = activity.findViewById(R.id.spot_back);

		setTabClickListeners(spotDegree1Btn, spotDegree2Btn, spotDegree3Btn, spotDegree4Btn, spotDegree5Btn,
				spotCancelBtn, spotBackBtn);

		// Listed so that deselectSpotDegrees and clearSpotState can clear every size button at
		// once.
		spotDegreeViews.add(spotDegree1Btn);
		spotDegreeViews.add(spotDegree2Btn);
		spotDegreeViews.add(spotDegree3Btn);
		spotDegreeViews.add(spotDegree4Btn);
		spotDegreeViews.add(spotDegree5Btn);

		spotCheckBox.setOnCheckedChangeListener(spotCheckListener);
		initBlusherList();

	}

	private View.OnClickListener blusherClickListener = new BlusherItemListener(this);

	/**
	 * Adds one ImageView per drawable, in array order. Each item's tag is the effect path
	 * ".../Blusher" plus its 1-based index, so index 0 gets Blusher1, and its strength record
	 * starts at -1.
	 */
	private void initBlusherList() {
		blusherListLayout = blusherScrollView.findViewById(R.id.list_blushers);
		String path = MakeUpActivity.makeupDir + File.separator;

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = activity.dpToPx(10);
		params.topMargin = activity.dpToPx(5);
		params.bottomMargin = activity.dpToPx(5);
		for (int i = 0; i < blusherDrawables.length; i++) {
			ImageView blusher = new ImageView(activity);
			blusher.setBackgroundResource(blusherDrawables[i]);
			blusher.setTag(new StringBuilder(path).append("Blusher").append(i + 1).toString());
			blusher.setOnClickListener(blusherClickListener);
			blusher.setTag(R.id.blusher_sb_record, -1);
			blusherListLayout.addView(blusher, params);
		}
	}

	@Override
	public void reset() {
		super.reset();
		faceLayout.setVisibility(View.GONE);
		if (spotMode) {
			activity.getMakeupView().setSpotTouchEnabled(false);
		}
		hideSpotControls();
	}

	@Override
	public void onPreviewProgress(int progress) {

	}

	@Override
	public void onSpotPointUp(int x, int y) {
		Log.e("faceadjust_spot_former", "spotPointUp");
		// Taps less than 500 ms apart are ignored, so one tap does not add two spots. A tap while a
		// render runs is ignored too, as undo and redo are, so levels and history stay in step.
		if (busy || CapabilityChecker.isFastClick(500L)) {
			return;
		}
		int degree = getSpotDegree();
		// Drops the undone tail of the history before adding the new tap. The index shifts by the
		// count already removed: with 5 entries and spotHistoryIndex 2, i = 2, 3 and 4 each remove
		// index 2, leaving entries 0 and 1.
		int len = spotPoints.size();
		for (int i = 0; i < len; i++) {
			if (i >= spotHistoryIndex) {
				spotPoints.remove(i - (len - spotPoints.size()));
			}
		}
		// Stored as {degree, x, y}, the order in which redo passes it back to insertSpotPoint.
		spotPoints.add(new int[] { degree, x, y });
		insertSpotPoint(degree, x, y);
		applySpotStyle();
	}

	@Override
	public void setBitmapAndLevels(Bitmap bitmap, int[] levels) {
		super.setBitmapAndLevels(bitmap, levels);
		busy = false;
		activity.handler.sendEmptyMessage(9);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Starting a drag arms live preview from the current value.
		lastSeekProgress = seekBar.getProgress();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress) {

		// Blusher shows the raw progress as a percent, while skin scales it by max: 15 of max 20
		// gives 75%.
		if (seekBar.getId() == R.id.blusher_adjust_seekbar) {
			blusherDegreeText.setText(progress + "%");
		}
		if (seekBar.getId() == R.id.beauty_skin_sb) {
			final String degree = (int) (seekBar.getProgress() * 1.0 / seekBar.getMax() * 100) + "%";
			skinDegreeText.setText(degree);
		}
		// Live preview runs only on capable devices, only during a drag, and only after the value
		// moves at least 10% of max from the last render. With max 20, a move of 2 renders and a
		// move of 1 does not.
		if (CapabilityChecker.supportsLivePreview()) {
			if (lastSeekProgress >= 0
					&& (int) (Math.abs(progress - lastSeekProgress) * 1.0 / seekBar.getMax() * 100) >= 10) {
				applyAdjustment(seekBar, false);
			}
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The release always renders the final value; the -1 then keeps progress changes outside a
		// drag from rendering.
		applyAdjustment(seekBar, true);
		lastSeekProgress = -1;
	}

	@Override
	public void show() {
		// Shows the panel and sets up the skin tab. If the spot tab was open, it brings back spot
		// touch and the spot controls.
		super.show();
		faceLayout.setVisibility(View.VISIBLE);
		initSkinTab();
		if (spotMode) {
			activity.getMakeupView().setSpotTouchEnabled(true);
			manualControl.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean recycle() {
		// A visible spot guide is hidden and true is returned without going on to the base
		// recycle.
		activity.hideCompareGuide();

		if (guideSpotImage.isShown()) {
			guideSpotImage.setVisibility(View.GONE);
			return true;
		} else
			return super.recycle();
	}

	@Override
	public void onReset() {
		// Returns every tab and the spot history to their start state and reselects skin. Blusher
		// is marked to be set up again, and this panel's saved entries are removed.
		resetTabs();
		resetSpotState();
		if (skinTab != null) {
			skinTab.setSelected(true);
			skinDegreeList.setVisibility(View.VISIBLE);
		}
		pendingInit = true;
		removeFaceEntries();
	}

	private void removeFaceEntries() {
		activity.removeSavedEntry("blusher", true);
		activity.removeSavedEntry("face_skin", false);
		activity.removeSavedEntry("face_spot", false);
		activity.removeSavedEntry("face_blusher", false);
		activity.removeSavedEntry("face_black_eye", false);
	}

	private void resetTabs() {
		if (tabViews != null) {
			// Enables and deselects every tab and hides the panel held in its tag; for the blusher
			// panel, the strength bar is hidden too.
			for (View button : tabViews) {
				button.setEnabled(true);
				button.setSelected(false);
				View panel = (View) button.getTag();
				panel.setVisibility(View.GONE);
				if (panel.getId() == R.id.adjust_blusher_linearlayout) {
					blusherSeekBarLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	private void resetSpotState() {
		clearSpotState();
		clearBlusherImages();
	}

	private void clearSpotState() {
		// Selects the third size button, empties the history and disables undo and redo. The null
		// checks cover calls made before initSpotViews has found the views.
		if (spotDegreeViews != null && spotDegreeViews.size() > 0) {
			for (View button : spotDegreeViews) {
				button.setSelected(false);
			}
			spotDegree3Btn.setSelected(true);
		}
		spotPoints = new ArrayList<int[]>();
		spotHistoryIndex = 0;
		if (spotBackBtn != null) {
			spotBackBtn.setEnabled(false);
			spotCancelBtn.setEnabled(false);
			manualControl.setVisibility(View.GONE);
		}
		spotMode = false;
	}

	final void clearBlusherImages() {
		// Removes the foreground image from each blusher item and enables it again.
		if (blusherListLayout != null) {
			for (int i = 0; i < blusherListLayout.getChildCount(); i++) {
				((ImageView) blusherListLayout.getChildAt(i)).setImageBitmap(null);
				blusherListLayout.getChildAt(i).setEnabled(true);
			}
		}
	}

	private void deselectSpotDegrees() {
		if (spotDegreeViews != null && spotDegreeViews.size() > 0) {
			for (View button : spotDegreeViews) {
				button.setSelected(false);
			}
		}
	}

	private int getSpotDegree() {
		return spotDegree;
	}

	void setNoneButtonState(boolean enabled) {
		// false disables the none button and shows the selected mark on it, meaning no blusher is
		// applied; true enables it and clears the mark.
		if (enabled) {
			blusherNoneBtn.setEnabled(true);
			blusherNoneBtn.setImageBitmap(null);
		} else {
			blusherNoneBtn.setEnabled(false);
			blusherNoneBtn.setImageResource(R.drawable.adjust_item_selected);
		}
	}

	@Override
	public boolean commit() {
		// Hides both guides before handing over to the base commit.
		activity.hideCompareGuide();
		hideGuide();
		return super.commit();
	}

	@Override
	public boolean canUndo() {
		// A visible spot guide is hidden instead, message 18 is posted after 4000 ms, and true is
		// returned without asking the base.
		if (guideSpotImage.isShown()) {
			guideSpotImage.setVisibility(View.GONE);
			handler.sendEmptyMessageDelayed(18, 4000);
			return true;
		} else
			return super.canUndo();
	}

	@Override
	public boolean isBusy() {
		return busy;
	}

	public boolean isSpotSelected() {
		return spotTab.isSelected();
	}

	private void initSkinTab() {
		// With no earlier levels: selects skin, sets and renders the default level, resets the
		// spot size to the third button (8) and shows the compare guide.
		if (activity.getLastLevels() == null) {
			busy = true;
			resetTabs();
			skinTab.setSelected(true);
			// Maps the skin default to a seek level, capped at 20. Example: 60 / 5 + 3 = 15, and 90
			// gives 21, which is then capped to 20.
			int level = activity.getSkinDefault() / 5 + 3;
			level = level <= 20 ? level : 20;
			skinSeekBar.setProgress(level);
			applyEffect(MakeUpActivity.makeupDir + File.separator + "Skin" + skinSeekBar.getProgress());
			skinDegreeList.setVisibility(View.VISIBLE);
			deselectSpotDegrees();
			spotDegree3Btn.setSelected(true);
			spotDegree = 8;
			firstLoad = false;
			activity.showCompareGuide();
		} else {
			int value = EyeValues.getValue(activity, 0);
			// The stored skin value is used only when earlier levels exist, the first one is
			// non-zero, and the stored value differs from the skin default. Otherwise the
			// default level is applied again.
			if ((activity.getLastLevels()[0] == 0 || value == activity
					.getSkinDefault())) {
				busy = true;
				resetTabs();
				skinTab.setSelected(true);
				int level = activity.getSkinDefault() / 5 + 3;
				level = level <= 20 ? level : 20;
				skinSeekBar.setProgress(level);
				applyEffect(MakeUpActivity.makeupDir + File.separator + "Skin" + skinSeekBar.getProgress());
				skinDegreeList.setVisibility(View.VISIBLE);
				deselectSpotDegrees();
				spotDegree3Btn.setSelected(true);
				spotDegree = 8;
				firstLoad = false;
				activity.showCompareGuide();
			} else {
				// Restores the stored value without rendering it: a value of 60 gives level 12.
				skinSeekBar.setProgress(value / 5);
			}
		}
	}

	public void hideSpotControls() {
		if (manualControl != null) {
			manualControl.setVisibility(View.GONE);
		}

	}

	public void clearBlusherTags() {
		if (blusherListLayout != null) {
			for (int i = 0; i < blusherListLayout.getChildCount(); i++) {
				blusherListLayout.getChildAt(i).setTag(R.id.blusher_sb_record, -1);
			}
		}
	}

	public void applyMatchingAdjust(int[] array, String[] tags, int id) {
		// Finds id in array and, on the first match only, passes the tag at the same index to the
		// activity's saved entries. Null arrays or no match do nothing.
		if (array == null || tags == null) {
			return;
		}
		for (int i = 0; i < array.length; i++) {
			if (array[i] == id) {
				f.a(activity, tags[i]);
				activity.addSavedEntry(null, tags[i], false);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnAdjustSkin:
		case R.id.btnAdjustSpot:
		case R.id.btnAdjustBlusher:
			activity.hideCompareGuide();
			// Puts the panel's current bitmap back as the preview before the tabs switch.
			setPreviewBitmap(bitmap);
			resetTabs();
			v.setSelected(true);
			// Disabled so that a second click on the open tab is ignored.
			v.setEnabled(false);
			((View) v.getTag()).setVisibility(View.VISIBLE);
			hideGuide();
			if (v.getId() == R.id.btnAdjustSpot) {
				manualControl.setVisibility(View.VISIBLE);
			} else {
				manualControl.setVisibility(View.GONE);
			}
			applyMatchingAdjust(new int[] { R.id.btnAdjustSkin, R.id.btnAdjustSpot, R.id.btnAdjustBlusher }, new String[] { "face_skin",
					"face_spot", "face_blusher" }, v.getId());
			if (v.getId() == R.id.btnAdjustSpot) {
				// The guide appears only the first time; commit writes the flag to the preferences
				// file at once.
				if (prefs.getBoolean(guidePrefName, true)) {
					guideSpotImage.setVisibility(View.VISIBLE);
					prefsEditor.putBoolean(guidePrefName, false);
					prefsEditor.commit();
				}
				activity.getMakeupView().setSpotMode(true, spotDegree);
				spotMode = true;
			} else {
				activity.getMakeupView().setSpotMode(false, spotDegree);
				spotMode = false;
			}

			if (v.getId() == R.id.btnAdjustBlusher) {
				onBlusherTabSelected();
			}

			break;
		// Each size button selects only itself and passes its size to the makeup view: 4, 6, 8, 10
		// or 12.
		case R.id.adjust_spot_degree1_btn:
			deselectSpotDegrees();
			v.setSelected(true);
			spotDegree = 4;
			activity.getMakeupView().setSpotMode(true, spotDegree);
			hideGuide();
			break;
		case R.id.adjust_spot_degree2_btn:
			deselectSpotDegrees();
			v.setSelected(true);
			spotDegree = 6;
			activity.getMakeupView().setSpotMode(true, spotDegree);
			hideGuide();
			break;
		case R.id.adjust_spot_degree3_btn:
			deselectSpotDegrees();
			v.setSelected(true);
			spotDegree = 8;
			activity.getMakeupView().setSpotMode(true, spotDegree);
			hideGuide();
			break;
		case R.id.adjust_spot_degree4_btn:
			deselectSpotDegrees();
			v.setSelected(true);
			spotDegree = 10;
			activity.getMakeupView().setSpotMode(true, spotDegree);
			hideGuide();
			break;
		case R.id.adjust_spot_degree5_btn:
			deselectSpotDegrees();
			v.setSelected(true);
			spotDegree = 12;
			activity.getMakeupView().setSpotMode(true, spotDegree);
			hideGuide();
			break;
		case R.id.adjust_blusher_none:
			setNoneButtonState(false);
			// Blusher0 is applied and all item marks are cleared, so no item shows as chosen.
			String path = MakeUpActivity.makeupDir + File.separator + "Blusher0";
			clearBlusherImages();
			applyEffect(path);
			if (blusherSeekBarLayout.isShown()) {
				blusherSeekBarLayout.setVisibility(View.GONE);
			}
			hideGuide();
			break;

		case R.id.spot_cancel:
			int historySize = spotPoints.size();
			// Undo runs only when a history exists, nothing is rendering, and at least one spot is
			// applied.
			if (historySize >= 1 && !busy) {
				if (spotHistoryIndex != 0) {
					undoSpotPoint();
					applySpotStyle();
				}
			}
			break;
		case R.id.spot_back:
			historySize = spotPoints.size();
			if (spotHistoryIndex < historySize && !busy) {
				// Redo reapplies the next undone entry from the history.
				int[] point = spotPoints.get(spotHistoryIndex);
				insertSpotPoint(point[0], point[1], point[2]);
				applySpotStyle();
			}
			break;
		default:
			break;
		}
	}

	private final Handler handler = new HideTipHandler(this);

	private void onBlusherTabSelected() {
		blusherNoneBtn.setVisibility(View.VISIBLE);
		blusherAdjustLayout.setVisibility(View.VISIBLE);
		// A disabled none button means "no blusher", so the strength bar stays hidden.
		blusherSeekBarLayout.setVisibility(blusherNoneBtn.isEnabled() ? View.VISIBLE : View.GONE);
		// Runs only once after each reset. When makeup is done and there are no earlier levels,
		// blusher starts at "none". Otherwise the preset is loaded and the bar is restored.
		if (activity.isMakeupDone() && activity.getLastLevels() == null) {
			if (pendingInit) {
				setNoneButtonState(false);
				blusherSeekBarLayout.setVisibility(View.GONE);
				clearBlusherImages();
				pendingInit = false;
			}
		} else {
			if (pendingInit) {
				blusherSeekBarLayout.setVisibility(View.VISIBLE);
				loadBlusherPreset();
				refreshBlusherSeekBar();
				pendingInit = false;
			}

		}
	}

	private void refreshBlusherSeekBar() {
		// Reads the saved value through EyeValues.getValueAt and shows it both on the bar and as a
		// percent.
		int point = EyeValues.getValueAt(activity, 9, 11);
		blusherSeekBar.setProgress(point);
		blusherDegreeText.setText(point + "%");
	}

	private void loadBlusherPreset() {
		// Loads the "Blusher" effect; BlusherSelectCallback receives the result.
		applyEffectWithCallback("Blusher", new BlusherSelectCallback(this));
	}

}
