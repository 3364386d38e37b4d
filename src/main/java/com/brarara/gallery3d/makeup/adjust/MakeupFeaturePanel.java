/*
 * Runs the face-point adjustment panel. show loads the activity's positions into the makeup view,
 * makes the view editable, selects the face group and slides in the tips. Five feature buttons
 * choose which point group the view edits, and only one is selected at a time. commit copies the
 * edited points back into the activity and reprocesses them, while recycle either closes the
 * enlarged tip or restores the original result. A side tips panel slides in and out in 100 ms
 * animations guarded by a shared 500 ms tap timer, and the listener classes change the tip flags
 * this class reads.
 */
package com.brarara.gallery3d.makeup.adjust;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.brarara.util.BitmapScaler;
import com.brarara.gallery3d.makeup.MakeUpActivity;
import com.brarara.gallery3d.makeup.facepoints.FaceDataUtil;
import com.brarara.gallery3d.makeup.facepoints.FacePoints;
import com.brarara.gallery3d.makeup.facepoints.MakeupActionListener;
import com.brarara.gallery3d.makeup.ui.OnMakeupTouchListener;
import com.brarara.gallery3d.makeup.ui.TipsImageView;
import com.geangyun.beautifulcamera.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MakeupFeaturePanel extends BaseEffectController implements
		View.OnClickListener, MakeupActionListener, OnMakeupTouchListener {
	private ImageView tipsOpenBg;
	private View adjustBar;
	ImageView tipsClose;
	ImageView bigExample;
	public TipsImageView tipsOpen;
	private View tipsText;
	private View faceButton;
	private View leftEyeButton;
	private View rightEyeButton;
	private View noseButton;
	private View lipsButton;
	private List buttons;
	private boolean exitPending;
	View bigTipBg;
	/**
	 * Stays true until the first slide-out animation ends; while it is true, touching the tips
	 * image opens the enlarged example.
	 */
	boolean firstTipPending = true;
	/**
	 * Set while the enlarged example is shown; recycle then only hides it and keeps the panel
	 * open.
	 */
	boolean bigTipShown = false;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private FacePoints positionStore;
	private String prefsName = "guide_positions";
	/**
	 * Shared by slideOutTips and showTips, so a slide-in within 500 ms of a slide-out is ignored
	 * as well; 0 means no tap has been recorded yet.
	 */
	private long lastClickTime = 0;

	public MakeupFeaturePanel(MakeUpActivity activity) {
		this.activity = activity;
	}

	private void deselectAll() {
		clearSelection(false);
	}

	/**
	 * Does nothing before initViews builds the list. With updatePreview set, it also restores the
	 * preview to this panel's bitmap after deselecting the buttons.
	 */
	private void clearSelection(boolean updatePreview) {
		if (this.buttons != null) {
			Iterator iterator = this.buttons.iterator();
			while (iterator.hasNext()) {
				View button = (View) iterator.next();
				button.setSelected(false);
			}
			if (updatePreview) {
				setPreviewBitmap(bitmap);
			}
		}
	}

	final void slideOutTips() {
		// This runs before the tap check, so even an ignored tap removes the queued messages with
		// what 3.
		this.activity.handler.removeMessages(3);
		long currentTime = System.currentTimeMillis();
		// ignore taps that come within 500 ms of the previous one
		if ((lastClickTime != 0) && (currentTime - lastClickTime < 500)) {
			return;
		}
		lastClickTime = currentTime;
		// Slides the tips image and its background left by the image width over 100 ms;
		// TipsAnimationListener shows the close button when the animation ends.
		TranslateAnimation animation = new TranslateAnimation(0.0F,
				-tipsOpen.getWidth(), 0.0F, 0.0F);
		animation.setDuration(100);
		animation.setAnimationListener(new TipsAnimationListener(this));
		tipsOpen.setAnimation(animation);
		tipsOpen.setVisibility(View.INVISIBLE);
		tipsOpenBg.setAnimation(animation);
		tipsOpenBg.setVisibility(View.INVISIBLE);
		tipsText.setVisibility(View.GONE);
	}

	/**
	 * Discards the edit by resetting the panel, locking the view, showing the activity's result
	 * bitmap and selecting the face group again.
	 */
	private void restoreOriginal() {
		reset();
		this.activity.getMakeupView().setEditable(false);
		this.activity.getMakeupView().setImageBitmap(
				this.activity.getResultBitmap());
		this.activity.getMakeupView().selectFace();
	}

	private void applyAndSave() {
		this.activity.showProcessing();
		List points = this.activity.getMakeupView().getPoints();
		// getPoints must hold at least 74 Integer entries, or get throws partway through and
		// leaves the positions half copied.
		for (int i = 0; i < 74; i++) {
			this.activity.positions[i] = (Integer) points.get(i);
		}
		this.activity.getMakeupView().setEditable(false);
		this.activity.getMakeupView().hidePoints();
		// With saved levels, the points are processed against an immutable ARGB_8888 copy of
		// the work bitmap. Without them, the style task is restarted.
		if (this.activity.getLastLevels() != null) {
			new FaceDataUtil(
					this.activity,
					MakeUpActivity.makeupDir + File.separator + "Position",
					this.activity.getLastLevels(), this)
					.execute(this.activity
							.getWorkBitmap()
							.copy(Bitmap.Config.ARGB_8888,
									false));
		} else {
			this.activity.restartStyleTask();
		}
	}

	/**
	 * Hides the bar, tips and points, shows the confirm button again, and deselects the buttons
	 * without changing the preview.
	 */
	@Override
	public void reset() {
		super.reset();
		adjustBar.setVisibility(View.GONE);
		tipsOpen.setVisibility(View.GONE);
		tipsOpenBg.setVisibility(View.GONE);
		tipsClose.setVisibility(View.GONE);
		tipsText.setVisibility(View.GONE);
		activity.getMakeupView().setEditable(false);
		activity.getMakeupView().hidePoints();
		activity.getConfirmButton().setVisibility(View.VISIBLE);
		deselectAll();
	}

	@Override
	public void onLevelChanged(int index) {
		// Acts only while the tips image is on screen. An index of -1 hides the activity's tips
		// view, and any other index marks that entry and redraws.
		if (tipsOpen.isShown()) {
			tipsOpen.setSelectedIndex(index);
			if (index == -1)
				this.activity.getTipsOpen().hide();
			else
				tipsOpen.invalidate();
		}
	}

	/**
	 * Skips the base implementation: it stores the bitmap, passes a non-null result to the
	 * activity, and does not read positions.
	 */
	@Override
	public void setBitmapAndLevels(Bitmap bitmap, int[] positions) {
		this.bitmap = bitmap;
		if (bitmap != null) {
			activity.onResultReady(bitmap);
		}
	}

	@Override
	public void initViews() {
		adjustBar = activity.findViewById(R.id.makeup_adjust_bottombar);
		tipsClose = activity.findViewById(R.id.makeup_tips_close);
		tipsOpen = activity.findViewById(R.id.makeup_tips_open);
		tipsOpenBg = activity
				.findViewById(R.id.makeup_tips_open_background);
		bigExample = activity.findViewById(R.id.example_bigger);
		bigTipBg = activity.findViewById(R.id.big_tip_bg);
		Bitmap source = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.example_bigger);
		// Scales the example to 90% of the screen width and keeps its aspect ratio: a 1080 screen
		// and a 600x400 image give a ratio of 1.62 and a size of 972x648.
		float ratio = 0.9f * activity.getScreenSize().x
				/ source.getWidth();
		bigExample.setImageBitmap(BitmapScaler.scale(source,
				(int) (ratio * source.getWidth()),
				(int) (ratio * source.getHeight()), 0));

		tipsOpenBg.setOnTouchListener(new TipsOpenTouchListener(this));

		bigTipBg.setOnTouchListener(new BigTipTouchListener(this));

		tipsClose.setOnTouchListener(new TipsCloseTouchListener(this));

		tipsText = activity.findViewById(R.id.makeup_adjust_tips_text);
		faceButton = activity.findViewById(R.id.makeup_adjust_face);
		leftEyeButton = activity.findViewById(R.id.makeup_adjust_lefteye);
		rightEyeButton = activity.findViewById(R.id.makeup_adjust_righteye);
		noseButton = activity.findViewById(R.id.makeup_adjust_nose);
		lipsButton = activity.findViewById(R.id.makeup_adjust_lips);

		faceButton.setOnClickListener(this);
		leftEyeButton.setOnClickListener(this);
		rightEyeButton.setOnClickListener(this);
		noseButton.setOnClickListener(this);
		lipsButton.setOnClickListener(this);
		// The list is created here, so clearSelection and deselectAll do nothing before initViews.
		buttons = new ArrayList();
		buttons.add(faceButton);
		buttons.add(leftEyeButton);
		buttons.add(rightEyeButton);
		buttons.add(noseButton);
		buttons.add(lipsButton);
		prefs = activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		positionStore = FacePoints.getInstance(activity.getPositions());
	}

	@Override
	public void show() {
		super.show();
		// The points and edit mode are set before the work bitmap is shown. If the face button is
		// not already selected, onClick(faceButton) selects it and restores the preview. showTips
		// does nothing if a tip tap happened within the last 500 ms.
		activity.getMakeupView().setPoints(activity.getPositions());
		activity.getMakeupView().setEditable(true);
		activity.getMakeupView().setImageBitmap(activity.getWorkBitmap());
		adjustBar.setVisibility(View.VISIBLE);
		activity.sendUpdateMessage();
		onClick(faceButton);
		showTips();
	}

	/**
	 * Returns true when it handled the back action. An open big tip is only closed. Otherwise a
	 * visible bar restores the original; with the bar hidden it returns false.
	 */
	@Override
	public boolean recycle() {
		boolean recycled = true;
		if (bigTipShown)
			hideBigTip();
		else {
			exitPending = true;
			if (adjustBar.isShown())
				restoreOriginal();
			else
				recycled = false;
		}
		return recycled;
	}

	/**
	 * Works only while the adjust bar is visible: it saves the points and then resets. It returns
	 * false otherwise.
	 */
	@Override
	public boolean commit() {
		boolean committed = true;
		exitPending = true;
		if (adjustBar.isShown()) {
			applyAndSave();
			reset();

		} else {
			committed = false;
		}
		return committed;
	}

	public void showTips() {
		// exitPending is cleared before the tap check, so it is cleared even when the slide-in is
		// skipped.
		exitPending = false;
		long currentTime = System.currentTimeMillis();
		// ignore taps that come within 500 ms of the previous one
		if ((lastClickTime != 0) && (currentTime - lastClickTime < 500)) {
			return;
		}
		lastClickTime = currentTime;
		// The close button stays hidden while the tips slide back in from the left over 100 ms.
		tipsClose.setVisibility(View.GONE);
		TranslateAnimation animation = new TranslateAnimation(
				-tipsOpen.getWidth(), 0.0F, 0.0F, 0.0F);
		animation.setDuration(100);
		animation.setAnimationListener(new AnimationEndListener(this));
		tipsOpen.setAnimation(animation);
		tipsOpen.setVisibility(View.VISIBLE);
		tipsOpenBg.setAnimation(animation);
		tipsOpenBg.setVisibility(View.VISIBLE);
		tipsText.setVisibility(View.VISIBLE);
	}

	public void hideBigTip() {
		bigTipBg.setVisibility(View.GONE);
		// Stops the fade-in that TipsOpenTouchListener started if it is still running.
		bigExample.clearAnimation();
		bigExample.setVisibility(View.GONE);
		bigTipShown = false;
	}

	/**
	 * Tapping an unselected feature button deselects the others, restores the preview, selects it
	 * and points the makeup view at that feature's group. Tapping the selected button again does
	 * nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.makeup_adjust_face:
			if (!v.isSelected()) {
				clearSelection(true);
				v.setSelected(true);
				this.activity.getMakeupView().selectFace();
			}
			break;
		case R.id.makeup_adjust_lefteye:
			if (!v.isSelected()) {
				clearSelection(true);
				v.setSelected(true);
				this.activity.getMakeupView().selectLeftEye();
			}
			break;
		case R.id.makeup_adjust_righteye:
			if (!v.isSelected()) {
				clearSelection(true);
				v.setSelected(true);
				this.activity.getMakeupView().selectRightEye();
			}
			break;
		case R.id.makeup_adjust_nose:
			if (!v.isSelected()) {
				clearSelection(true);
				v.setSelected(true);
				this.activity.getMakeupView().selectNose();
			}
			break;
		case R.id.makeup_adjust_lips:
			if (!v.isSelected()) {
				clearSelection(true);
				v.setSelected(true);
				this.activity.getMakeupView().selectLips();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPositionUpdate(int index, int level) {
	}
}
