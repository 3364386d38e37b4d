/*
 * Controls the lips and teeth adjustments of the makeup screen. initViews finds the views, links
 * each tab button to its layout through the view tag, and builds one tappable image per lips
 * colour. show then restores the saved state through refreshState. Colour taps and slider moves
 * run the effect behind a busy flag, which setBitmapAndLevels clears when a result arrives.
 */
package com.brarara.gallery3d.makeup.adjust;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brarara.gallery3d.makeup.MakeUpActivity;
import com.brarara.gallery3d.makeup.ui.SeekBarListener;
import com.brarara.gallery3d.makeup.ui.VerticalSeekBar;
import com.geangyun.beautifulcamera.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LipsPanel extends BaseEffectController implements
		View.OnClickListener {

	/**
	 * Progress where the current drag started, or -1 between drags. Because it is static, every
	 * instance shares it. LipsSeekBarListener measures mid-drag changes against it.
	 */
	static int lastProgress = -1;
	String selectedTag = "Lips0";
	View selectedView;
	boolean lipsSelected = false;
	LinearLayout lipsColorList, lipsSeekBarLayout;
	private LinearLayout lipsLayout;
	ImageButton noneLipsButton;
	TextView lipsDegreeText;
	private VerticalSeekBar lipsSeekBar;
	/**
	 * Background images in list order. Item i is tagged prefix + "Lips" + (i + 1), so the first
	 * drawable gets the number 1.
	 */
	private int[] lipsImages = { R.drawable.lips14, R.drawable.lips15,
			R.drawable.lips16, R.drawable.lips17, R.drawable.lips18,
			R.drawable.lips01, R.drawable.lips02, R.drawable.lips03,
			R.drawable.lips04, R.drawable.lips05, R.drawable.lips06,
			R.drawable.lips07, R.drawable.lips08, R.drawable.lips09,
			R.drawable.lips10, R.drawable.lips11, R.drawable.lips12,
			R.drawable.lips13 };
	/**
	 * Set before each effect run and cleared in setBitmapAndLevels, so taps and mid-drag moves are
	 * dropped while a result is pending.
	 */
	private boolean busy = false;
	private View lipsButton, teethButton, mouthLayout;
	private String dirPath;
	private LinearLayout teethLayout;

	private boolean teethInitialized = true;
	View.OnClickListener clickListener = new LipsClickListener(this);

	private SeekBarListener seekBarListener = new LipsSeekBarListener(this);
	private VerticalSeekBar teethSeekBar;
	private List buttonList;
	private HorizontalScrollView lipsScrollView;
	/**
	 * Decides whether refreshState selects the lips tab and shows its slider on the saved-state
	 * path. onReset sets it to true, and nothing else here changes it.
	 */
	private boolean showAdjustControls = true;
	TextView teethDegreeText;
	
	public LipsPanel(MakeUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void reset() {
		super.reset();
		mouthLayout.setVisibility(View.GONE);
	}

	@Override
	public void setBitmapAndLevels(Bitmap bitmap, int[] levels) {
		super.setBitmapAndLevels(bitmap, levels);
		// The result has arrived, so taps and drags are accepted again. Message 9 is then sent to
		// the activity handler.
		busy = false;
		activity.handler.sendEmptyMessage(9);
	}

	@Override
	public boolean isBusy() {
		return busy;
	}

	/**
	 * A call with needReset true (the end of a drag) always runs. A mid-drag call is dropped while
	 * an earlier run is pending. The lips slider stores its progress on the selected colour view,
	 * so selecting that colour again restores the value. The teeth slider builds its path from the
	 * progress, for example Teeth50 at 50.
	 */
	void onSeekChanged(SeekBar seekBar, boolean needReset) {
		if (busy && !needReset)
			return;
		busy = true;
		lastProgress = seekBar.getProgress();
		switch (seekBar.getId()) {
		case R.id.adjust_lips_seekbar:
			if (selectedView != null) {
				selectedView.setTag(R.id.lips_sb_record, "" + seekBar.getProgress());
			}
			activity.setLipsStrength(seekBar.getProgress());
			runEffectTask(selectedTag, needReset);
			break;
		case R.id.adjust_teeth_seekbar:
			runEffectTask(dirPath + "Teeth" + seekBar.getProgress(), needReset);
			break;
		}
	}

	/**
	 * true means a colour is in effect, and the none button is tappable and blank. false shows
	 * none itself as selected and disables it.
	 */
	void setNoneButtonEnabled(boolean enabled) {
		if (enabled) {
			noneLipsButton.setEnabled(true);
			noneLipsButton.setImageBitmap(null);
		} else {
			noneLipsButton.setEnabled(false);
			noneLipsButton.setImageResource(R.drawable.adjust_item_selected);
		}
	}

	private void refreshState() {
		// A commit keeps the tabs as they were, so the teeth tab is cleared before lips is chosen.
		clearButtonSelection();
		// With makeup done and no saved levels, the list is shown with nothing selected.
		// Otherwise the saved selection and strength are loaded.
		if (activity.isMakeupDone() && activity.getLastLevels() == null) {
			setNoneButtonEnabled(false);
			lipsButton.setSelected(true);
			lipsButton.setEnabled(false);
			lipsLayout.setVisibility(View.VISIBLE);
			lipsSeekBarLayout.setVisibility(View.GONE);
			clearColorSelection();
		} else {
			if (showAdjustControls) {
				lipsButton.setSelected(true);
				lipsButton.setEnabled(false);
				lipsLayout.setVisibility(View.VISIBLE);
				lipsSeekBarLayout.setVisibility(View.VISIBLE);
			}
			loadLips();
			updateDegree();
		}
	}

	/**
	 * Puts the lips strength read from EyeValues on both the slider and its percent label.
	 */
	private void updateDegree() {
		int strength = EyeValues.getValueAt(activity, 10, 4);
		lipsSeekBar.setProgress(strength);
		lipsDegreeText.setText(strength + "%");
	}

	/**
	 * Asks the base controller to load the saved Lips entry. LipsSelectCallback then marks the
	 * matching colour or clears the list.
	 */
	private void loadLips() {
		applyEffectWithCallback("Lips", new LipsSelectCallback(this));
	}

	private void removeLipsEntries() {
		activity.removeSavedEntry("bright_teeth", false);
		activity.removeSavedEntry("bright_lips", false);
		activity.removeSavedEntry("tips", true);
	}

	final void clearColorSelection() {
		if (lipsColorList != null) {
			for (int i = 0; i < lipsColorList.getChildCount(); i++) {
				((ImageView) lipsColorList.getChildAt(i)).setImageBitmap(null);
				lipsColorList.getChildAt(i).setEnabled(true);
			}
		}
	}

	/**
	 * With no saved levels, only the first call acts: it sets the slider to half its max and
	 * applies that level, so a max of 100 gives Teeth50. Later calls do nothing. With saved levels
	 * and a non-zero value at index 14, or after the first call, the slider only moves to the
	 * EyeValues value and no effect is applied.
	 */
	final void initTeeth() {
		if (activity.getLastLevels() == null) {
			if (teethInitialized) {
				busy = true;
				teethSeekBar.setProgress(teethSeekBar.getMax() / 2);
				applyEffect(dirPath + "Teeth" + teethSeekBar.getProgress());
				teethInitialized = false;
			}
		} else {
			// A 0 at index 14 of the saved levels is treated like having no saved levels.
			if (teethInitialized && activity.getLastLevels()[14] == 0) {
				busy = true;
				teethSeekBar.setProgress(teethSeekBar.getMax() / 2);
				applyEffect(dirPath + "Teeth" + teethSeekBar.getProgress());
				teethInitialized = false;
			} else {
				int teethValue = EyeValues.getValue(activity, 14);
				teethSeekBar.setProgress(teethValue);
			}
		}
	}

	/**
	 * Puts both tabs back to unselected and enabled, and hides the layouts that each button holds
	 * in its tag. The lips slider is hidden together with its tab.
	 */
	final void clearButtonSelection() {
		if (buttonList != null) {
			for (Object obj : buttonList) {
				View view = (View) obj;
				view.setEnabled(true);
				view.setSelected(false);
				((View) view.getTag()).setVisibility(View.GONE);
				if (view.getId() == R.id.btnAdjustLips) {
					lipsSeekBarLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	protected void initViews() {
		// Ends with the separator, so appending "Teeth" plus the progress gives a path inside the
		// makeup directory.
		dirPath = MakeUpActivity.makeupDir + File.separator;
		buttonList = new ArrayList();
		mouthLayout = activity.findViewById(R.id.adjust_mouse_layout);
		lipsColorList = activity.findViewById(R.id.list_lips_colors);
		lipsLayout = activity.findViewById(R.id.lips_linearlayout);
		lipsSeekBarLayout = activity
				.findViewById(R.id.lips_adjust_seekbar_layout);
		// Both touch blockers return true for every touch, so touches on the slider area and the
		// teeth layout are consumed there.
		lipsSeekBarLayout.setOnTouchListener(new LipsTouchBlocker(this));
		noneLipsButton = activity.findViewById(R.id.none_lips_btn);
		teethLayout = activity.findViewById(R.id.teeth_linearlayout);
		teethLayout.setOnTouchListener(new TeethTouchBlocker(this));
		lipsDegreeText = activity.findViewById(R.id.lips_degree); 
		lipsScrollView = activity
				.findViewById(R.id.lips_scroll_List);
		teethSeekBar = activity.findViewById(R.id.adjust_teeth_seekbar);
		teethSeekBar.setVerticalListener(seekBarListener);
		teethDegreeText = activity.findViewById(R.id.teeth_degree);
		lipsButton = activity.findViewById(R.id.btnAdjustLips);
		teethButton = activity.findViewById(R.id.btnAdjustTeeth);
		lipsButton.setOnClickListener(clickListener);
		lipsButton.setTag(lipsLayout);
		teethButton.setOnClickListener(clickListener);
		teethButton.setTag(teethLayout);
		buttonList.add(lipsButton);
		buttonList.add(teethButton);
		noneLipsButton.setOnClickListener(new ResetLipsListener(this));

		lipsSeekBar = activity.findViewById(R.id.adjust_lips_seekbar);
		lipsSeekBar.setVerticalListener(seekBarListener);

		String prefix = MakeUpActivity.makeupDir + File.separator;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = activity.dpToPx(10);
		params.topMargin = activity.dpToPx(5);
		params.bottomMargin = activity.dpToPx(5);
		// Each colour starts with a recorded strength of -1, so its first tap uses the lips
		// default.
		for (int i = 0; i < lipsImages.length; i++) {
			ImageView imgView = new ImageView(activity);
			imgView.setBackgroundResource(lipsImages[i]);
			imgView.setTag(prefix + "Lips" + (i + 1));
			imgView.setOnClickListener(this);
			lipsColorList.addView(imgView, params);
			imgView.setTag(R.id.lips_sb_record, -1);
		}
	}

	@Override
	public void show() {
		super.show();
		mouthLayout.setVisibility(View.VISIBLE);
		refreshState();
	}

	@Override
	public boolean recycle() {
		return super.recycle();
	}

	@Override
	public void onReset() {
		// Clears both selections and re-arms the teeth setup, so the next teeth tab opens at the
		// default level again.
		clearColorSelection();
		clearButtonSelection();
		teethInitialized = true;
		showAdjustControls = true;
		removeLipsEntries();
	}

	/**
	 * Forgets every colour's remembered strength, so later taps fall back to the lips default.
	 */
	public void clearColorTags() {
		if (lipsColorList != null) {
			for (int i = 0; i < lipsColorList.getChildCount(); i++) {
				lipsColorList.getChildAt(i).setTag(R.id.lips_sb_record, -1);
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Taps are ignored while busy. The flag set here stays set until setBitmapAndLevels clears
		// it after applyEffect.
		if (busy)
			return;
		busy = true;
		String tag = (String) view.getTag();
		scrollToItem(view, tag);
		for (int i = 0; i < lipsColorList.getChildCount(); i++) {
			if (view == lipsColorList.getChildAt(i)) {
				((ImageView) view)
						.setImageResource(R.drawable.adjust_item_selected);
				view.setEnabled(false);
				lipsSelected = true;
			} else {
				((ImageView) lipsColorList.getChildAt(i)).setImageBitmap(null);
				lipsColorList.getChildAt(i).setEnabled(true);
			}
		}

		int progress = Integer.parseInt(view.getTag(R.id.lips_sb_record)
				.toString());
		if (progress != -1) {
			lipsDegreeText.setText(progress + "%");
			lipsSeekBar.setProgress(progress);
			activity.setLipsStrength(progress);
		} else {
			// With no remembered strength, the slider starts at activity.getLipsDefault().
			lipsSeekBar.setProgress(activity.getLipsDefault());
			activity.setLipsStrength(activity.getLipsDefault());
		}

		selectedView = view;
		selectedTag = tag;

		if (!lipsSeekBarLayout.isShown()) {
			lipsSeekBarLayout.setVisibility(View.VISIBLE);
		}
		applyEffect(tag);
		setNoneButtonEnabled(true);
	}

	void scrollToItem(View view, String tag) {
		// id stays 0 if the last character is not a digit. A single-digit suffix keeps its digit
		// when the second parse throws. A tag ending in Lips12 gives 2 + 10 * 1 = 12.
		int id = 0;
		try {
			id = Integer.parseInt(tag.substring(tag.length() - 1));
			id += 10 * Integer.parseInt(tag.substring(tag.length() - 2,
					tag.length() - 1));
		} catch (NumberFormatException e) {

		}
		com.umeng.a.f.a(activity, "tips" + id);
		activity.addSavedEntry("tips", "tips" + id, true);

		// The none button's width plus its left gap on both sides, which is left out of the space
		// the item must fit in.
		int margin = noneLipsButton.getWidth() + noneLipsButton.getLeft() * 2;

		int scrollTarget = -1;
		if (id <= 2) {
			scrollTarget = 0;
		} else if (id >= lipsColorList.getChildCount() - 1) {
			scrollTarget = margin + lipsColorList.getWidth() - activity.getScreenSize().x;
		} else {
			int itemWidth = view.getWidth();

			int[] location = new int[2];
			int screenWidth = activity.getScreenSize().x;
			view.getLocationOnScreen(location);
			int leftDist = (location[0] - margin);
			int rightDist = screenWidth - leftDist - itemWidth - margin;
			int offset = lipsColorList.getChildAt(0).getLeft();

			if (leftDist < itemWidth + offset) {
				// Example with itemWidth 60, offset 10 and id 5: the target is 3 * 70 = 210.
				scrollTarget = (id - 2) * (itemWidth + offset);
			} else if (rightDist < itemWidth + offset) {
				int itemsAfter = lipsColorList.getChildCount() - id - 1;
				// itemsAfter is the number of items to the right of this one. The list is scrolled
				// so they fit just inside the right edge.
				scrollTarget = lipsColorList.getWidth() - itemsAfter * (itemWidth + offset)
						+ offset - screenWidth + margin;
			}
		}

		if (scrollTarget != -1) {
			activity.smoothScrollTheme(scrollTarget, lipsScrollView);
		}
	}
}
