package com.brarara.camerabox;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.brarara.camerabox.ui.BeautyChangeListener;
import com.brarara.camerabox.ui.FocusView;
import com.geangyun.beautifulcamera.R;

/** The camera screen's controls: CameraPageUi's views, joined to the photo module. */
public class CameraUiController extends CameraPageUi {
	public View shutterSwitcher;
	/** The review bar of a capture for another app (Done, Retake, Cancel). */
	public View captureView;
	/** Off in modes that take no tap to focus. */
	public boolean focusEnabled = true;
	/** Set while the self-timer mode runs. */
	public boolean delayEnabled;
	private final FocusView focusView;
	private PhotoModule photoModule;
	private PanelListener panelListener;

	public CameraUiController(CameraActivity activity) {
		super(activity);
		shutterSwitcher = activity.findViewById(R.id.camera_shutter_switcher);
		captureView = activity.findViewById(R.id.review_layout);
		focusView = activity.findViewById(R.id.focus_view);
		activity.popupLayer = new SettingsManager(activity, this);
	}

	public void attachPhotoMode(PhotoModule module) {
		photoModule = module;
		setModeListener(module);
		panelListener = new PanelListener(module);
		arcMenu.setOnModeSelectedListener(new MessageDispatchListener(module));
		arcMenu.setOnPanelChangeListener(panelListener);
		shutterModeBtn.setOnClickListener(this);
	}

	/**
	 * A filter chosen in the strip goes to the module as the panel's item; the beauty item, which
	 * leaves selectedFilter as it was, goes as the original (0).
	 */
	@Override
	public void updateFilterItems(int index) {
		super.updateFilterItems(index);
		if (panelListener != null && selectedFilter >= 0) {
			panelListener.onItemSelected(photoModule.beautyParams.enabled ? 0 : selectedFilter);
		}
	}

	public void startPreview() {
		photoModule.setupPreview();
	}

	public int getCameraState() {
		return photoModule.getCameraState();
	}

	public void releaseCamera() {
		photoModule.closeCamera();
	}

	/** Ready once the preview runs. */
	public boolean isReady() {
		return photoModule != null && photoModule.getCameraState() == PhotoModule.IDLE;
	}

	/** After a capture or a timeout: the shutter-mode button takes taps again, the tips go. */
	public void resetState() {
		shutterModeBtn.setTag("1");
		hideModeTips();
	}

	public void prepare() {
		hideFilterHint();
	}

	public void pauseCamera() {
		hideFilterHint();
	}

	public void resumeShutter() {
		showShutter();
	}

	public void showShutter() {
		setViewsVisibility(View.VISIBLE, shutterButton);
	}

	public void hideShutter() {
		setViewsVisibility(View.INVISIBLE, shutterButton);
	}

	public void hideBeautyBar() {
		hideBeautyLayout();
	}

	public void showBeautyBar() {
		setViewsVisibility(View.VISIBLE, autoBeautyLayout);
	}

	public void hideFaceBeauty() {
		hideBeautyLayout();
	}

	/** vis for the slider, pasVis for the layout that holds it. */
	public void setBeautySeekListener(int vis, int pasVis, SeekBar.OnSeekBarChangeListener listener) {
		showBeautySeekBar(100, 0, listener);
		setViewsVisibility(vis, autoBeautySeekBar);
		setViewsVisibility(pasVis, autoBeautyLayout);
	}

	public void setBeautyListener(int state, int beautyMode, BeautyChangeListener listener) {
	}

	/** The mode's layer: its controls and exit label; 1 is the normal photo. */
	public void setLayerState(int state) {
		handleMode(state);
		updateExitText();
	}

	public void setDelayEnabled(boolean enabled) {
		delayEnabled = enabled;
	}

	public void setFaceDetect(boolean show) {
		if (show) {
			photoModule.startFaceDetection();
		} else {
			photoModule.stopFaceDetection();
		}
	}

	public void setFocusEnabled(boolean enabled) {
		focusEnabled = enabled;
	}

	public void setPreviewEnabled(boolean enabled) {
		CameraActivity.previewEnabled = enabled;
	}

	public void setSensorEnabled(boolean enabled) {
		cameraActivity.sensorEnabled = enabled;
	}

	public void setFocusPosition(int x, int y) {
		focusView.setPosition(x, y);
	}

	public void setFocusState(int state) {
		focusView.setState(state);
	}

	public void removeViewFromShutter(View view) {
		((ViewGroup) shutterContainer).removeView(view);
	}

	public void onPause() {
		toggleArcMenu(false);
	}

	public void onResume() {
		showFilterHint();
	}
}
