/*
 * Drives the eye-shadow choice panel: bind looks up the list, none button, vertical seek bar and
 * guide image, and must run before show, which builds one selectable item per shadow drawable and,
 * after a reset, asks the controller to apply the base shadow and report the current key. Item
 * taps go through ShadowItemSelectListener, strength drags through ShadowSeekBarListener, and the
 * none button through onClick. All helper classes share this panel's package-visible fields
 * (selectedView, selectedIndex, record, currentShadow) to know which item and slot the seek bar
 * edits. Apply requests are gated on the controller's busy flag.
 */
package com.brarara.gallery3d.makeup.effect.adjust;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarara.gallery3d.makeup.MakeUpActivity;
import com.brarara.gallery3d.makeup.adjust.EyeAdjustPanel;
import com.brarara.gallery3d.makeup.adjust.EyeValues;
import com.brarara.gallery3d.makeup.ui.ItemSelectListener;
import com.brarara.gallery3d.makeup.ui.SelectorImageView;
import com.brarara.gallery3d.makeup.ui.SeekBarListener;
import com.brarara.gallery3d.makeup.ui.VerticalSeekBar;
import com.geangyun.beautifulcamera.R;

import java.io.File;

public class ShadowAdjustPanel extends BaseAdjustPanel implements
		View.OnClickListener {

	/**
	 * One list item per drawable; addItemViews tags them "1" to "5" in this order, and each item
	 * offers three slots, so item n covers shadow numbers 3(n-1) to 3(n-1)+2.
	 */
	private int[] shadowDrawables = { R.drawable.shadow1, R.drawable.shadow2,
			R.drawable.shadow3, R.drawable.shadow4, R.drawable.eyeshadow02 };

	private ImageButton noneButton;
	private LinearLayout scrollContainer;
	private HorizontalScrollView scrollView;
	LinearLayout shadowList;
	LinearLayout seekBarLayout;
	VerticalSeekBar seekBar;
	TextView degreeText;

	/**
	 * last selected item in the item list
	 */
	View selectedView;
	/**
	 * Strength record attached to selectedView; seek bar commits write the current slot's value
	 * here.
	 */
	ShadowRecord record;
	/**
	 * Slot 0 to 2 inside the selected item; -1 before any selection, which ShadowRecord matches to
	 * no slot.
	 */
	int selectedIndex = -1;
	/**
	 * path of the current shadow effect
	 */
	String currentShadow = "Shadow";
	/**
	 * True until updateLayout has synced the selection with the controller once; reset sets it
	 * again.
	 */
	private boolean needsRefresh = true;
	/**
	 * guide image, shown only the first time the panel is shown
	 */
	ImageView guideView;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	/**
	 * Preference key; when absent, the guide has not been shown yet.
	 */
	public static String guideKey = "guide_shadow";

	/**
	 * Seek bar value when the current drag began, -1 outside a drag; static, so every panel
	 * instance shares it.
	 */
	static int lastProgress = -1;

	public ShadowAdjustPanel(MakeUpActivity activity, EyeAdjustPanel controller) {
		this.activity = activity;
		this.controller = controller;
	}

	/**
	 * only a simple shadow path builder
	 * 
	 * @param position
	 *            : the clicked position in list
	 * @param index
	 *            :0,1,2,which slot in current position
	 * @return shadow path
	 */
	String buildShadowPath(String position, int index) {
		// Maps item and slot to one flat shadow number, e.g. position "2" with index 1 gives
		// (2-1)*3+1 = 4, so the path ends in Shadow4; ShadowGuideCallback reverses this mapping. A
		// non-numeric position throws NumberFormatException.
		StringBuilder sb = new StringBuilder();
		sb.append(MakeUpActivity.makeupDir).append(File.separator);
		int number = Integer.parseInt(position);
		number = (number - 1) * 3 + index;
		sb.append("Shadow").append(number);
		return sb.toString();
	}

	/**
	 * logs the chosen shadow and scrolls the list so the item is visible
	 * 
	 * @param shadow
	 *            : tag or path ending with the shadow number
	 */
	void scrollToItem(View view, String shadow) {
		// Reads the last character as the units digit and, if the one before it is also a digit,
		// adds it as tens: "...Shadow12" gives 12, while "...Shadow4" fails on "w" and stays 4.
		int shadowId = Integer.parseInt(shadow.substring(shadow.length() - 1));
		try {
			shadowId += Integer.parseInt(shadow.substring(shadow.length() - 2,
					shadow.length() - 1)) * 10;
		} catch (NumberFormatException e) {

		}
		com.umeng.a.f.a(activity, "eyeShadow" + shadowId);
		// Records the choice under the eyeShadow key; onClick and reset remove it again.
		activity.addSavedEntry("eyeShadow", "eyeShadow" + shadowId, true);

		int shiftX = 0;
		// Horizontal space before the list, taken as the none button's width plus twice its left
		// offset.
		int marginValue = noneButton.getWidth() + noneButton.getLeft() * 2;
		// The first two items keep scroll offset 0, and the last items scroll to the far end (list
		// width minus screen width plus that margin).
		if (shadowId <= 2) {
			shiftX = 0;
		} else if (shadowId >= shadowList.getChildCount() - 1) {
			shiftX = shadowList.getWidth() - activity.getScreenSize().x
					+ marginValue;
		} else {
			int width = view.getWidth();
			int[] location = new int[2];
			int screenWidth = activity.getScreenSize().x;
			view.getLocationOnScreen(location);
			int startX = location[0] - marginValue;
			int endX = screenWidth - (startX + width) - marginValue;
			// Left edge of the first child, used as the gap before each item, so width + divider
			// is one item step.
			int divider = shadowList.getChildAt(0).getLeft();
			// Too close to the left edge: scroll the list (shadowId - 2) steps in, e.g. item 4
			// with 60px items and 10px gaps gives 140.
			if (startX < width + divider) {
				shiftX = (shadowId - 2) * (width + divider);
			} else if (endX < width + divider) {
				shiftX = shadowList.getWidth()
						- (shadowList.getChildCount() - shadowId - 1)
						* (width + divider) + divider
						- screenWidth + marginValue;
			} else {
				// Item visible with room on both sides: -1 means leave the scroll position alone.
				shiftX = -1;
			}
		}
		if (shiftX != -1) {
			activity.smoothScrollTheme(shiftX, scrollView);
		}
	}

	/**
	 * 
	 * @param enabled
	 *            whether the none button can be clicked
	 */
	final void setNoneButtonState(boolean enabled) {
		// Enabled means a shadow is chosen; disabled puts the selected overlay on the none button
		// itself, marking no shadow as the current choice.
		if (enabled) {
			noneButton.setEnabled(true);
			noneButton.setImageBitmap(null);
		} else {
			noneButton.setEnabled(false);
			noneButton.setImageResource(R.drawable.adjust_item_selected);
		}
	}

	private View.OnClickListener itemClickListener = new ShadowItemClickListener(
			this);

	private SeekBarListener seekBarListener = new ShadowSeekBarListener(this);

	private ItemSelectListener itemSelectListener = new ShadowItemSelectListener(
			this);

	/**
	 * fills the item list with one selectable view per shadow drawable
	 */
	private void addItemViews() {
		LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		itemParam.leftMargin = activity.dpToPx(10);
		itemParam.topMargin = activity.dpToPx(5);
		itemParam.bottomMargin = activity.dpToPx(5);
		for (int i = 0; i < shadowDrawables.length; i++) {
			SelectorImageView imageView = new SelectorImageView(activity);
			imageView.setBackgroundResource(shadowDrawables[i]);
			// Tag "1".."5" is the item number used by buildShadowPath and scrollToItem; each item
			// also gets its own ShadowRecord so per-slot strengths survive switching between
			// items.
			imageView.setTag(String.valueOf(i + 1));
			imageView.setSelectListener(itemSelectListener);
			ShadowRecord shadowRecord = new ShadowRecord(this);
			imageView.setTag(R.id.shadow_sb_record, shadowRecord);
			shadowList.addView(imageView, itemParam);
		}
	}

	private void updateLayout() {
		scrollContainer.setVisibility(View.VISIBLE);

		// The seek bar is only shown while a shadow is applied, which an enabled none button
		// signals.
		if (!noneButton.isEnabled()) {
			seekBarLayout.setVisibility(View.GONE);
		} else {
			seekBarLayout.setVisibility(View.VISIBLE);
		}
		if (needsRefresh) {
			// Without face data from the last makeup pass, shadow cannot be applied, so the panel
			// falls back to the none state.
			if (activity.isMakeupDone()) {
				if (activity.getLastLevels() == null) {// no face features
															// cannot process
															// shadow
					setNoneButtonState(false);
					seekBarLayout.setVisibility(View.GONE);
					clearSelection();
				} else {

					seekBarLayout.setVisibility(View.VISIBLE);
					// The controller applies the base shadow and ShadowGuideCallback selects
					// whichever key it reports.
					loadShadowList();
				}

			} else {
				seekBarLayout.setVisibility(View.VISIBLE);
				loadShadowList();
			}
			// Cleared so later shows keep the current selection instead of reloading it.
			needsRefresh = false;
		}
	}

	final void resetSeekBar() {
		// Reads the stored strength through EyeValues and mirrors it on the bar and the percentage
		// label.
		int strength = EyeValues.getValueAt(activity, 4, 9);
		seekBar.setProgress(strength);
		degreeText.setText(strength + "%");
	}

	private void loadShadowList() {
		controller.applyEffectWithCallback("Shadow", new ShadowGuideCallback(
				this));
	}

	private void removeShadowEntry() {
		activity.removeSavedEntry("eyeShadow", true);
	}

	/**
	 * clears the selected state of all item views
	 */
	final void clearSelection() {
		for (int i = 0; i < shadowList.getChildCount(); i++) {
			shadowList.getChildAt(i).setSelected(false);
		}
	}

	final void hideGuide() {
		if (guideView.isShown()) {
			guideView.setVisibility(View.GONE);
			// Also drops any queued message 17 so ShadowHandler does not act on a guide that is
			// already gone.
			handler.removeMessages(17);
		}
	}

	@Override
	public void release() {
		super.release();
		scrollContainer.setVisibility(View.GONE);
		seekBarLayout.setVisibility(View.GONE);
		hideGuide();
	}

	@Override
	public void bind() {
		shadowList = activity.findViewById(R.id.adjust_eye_list);
		noneButton = activity
				.findViewById(R.id.adjust_eye_shadow_none);
		noneButton.setOnClickListener(this);
		scrollContainer = activity
				.findViewById(R.id.adjust_eye_scroll_linearlayout);
		scrollView = activity
				.findViewById(R.id.adjust_eye_scroll_list);

		seekBarLayout = activity
				.findViewById(R.id.shadow_adjust_seekbar_layout);
		// ShadowTouchBlocker consumes touches on the seek bar area so they do not fall through to
		// views beneath it.
		seekBarLayout.setOnTouchListener(new ShadowTouchBlocker(this));
		seekBar = activity.findViewById(R.id.shadow_seekbar);
		seekBar.setVerticalListener(seekBarListener);
		degreeText = activity.findViewById(R.id.shadow_degree);

		guideView = activity.findViewById(R.id.guide_shadow);
		// Guide flags live in a private preferences file; the editor is kept for the single write
		// in show.
		prefs = activity.getSharedPreferences("makeupactivity_guide",
				Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

	}

	@Override
	public void show() {
		super.show();
		// Items are built only while the list is empty, so repeated shows reuse them; reset
		// empties it so the next show rebuilds them with fresh records.
		if (shadowList.getChildCount() <= 0) {
			addItemViews();
		}
		updateLayout();

		// Defaults to true, so the guide appears on the first show; commit writes the false flag
		// synchronously so later shows skip it.
		if (this.prefs.getBoolean(guideKey, true)) {
			this.guideView.setVisibility(View.VISIBLE);
			this.prefsEditor.putBoolean(guideKey, false);
			this.prefsEditor.commit();
		}
	}

	@Override
	public void reset() {
		if (shadowList != null) {
			shadowList.removeAllViews();
		}

		if (scrollContainer != null) {
			scrollContainer.setVisibility(View.GONE);
		}
		if (seekBarLayout != null) {
			seekBarLayout.setVisibility(View.GONE);
		}
		// Forces the next updateLayout to re-sync the selection with the controller.
		this.needsRefresh = true;
		removeShadowEntry();
	}

	@Override
	public boolean isAvailable() {
		// Returns true only when this call found the guide showing and hid it; otherwise returns
		// false with no side effect.
		boolean hidden = false;
		if (guideView != null && guideView.isShown()) {
			guideView.setVisibility(View.GONE);
			hidden = true;
			handler.removeMessages(17);
		}
		return hidden;

	}

	@Override
	public boolean hasPendingChange() {
		boolean pending;
		// A visible guide is dismissed and reported as a pending change instead of asking the base
		// class.
		if (guideView != null && guideView.isShown()) {
			guideView.setVisibility(View.GONE);
			pending = true;
		} else {
			pending = super.hasPendingChange();
		}
		return pending;
	}

	@Override
	public boolean isLocked() {
		// Any lock check dismisses the guide first.
		hideGuide();
		return super.isLocked();
	}

	public final Handler handler = new ShadowHandler(this);

	public void refreshTags() {
		if (shadowList != null) {
			for (int i = 0; i < shadowList.getChildCount(); i++) {
				// Replaces every item's record with a fresh one (all slots -1), dropping stored
				// strengths; record is re-pointed to the selected item's new object so seek bar
				// writes land on the attached record.
				shadowList.getChildAt(i).setTag(R.id.shadow_sb_record,
						new ShadowRecord(this));
			}
			if (selectedView != null) {
				record = (ShadowRecord) selectedView.getTag(R.id.shadow_sb_record);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.adjust_eye_shadow_none:
			this.hideGuide();
			// Marks none as chosen, clears item highlights and applies the bare Shadow path with
			// no number.
			setNoneButtonState(false);
			clearSelection();
			StringBuilder sb = new StringBuilder();
			sb.append(MakeUpActivity.makeupDir);
			sb.append(File.separator);
			sb.append("Shadow");
			controller.applyEffect(sb.toString());
			if (seekBarLayout.isShown()) {
				seekBarLayout.setVisibility(View.GONE);
			}
			// Same removal as removeShadowEntry, done inline.
			activity.removeSavedEntry("eyeShadow", true);
			break;
		}

	}
}
