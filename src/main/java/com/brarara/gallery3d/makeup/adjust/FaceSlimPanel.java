/*
 * Runs the face-slim panel, which has two modes, thin and chin. Each mode has a button tagged with
 * its degree list and a vertical slider. Tapping a mode button resets both buttons, selects and
 * disables the tapped one, shows its list, and records a theme name and a saved entry. Moving a
 * slider updates its percentage label. When the capability check passes, dragging re-runs the
 * effect each time the slider has moved 10% since the last apply, and releasing always applies the
 * final value. The adjusting flag is set when an effect task starts and cleared in
 * setBitmapAndLevels, and isBusy reports it. initViews must run before show, onClick or onReset
 * use the views.
 */
package com.brarara.gallery3d.makeup.adjust;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brarara.gallery3d.fileutils.CapabilityChecker;
import com.brarara.gallery3d.makeup.MakeUpActivity;
import com.brarara.gallery3d.makeup.ui.SeekBarListener;
import com.brarara.gallery3d.makeup.ui.VerticalSeekBar;
import com.geangyun.beautifulcamera.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FaceSlimPanel extends BaseEffectController implements
		View.OnClickListener, SeekBarListener {
	private View plastomerLayout;
	private View thinButton;// 瘦脸
	private View chinButton;// 下巴
	private View thinDegreeList;//瘦脸列表
	private View chinDegreeList;//下巴列表
	/**
	 * Each entry is a mode button whose tag holds its degree list; resetButtons and onClick find
	 * the list through that tag.
	 */
	private List buttons = new ArrayList();
	/**
	 * Set before each effect task and cleared when the result arrives; while it is true, applies
	 * made during a drag are skipped.
	 */
	private boolean adjusting = false;
	private VerticalSeekBar thinSeekBar;
	private VerticalSeekBar chinSeekBar;
	private TextView thinDegreeText;
	/**
	 * Static, so it is shared across instances. It holds the baseline progress of the current
	 * drag, and -1 means no drag, which turns off live preview.
	 */
	private static int lastProgress = -1;
	private TextView chinDegreeText;
	private boolean chinShowFirst = true;

	private boolean panelReady = true;

	public FaceSlimPanel(MakeUpActivity activity) {
		this.activity = activity;
	}

	/**
	 * Builds the effect path from the makeup directory, a separator, Thin or Chin by the selected
	 * button, then the progress; with thin selected and progress 30 it ends in Thin30. With
	 * neither button selected, only the number follows the separator.
	 */
	private String currentDraw(int progress) {
		StringBuilder sb = new StringBuilder(MakeUpActivity.makeupDir
				+ File.separator);
		if (thinButton.isSelected()) {
			sb.append("Thin");
		} else if (chinButton.isSelected()) {
			sb.append("Chin");
		}
		sb.append(progress);
		System.out.println(sb.toString());
		return sb.toString();
	}

	/**
	 * force skips the busy check; release passes true so the final value is always rendered.
	 * Storing lastProgress makes this value the new baseline for the 10% drag test.
	 */
	private void applySliderValue(SeekBar seekBar, boolean force) {
		if ((!adjusting) || (force)) {
			adjusting = true;
			lastProgress = seekBar.getProgress();
			runEffectTask(currentDraw(seekBar.getProgress()), force);
		}
	}

	/**
	 * Registers this panel for the sliders' progress and tracking callbacks; it needs the activity
	 * layout to contain both sliders and both labels.
	 */
	private void bindViews() {
		this.thinSeekBar = this.activity
				.findViewById(R.id.beauty_thin_sb);
		this.chinSeekBar = this.activity
				.findViewById(R.id.beauty_chin_sb);
		this.thinDegreeText = this.activity
				.findViewById(R.id.thin_degree);
		this.chinDegreeText = this.activity
				.findViewById(R.id.chin_degree);

		this.thinSeekBar.setVerticalListener(this);
		this.chinSeekBar.setVerticalListener(this);
	}

	/**
	 * With no saved levels, or a stored thin value of 5, thin is selected and 30% of max is
	 * applied (max 100 gives progress 30). Otherwise the stored value is shown divided by 5, so 50
	 * shows as 10, and nothing is re-run.
	 */
	private void initThinLevel() {

		if (this.activity.getLastLevels() == null) {
			thinButton.setSelected(true);
			chinButton.setSelected(false);
			thinDegreeList.setVisibility(View.VISIBLE);
			chinDegreeList.setVisibility(View.GONE);
			adjusting = true;
			// The multiplication comes first in integer math, so a max of 25 gives 75 / 10 = 7.
			this.thinSeekBar.setProgress(this.thinSeekBar.getMax() * 3 / 10);
			runEffectTask(currentDraw(this.thinSeekBar.getProgress()), true);
		} else {
			int thinValue = EyeValues.getValue(this.activity, 15);
			if (thinValue == 5) {
				thinButton.setSelected(true);
				chinButton.setSelected(false);
				thinDegreeList.setVisibility(View.VISIBLE);
				chinDegreeList.setVisibility(View.GONE);
				adjusting = true;
				this.thinSeekBar.setProgress(this.thinSeekBar.getMax() * 3 / 10);
				runEffectTask(currentDraw(this.thinSeekBar.getProgress()), true);
			} else {
				// Division truncates, so 54 also shows as 10. No effect task starts here, so
				// adjusting keeps its previous value.
				this.thinSeekBar.setProgress(thinValue / 5);
			}
		}
	}

	/**
	 * The half-of-max chin default is applied only once until onReset sets chinShowFirst again.
	 * With saved levels it also needs slot 13 to be 0; otherwise the stored value divided by 5
	 * is shown.
	 */
	private void initChinLevel() {
		if (this.activity.getLastLevels() == null) {
			if (chinShowFirst) {
				adjusting = true;
				// Integer division: a max of 25 gives 12.
				this.chinSeekBar.setProgress(this.chinSeekBar.getMax() / 2);
				runEffectTask(currentDraw(this.chinSeekBar.getProgress()), true);
				chinShowFirst = false;
			}
		} else {
			// Slot 13 is read straight from the saved levels here, while the else branch reads the
			// same index through EyeValues.
			if (chinShowFirst && this.activity.getLastLevels()[13] == 0) {
				adjusting = true;
				this.chinSeekBar.setProgress(this.chinSeekBar.getMax() / 2);
				runEffectTask(currentDraw(this.chinSeekBar.getProgress()), true);
				chinShowFirst = false;
			} else {
				int chinValue = EyeValues.getValue(this.activity, 13);
				this.chinSeekBar.setProgress(chinValue / 5);
			}
		}
	}

	/**
	 * Re-enables the button that onClick disabled, deselects every mode button and hides every
	 * tagged list, so at most one list shows after onClick.
	 */
	private void resetButtons() {
		if (this.buttons != null) {
			Iterator iterator = this.buttons.iterator();
			while (iterator.hasNext()) {
				View button = (View) iterator.next();

				button.setEnabled(true);
				button.setSelected(false);
				View place = (View) button.getTag();
				place.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Called from onReset, so a reset drops the chin entry that onClick recorded.
	 */
	private void removeChinEntry() {
		this.activity.removeSavedEntry("plastomer_chin", false);
	}

	@Override
	public void reset() {
		super.reset();
		plastomerLayout.setVisibility(View.GONE);
	}

	/**
	 * Marks the panel idle when an effect result arrives, which lets the next drag-time apply run.
	 */
	@Override
	public void setBitmapAndLevels(Bitmap bitmap, int[] positions) {
		super.setBitmapAndLevels(bitmap, positions);
		adjusting = false;
	}

	@Override
	public boolean isBusy() {
		return adjusting;
	}

	/**
	 * Sets the drag baseline, so onProgressChanged measures movement from where the touch began.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		lastProgress = seekBar.getProgress();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress) {
		// The percentage truncates: progress 33 of max 70 is 47.14, which shows as 47%.
		String text = (int) ((seekBar.getProgress() * 1.0 / seekBar.getMax()) * 100)
				+ "%";
		switch (seekBar.getId()) {
		case R.id.beauty_thin_sb:
			this.thinDegreeText.setText(text);
			break;
		case R.id.beauty_chin_sb:
			this.chinDegreeText.setText(text);
			break;
		default:
			break;
		}
		// live preview while dragging: re-apply once the slider moved at least 10%
		if (CapabilityChecker.isSupported()) {
			// With max 100 and lastProgress 30, progress 39 gives 9 and nothing happens, while 40
			// gives 10 and applies, making 40 the new baseline. If a task is still running, the
			// non-forced apply is skipped.
			if (lastProgress >= 0
					&& (int) (Math.abs(progress - lastProgress) * 1.0
							/ seekBar.getMax() * 100) >= 10) {
				applySliderValue(seekBar, false);
			}
		}
	}

	@Override
	protected void initViews() {
		plastomerLayout = this.activity
				.findViewById(R.id.adjust_plastomer_layout);
		thinButton = this.activity.findViewById(R.id.btnAdjustThin);
		chinButton = this.activity.findViewById(R.id.btnAdjustChin);
		thinDegreeList = this.activity
				.findViewById(R.id.adjust_thin_degree_list);
		chinDegreeList = this.activity
				.findViewById(R.id.adjust_chin_degree_list);
		thinDegreeList.setOnTouchListener(new ThinTouchListener(this));
		chinDegreeList.setOnTouchListener(new ChinTouchListener(this));
		thinButton.setOnClickListener(this);
		chinButton.setOnClickListener(this);
		// Tagging each button with its own list lets one click handler and resetButtons serve both
		// modes.
		thinButton.setTag(thinDegreeList);
		chinButton.setTag(chinDegreeList);
		buttons.add(thinButton);
		buttons.add(chinButton);
		bindViews();
	}

	/**
	 * The forced apply renders the released value even while a drag-time task runs. Resetting
	 * lastProgress to -1 then turns off live preview until the next drag starts.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		applySliderValue(seekBar, true);
		lastProgress = -1;
	}

	/**
	 * initThinLevel may select thin. If thin is not selected afterwards, chin is selected and its
	 * list is shown, but initChinLevel is not called here, so the chin default waits for a tap on
	 * the chin button.
	 */
	@Override
	public void show() {
		super.show();
		plastomerLayout.setVisibility(View.VISIBLE);
		initThinLevel();
		if (thinButton.isSelected()) {
			thinDegreeList.setVisibility(View.VISIBLE);
		} else {
			chinButton.setSelected(true);
			chinDegreeList.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns to the thin selection with every list hidden, rearms the one-time chin default and
	 * clears the saved chin entry. The null check lets this run before initViews.
	 */
	@Override
	public void onReset() {
		resetButtons();
		if (thinButton != null) {
			thinButton.setSelected(true);
			chinButton.setSelected(false);
		}
		chinShowFirst = true;
		removeChinEntry();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnAdjustThin:
		case R.id.btnAdjustChin:
			// Both mode buttons first restore the preview to the panel's bitmap, then swap the
			// selection and show the tagged list.
			setPreviewBitmap(bitmap);
			resetButtons();
			v.setSelected(true);
			// Disabled so that tapping the active mode again does nothing until resetButtons
			// enables it.
			v.setEnabled(false);
			View visible = (View) v.getTag();
			visible.setVisibility(View.VISIBLE);
			switch (v.getId()) {
			case R.id.btnAdjustThin:
				activity.setThemeName("CHEEK");
				com.umeng.a.f.a(activity, "plastomer_thin");
				activity.addSavedEntry(null, "plastomer_thin", false);
				break;
			case R.id.btnAdjustChin:
				// Runs before the theme and entry are recorded, so the chin default is applied on
				// the first chin tap after show or reset.
				initChinLevel();
				activity.setThemeName("JAW");
				com.umeng.a.f.a(activity, "plastomer_chin");
				activity.addSavedEntry(null, "plastomer_chin", false);
			default:
				break;
			}
		}
	}
}
