/*
 * Runs the crop step of the photo editor. Four ratio buttons pick a crop mode (1 free, then 2, 3
 * and 4) on a CropImageView. An apply button either commits the crop to the activity or restores
 * the bitmap from before the crop. onShow loads the image into the crop view: the first time from
 * the activity's current bitmap, and after each onHide from a capture of mark_view_parent cut to
 * the photo view's bounds. selectRatio keeps the button states in step with the chosen mode, and
 * the applied flag switches the apply button between committing and undoing.
 */
package com.brarara.gallery3d.editphoto.panels;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarara.gallery3d.editphoto.EditPhotoActivity;
import com.brarara.gallery3d.editphoto.ui.CropImageView;
import com.brarara.gallery3d.editphoto.ui.CropListener;
import com.geangyun.beautifulcamera.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CropEditor extends BasePanel {

	private View freeBtn, oneOneBtn, fourThreeBtn, nineSixteenBtn,cropBar;
	private boolean needsInitialCrop, applied = false, cropLocked;
	private boolean needsSnapshot = false;
	private int screenWidth, screenHeight;
	/**
	 * Starting value only; computeScreenSize replaces it with the screen height less 341 units
	 * scaled by screenHeight/1028.
	 */
	private int cropHeight = 341;
	private boolean hasSelection = false;
	/**
	 * Maps crop mode numbers 1 to 4 to their buttons; the keys are the same numbers onClick passes
	 * to setCropMode.
	 */
	private HashMap modeButtons;
	private TextView applyBtn;
	private View[] animatedViews = new View[4];
	private float[][] originalRects = new float[4][2];
	private boolean animating = false;
	private RelativeLayout topBar;
	private LinearLayout bottomBar;
	private int topBarHeight, bottomBarHeight;
	private CropImageView cropImageView;
	private CropListener cropListener = new CropEventHandler(this);
	private AbsoluteLayout markViewParent;

	/**
	 * Ratio of the screen height to 1028, set once in computeScreenSize.
	 */
	private float scale;

	public CropEditor(EditPhotoActivity activity) {
		this.activity = activity;
	}

	private TranslateAnimation createSlideAnimation(long duration) {
		// Starts one own-width to the right and ends at the view's own position, so the view
		// slides in from the right.
		TranslateAnimation ta = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		ta.setDuration(duration);
		return ta;
	}

	// Slides from the "to" offset back to the view's own position.
	private TranslateAnimation createOffsetAnimation(long duration,
			float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
		TranslateAnimation ta = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, toXDelta,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0);
		ta.setDuration(duration);
		return ta;
	}

	private void resetApplyLabel() {
		// Reverts only after a crop was applied, putting the label back to the crop text.
		if (applied) {
			applyBtn.setText(R.string.edit_crop_btn);
			applied = false;
		}
	}

	private void computeScreenSize() {
		// Runs only while a size is unset, so the metrics are read once. Example: a 2056 px tall
		// screen gives scale 2 and cropHeight 2056 - 682 = 1374.
		if (screenWidth <= 0 || screenHeight <= 0) {
			DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
			screenWidth = metrics.widthPixels;
			screenHeight = metrics.heightPixels;
			scale = screenHeight / 1028f;
			cropHeight = (int) (screenHeight - 341f * scale);
		}
	}

	final void showCropBar() {
		// Does nothing while the apply button is already visible, so repeated ratio changes do not
		// restart the slide.
		if (!applyBtn.isShown()) {
			applyBtn.startAnimation(createSlideAnimation(500));
			applyBtn.setVisibility(View.VISIBLE);

			animatedViews = (View[]) modeButtons.values().toArray(
					new View[modeButtons.values().size()]);
			for (int i = 0; i < animatedViews.length; i++) {
				float from = originalRects[i][0] / cropBar.getWidth();
				float to = (float) animatedViews[i].getLeft()
						/ cropBar.getWidth();
				animatedViews[i].startAnimation(createOffsetAnimation(500,
						from, to, 0f, 0f));
				animating = true;
			}
		}
	}

	@Override
	public void onShow() {

		super.onShow();
		// Without a current bitmap nothing is shown and the photo view stays visible.
		if (activity.getCurrentBitmap() != null) {
			cropBar.setVisibility(View.VISIBLE);
			cropImageView.setVisibility(View.VISIBLE);
			// Bar heights are read here, after layout; later image loads size the crop area as the
			// screen height minus both bars.
			topBarHeight = topBar.getHeight();
			bottomBarHeight = cropBar.getHeight() + bottomBar.getHeight();
			// Set by initViews, so only the first show loads the activity's bitmap, sized to
			// cropHeight.
			if (needsInitialCrop) {
				cropImageView.setImage(activity.getCurrentBitmap(), screenWidth, cropHeight);
				// default crop mode is free.
				cropImageView.setCropMode(1);
				needsInitialCrop = false;
				cropLocked = false;

				selectRatio(1);
			}
			// Set by onHide, so each later show rebuilds the crop image from what mark_view_parent
			// draws, including any mark laid over the photo.
			if (needsSnapshot) {
				// Send snapshot bitmap to CropImageView.
				markViewParent.setVisibility(View.VISIBLE);

				// Measured with unspecified specs before the drawing cache is built; the capture
				// is then cut to the photo view's left, top, width and height.
				markViewParent.measure(
						View.MeasureSpec.makeMeasureSpec(0,
								View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0,
								View.MeasureSpec.UNSPECIFIED));
				markViewParent.buildDrawingCache();
				Bitmap b = Bitmap.createBitmap(
						markViewParent.getDrawingCache(), activity.photoView.getLeft(),
						activity.photoView.getTop(), activity.photoView.getWidth(), activity.photoView.getHeight());

				// Out of mode 5 (left by getResultBitmap) first, so the capture becomes the original.
				cropImageView.setCropMode(1);
				cropImageView.setImage(b, screenWidth, screenHeight
						- (topBarHeight + bottomBarHeight));
				needsSnapshot = false;
				// The apply button is hidden again; showCropBar brings it back on the next ratio
				// change.
				applyBtn.setVisibility(View.GONE);
				selectRatio(1);
				markViewParent.destroyDrawingCache();
			}
			// The crop view takes the photo view's place while this panel is shown.
			activity.photoView.setVisibility(View.GONE);

		}
	}

	public void selectRatio(int ratio) {

		// The button whose key equals ratio is disabled and marked selected, and every other one
		// is enabled and deselected. A ratio with no key, such as 1000, leaves all of them
		// enabled.
		Iterator it = modeButtons.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry pairs = (Map.Entry) it.next();
			int key = ((Integer) pairs.getKey()).intValue();
			if (key == ratio) {
				// The first selection after onShow or onHide only records hasSelection; any later
				// one also slides in the apply button.
				if (hasSelection) {
					showCropBar();
				}
				hasSelection = true;
				((View) pairs.getValue()).setEnabled(false);
				((View) pairs.getValue()).setSelected(true);
				resetApplyLabel();
			} else {
				((View) pairs.getValue()).setEnabled(true);
				((View) pairs.getValue()).setSelected(false);
			}
		}

	}

	@Override
	public void onHide() {
		super.onHide();
		cropBar.setVisibility(View.GONE);
		applyBtn.setVisibility(View.GONE);
		cropImageView.setVisibility(View.GONE);
		activity.photoView.setVisibility(View.VISIBLE);
		// Forces the next onShow to recapture the image. Clearing hasSelection keeps the apply
		// button hidden until a second ratio pick.
		needsSnapshot = true;
		hasSelection = false;
	}

	@Override
	protected void initViews() {
		freeBtn = activity.findViewById(R.id.edit_free_btn);
		oneOneBtn = activity.findViewById(R.id.edit_one_one_btn);
		fourThreeBtn = activity.findViewById(R.id.edit_four_three_btnen);
		cropBar = activity.findViewById(R.id.edit_crop_bar);
		nineSixteenBtn = activity.findViewById(R.id.edit_nine_sixteen_btn);
		applyBtn = activity.findViewById(R.id.edit_apply_moddify);
		cropImageView = activity.findViewById(R.id.cropImageView);
		bottomBar = activity.findViewById(R.id.edit_bottombar);
		bottomBar.setVisibility(View.VISIBLE);
		topBar = activity.findViewById(R.id.edit_topbar);
		topBar.setVisibility(View.VISIBLE);
		computeScreenSize();
		// Keys are autoboxed Integers, which selectRatio unboxes when it compares them.
		modeButtons = new HashMap();
		modeButtons.put(1, freeBtn);
		modeButtons.put(2, oneOneBtn);
		modeButtons.put(3, fourThreeBtn);
		modeButtons.put(4, nineSixteenBtn);
		freeBtn.setOnClickListener(this);
		oneOneBtn.setOnClickListener(this);
		fourThreeBtn.setOnClickListener(this);
		nineSixteenBtn.setOnClickListener(this);
		applyBtn.setOnClickListener(this);
		cropImageView.setCropListener(cropListener);
		// Makes the first onShow load the activity's current bitmap into the crop view.
		needsInitialCrop = true;
		markViewParent = activity.findViewById(R.id.mark_view_parent);
	}

	@Override
	public Bitmap getResultBitmap() {
		// The cropped result is also loaded back in mode 5, sized to the area between the bars.
		Bitmap b = cropImageView.getCroppedBitmap();
		cropImageView.setCropMode(5);
		cropImageView.setImage(b, screenWidth, screenHeight
				- (topBarHeight + bottomBarHeight));
		return b;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_free_btn:
			cropImageView.setCropMode(1);
			selectRatio(1);
			com.umeng.a.f.a(activity, "crop_ziyou");
			break;
		case R.id.edit_one_one_btn:
			cropImageView.setCropMode(2);
			selectRatio(2);
			com.umeng.a.f.a(activity, "crop_1:1");
			break;
		case R.id.edit_four_three_btnen:
			cropImageView.setCropMode(3);
			selectRatio(3);
			com.umeng.a.f.a(activity, "crop_4:3");
			break;
		case R.id.edit_nine_sixteen_btn:
			cropImageView.setCropMode(4);
			selectRatio(4);
			com.umeng.a.f.a(activity, "crop_9:6");
			break;

		case R.id.edit_apply_moddify:
			// The first press commits the crop and the next press undoes it; the flag alternates
			// with each press.
			if (!applied) {
				Bitmap b = cropImageView.getCroppedBitmap();
				activity.setCurrentBitmap(b);
				activity.photoView.setImageBitmap(b);
				cropImageView.setCropMode(5);
				// The condition holds only when topBarHeight + bottomBarHeight is 0, meaning the
				// bars had no height at onShow; in that case cropHeight is used as the area
				// height.
				if (screenHeight - (topBarHeight + bottomBarHeight) == screenHeight)
					cropImageView.setImage(b, screenWidth, cropHeight);
				else
					cropImageView.setImage(b, screenWidth, screenHeight
							- (topBarHeight + bottomBarHeight));
				applyBtn.setText(R.string.edit_resume_crop_btn);
				// no button uses this key, so every ratio button is deselected
				selectRatio(1000);

				cropLocked = true;
				applied = true;
				activity.onPhotoEdited();

			} else {
				// Undo hands the crop view's original bitmap back to the activity and resets the
				// crop.
				Bitmap b = cropImageView.getOriginalBitmap();
				activity.setCurrentBitmap(b);
				activity.onPhotoEdited();
				applyBtn.setText(R.string.edit_crop_btn);
				applied = false;
				cropLocked = false;
				cropImageView.resetCrop();
				// Sets the free button directly rather than through selectRatio, so hasSelection
				// is left as it is.
				freeBtn.setSelected(true);
				freeBtn.setEnabled(false);
			}
			break;
		}
	}
}
