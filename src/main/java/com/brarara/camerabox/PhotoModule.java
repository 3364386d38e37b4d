/*
 * Runs one camera session for the camera screen. init builds the handlers, the preview TextureView
 * and the id and flash settings, then opens cameraOpened; openCamera starts CameraOpenThread, and
 * message 9 on mainHandler leads to onCameraOpened and setupPreview. A shutter press passes
 * through onShutterButtonClick and capture, which set the rotation, reserve a uri for an album
 * shot and call takePicture; JpegCallback filters the JPEG and either queues it on saveThread or
 * holds it for the review buttons. cameraState and paused decide which calls may act. Pausing
 * joins the open thread, closes the camera and stops both worker threads.
 */
package com.brarara.camerabox;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.brarara.camera.HdrEngine;
import com.brarara.camerabox.ui.BokehView;
import com.brarara.camerabox.ui.ZoomControlBar;
import com.brarara.common.ToastHelper;
import com.brarara.eraser.PreviewAct;
import com.brarara.function.CameraModeBase;
import com.geangyun.beautifulcamera.R;

import edu.cmu.pocketsphinx.RecognitionListener;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The photo module of the camera screen (PhotoMode is the same class): it opens the camera on
 * CameraOpenThread, shows the preview, takes pictures, which PhotoSaveThread saves in order or
 * which go back to the app that asked for one, and hosts the capture modes of com.brarara.function
 * as cameraActor.
 */
public class PhotoModule implements CameraMode, ShutterListener, ModeListener, RecognitionListener,
		ZoomControlBar.OnZoomChangedListener, TextureView.SurfaceTextureListener {
	/**
	 * Log tag for the preview-surface and review-write errors.
	 */
	private static final String TAG = "CAM_PhotoModule";
	/**
	 * Values of cameraState. PREVIEW_STOPPED is the start value and the one stopPreview and
	 * closeCamera leave; SNAPSHOT_IN_PROGRESS refuses a second capture until the JPEG arrives;
	 * SWITCHING_CAMERA refuses the shutter and the picker while another camera opens.
	 */
	public static final int PREVIEW_STOPPED = 0;
	public static final int IDLE = 1;
	public static final int FOCUSING = 2;
	public static final int SNAPSHOT_IN_PROGRESS = 3;
	public static final int SWITCHING_CAMERA = 4;

	/**
	 * Set by the constructor and again by init.
	 */
	public CameraActivity cameraActivity;
	/**
	 * The current capture mode; the shutter path, JpegCallback and the switches read and set its
	 * shutterFired, capturing and captureDone flags and its mode id.
	 */
	public CameraModeBase cameraActor;
	/**
	 * Created in init on the looper of the thread that calls init; it carries MainHandler's
	 * numbered messages and the posted runnables.
	 */
	Handler mainHandler;
	/** Messages 1 to 6 set the layer state. */
	Handler layerHandler;
	/**
	 * switchMode sends the mode id as the message's what.
	 */
	Handler modeSwitchHandler;
	/** The face filter's messages 333 to 337. */
	Handler faceFilterHandler;
	/**
	 * Its open flag is set by the face-filter callbacks below and decides whether
	 * updatePreviewCallbackData passes frames on.
	 */
	final FaceFilterState faceFinderState = new FaceFilterState();
	/**
	 * Holds auto beauty's enabled flag, slider progress and level; getModeLevel reports 0 while it
	 * is disabled.
	 */
	final BeautyParams beautyParams = new BeautyParams();
	final HdrEngine hdrEngine = new HdrEngine();
	FilterController filterController;
	BokehView bokehView;
	TextureView previewView;
	ContentResolver contentResolver;
	FocusManager focusManager;
	ModuleWorker moduleWorker;
	/**
	 * Null while no camera is open; closeCamera sets it back to null, and most methods here return
	 * early on null.
	 */
	CameraDevice cameraDevice;
	/**
	 * Index of the camera in use, from 0 up to the camera count minus 1.
	 */
	int cameraId;
	/**
	 * Changed in place and pushed to the camera with setParameters after each change.
	 */
	Camera.Parameters parameters;
	/** Opened once init is done; the open thread waits for it. */
	final ConditionVariable cameraOpened = new ConditionVariable();
	/**
	 * Created by ModuleWorker under a lock on this module; onPauseAfterSuper finishes it and sets
	 * it to null.
	 */
	MediaUriThread uriThread;
	/**
	 * Created by ModuleWorker; an album shot is refused while it or uriThread is null.
	 */
	PhotoSaveThread saveThread;
	PreferenceGroup preferenceGroup;
	long cameraStartTime;
	/**
	 * Set first in onPauseBeforeSuper and cleared in onResumeBeforeSuper; late messages and
	 * callbacks check it and do nothing.
	 */
	boolean paused;
	/**
	 * Timings of the last shot in milliseconds: captureStartTime is wall-clock time, shutterLag
	 * and jpegCallbackFinishTime are spans measured from it.
	 */
	public long autoFocusTime;
	long lastAutoFocusTime;
	public long captureStartTime;
	public long jpegCallbackFinishTime;
	public long pictureDisplayedToJpegCallbackTime;
	public long shutterLag;
	public long shutterToPictureDisplayedTime;
	/** In a capture for another app the review follows the shot, so its cancel button cancels. */
	boolean postCaptureAlert;
	boolean filterLocked;
	boolean fuzzyEnabled;
	long panelOpenTime;
	boolean panelStateChanged;
	boolean shutterBusy;
	/**
	 * At most one open thread runs; openCamera starts a new one only when none is alive.
	 */
	private CameraOpenThread openThread;
	private CameraPreferences preferences;
	private CameraIdPreferenceController preferenceController;
	private GestureDetector gestureDetector;
	private SurfaceTexture surfaceTexture;
	private int cameraState = PREVIEW_STOPPED;
	/**
	 * Last device orientation in degrees from onOrientationChanged; while it is unknown, capture
	 * writes rotation 0.
	 */
	private int orientation = OrientationEventListener.ORIENTATION_UNKNOWN;
	/**
	 * Degrees last passed to setDisplayOrientation; tap-to-focus and goEditor read it as well.
	 */
	private int displayOrientation;
	/**
	 * Decides whether takePicture gets a shutter callback, and so whether shutterLag is measured.
	 */
	private boolean postViewEnabled;
	private boolean faceDetecting;
	/** The picture waiting for Done in a capture for another app. */
	private byte[] jpegImageData;

	/**
	 * Only keeps the activity; init does the setup.
	 */
	public PhotoModule(CameraActivity activity) {
		cameraActivity = activity;
	}

	@Override
	public void init(CameraActivity activity, FrameLayout container, boolean cameraChange) {
		cameraActivity = activity;
		contentResolver = activity.getContentResolver();
		preferences = new CameraPreferences(activity);
		cameraId = PreferenceReader.readPreferredCameraId(preferences);
		// A stored id past the last camera falls back to 0, and with no camera reported the count
		// counts as 1. For example, with two cameras a stored 2 becomes 0.
		if (cameraId >= Math.max(1, Camera.getNumberOfCameras())) {
			cameraId = 0;
		}
		// Copied from the activity once; it is not refreshed on a later init.
		postCaptureAlert = activity.captureIntentFlag;
		mainHandler = new MainHandler();
		layerHandler = new CaptureMessageHandler(this);
		modeSwitchHandler = new ModeSwitchHandler(this);
		faceFilterHandler = new FaceFilterHandler(this);
		cameraActor = new CameraModeBase(this);
		filterController = new FilterController(this);
		// Views added later draw over earlier ones, so the blur view lies over the preview; it
		// starts hidden.
		previewView = new TextureView(activity);
		previewView.setSurfaceTextureListener(this);
		container.addView(previewView);
		bokehView = new BokehView(activity);
		bokehView.setVisibility(View.GONE);
		container.addView(bokehView);
		gestureDetector = new GestureDetector(activity, new TouchGestures());
		initializePreferences();
		// Only a capture for another app wires the Done, Retake and Cancel buttons, each through a
		// listener that holds this module.
		if (activity.captureIntentFlag) {
			activity.findViewById(R.id.btn_done).setOnClickListener(new ViewClickListener(this));
			activity.findViewById(R.id.btn_retake).setOnClickListener(new ClickListener(this));
			activity.findViewById(R.id.btn_cancel).setOnClickListener(new ToggleClickListener(this));
		}
		// Opened last, so the open thread, which waits on it, only goes on once every field above
		// is set.
		cameraOpened.open();
	}

	/** The camera id and flash settings, with their controls. */
	private void initializePreferences() {
		// At least one id is offered even when the platform reports no camera, in step with the
		// fallback in init.
		int count = Math.max(1, Camera.getNumberOfCameras());
		CharSequence[] ids = new CharSequence[count];
		for (int i = 0; i < count; i++) {
			ids[i] = String.valueOf(i);
		}
		preferenceGroup = new PreferenceGroup();
		// Ids run "0" to count minus 1, with "0" stored by default.
		preferenceGroup.add(new ListPreference("pref_camera_id_key", preferences, "0", ids));
		// Three flash values; getValue falls back to auto while nothing is stored.
		preferenceGroup.add(new ListPreference("pref_camera_flashmode_key", preferences,
				Camera.Parameters.FLASH_MODE_AUTO, new CharSequence[] {Camera.Parameters.FLASH_MODE_OFF,
						Camera.Parameters.FLASH_MODE_AUTO, Camera.Parameters.FLASH_MODE_ON}));
		preferenceController = new CameraIdPreferenceController(cameraActivity, this,
				cameraActivity.findViewById(R.id.control_panel));
		preferenceController.initialize(preferenceGroup);
		// The flash switcher starts on the stored mode, or auto.
		cameraActivity.getFlashSwitcher().setFlashMode(flashModeSetting());
	}

	private String flashModeSetting() {
		return preferenceGroup.findPreference("pref_camera_flashmode_key").getValue();
	}

	/**
	 * Numbered messages from the open thread and the UI, handled on the looper the handler was
	 * created on; unknown numbers are ignored.
	 */
	private class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 9:
				// Camera open and focus ready: the preview starts.
				if (!paused && cameraDevice != null) {
					// The message can arrive after a pause or a camera close, which is why the
					// check above comes first.
					onCameraOpened();
				}
				break;
			case 10:
				cameraActivity.cameraController.onPreviewStart();
				break;
			case 5:
				// Start-up done: the launch page goes and the capture mode resumes.
				if (!paused) {
					cameraActivity.cameraController.updateLaunchPage();
					cameraActor.onResume();
				}
				break;
			case 11:
				cameraActivity.showStorageHint();
				break;
			case 12:
				ToastHelper.getInstance().show(R.string.cannot_connect_camera, 3000, cameraActivity);
				cameraActivity.finish();
				break;
			case 13:
				// The shutter-mode button: opens or closes the capture-mode menu.
				if (cameraActivity.shutterController.isShowing()) {
					cameraActivity.shutterController.hide(true);
				} else {
					cameraActivity.shutterController.show(true);
				}
				cameraActivity.getShutterModeButton().setTag("1");
				break;
			case 202:
				// 3 s after the last choice in the panel it closes.
				cameraActivity.shutterController.hide(true);
				break;
			case 339:
				cameraActivity.cameraController.showFilterHint();
				break;
			// The slider's place is saved as a fraction of its maximum, with the maximum raised to
			// at least 1 against division by zero; progress 30 of 100 is saved as 0.3.
			case 10002:
				// The slider's place is kept for the next time auto beauty comes on.
				cameraActivity.cameraController.saveBeautyState(
						beautyParams.progress / (float) Math.max(1, cameraActivity.beautySeekBar.getMax()), View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}

	private void onCameraOpened() {
		Camera camera = cameraDevice.camera;
		camera.setErrorCallback(new CameraErrorListener(this));
		// setAutoFocusMoveCallback exists only from Jelly Bean on, so older systems go without
		// focus-move reports.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			camera.setAutoFocusMoveCallback(new AutoFocusMoveListener(this));
		}
		// The zoom bar is wired, and so shown, only for a camera that zooms.
		cameraActivity.cameraController.setZoomControl(parameters.getMaxZoom(), parameters.getZoom(),
				parameters.isZoomSupported() ? this : null);
		setupPreview();
		// Message 337 goes to the face filter only once the preview is running.
		faceFilterHandler.sendEmptyMessage(337);
	}

	/** Runs on the open thread: the largest picture size, autofocus and the stored flash mode. */
	public void initializeCapabilities() {
		List<Point> sizes = new ArrayList<Point>();
		for (Camera.Size size : parameters.getSupportedPictureSizes()) {
			sizes.add(new Point(size.width, size.height));
		}
		if (!sizes.isEmpty()) {
			// Collections.max picks the greatest size under PointAreaComparator; it throws on an
			// empty list, hence the check.
			Point largest = Collections.max(sizes, new PointAreaComparator());
			parameters.setPictureSize(largest.x, largest.y);
		}
		List<String> focusModes = parameters.getSupportedFocusModes();
		// getSupportedFocusModes may return null; auto focus is set only when it is listed,
		// otherwise the camera keeps its own mode.
		if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		}
		// An unsupported or null flash mode is skipped, so a camera without flash keeps its own
		// mode.
		applyFlashMode(flashModeSetting());
		// The picture size, focus and flash reach the camera in one setParameters call.
		cameraDevice.camera.setParameters(parameters);
	}

	public void initializeFocusManager() {
		focusManager = new FocusManager(this);
	}

	public void setPostViewCallback(boolean enabled) {
		postViewEnabled = enabled;
	}

	/**
	 * Changes only the local parameters; every caller pushes them with setParameters afterwards.
	 */
	private void applyFlashMode(String mode) {
		List<String> supported = parameters.getSupportedFlashModes();
		if (supported != null && supported.contains(mode)) {
			parameters.setFlashMode(mode);
		}
	}

	/** A camera setting changed in its control. */
	void onSettingChanged(ListPreference preference) {
		// Other keys, and any change while no camera is open, only stay stored;
		// initializeCapabilities reads the flash value again when a camera opens.
		if (cameraDevice != null && "pref_camera_flashmode_key".equals(preference.getKey())) {
			applyFlashMode(preference.getValue());
			cameraDevice.camera.setParameters(parameters);
		}
	}

	private void openCamera() {
		// A thread still alive from an earlier request is left to finish instead of a second one
		// starting.
		if (openThread == null || !openThread.isAlive()) {
			openThread = new CameraOpenThread(this);
			openThread.start();
		}
	}

	public void setupPreview() {
		// Does nothing while paused or with no camera; when done it marks the module IDLE and
		// posts ModuleStartRunnable.
		if (paused || cameraDevice == null) {
			return;
		}
		Camera camera = cameraDevice.camera;
		camera.stopPreview();
		// getRotation gives 0 to 3 quarter turns, so degrees is 0, 90, 180 or 270.
		int degrees = 90 * cameraActivity.getWindowManager().getDefaultDisplay().getRotation();
		Camera.CameraInfo info = CameraHolder.getCameraInfo(cameraId);
		// The front camera's preview is mirrored, so its sum is negated. A front sensor at 270
		// with the display at 90 gives (360 - 0) % 360 = 0; a back sensor at 90 with the display
		// at 0 gives 90.
		displayOrientation = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
				? (360 - (info.orientation + degrees) % 360) % 360
				: (info.orientation - degrees + 360) % 360;
		camera.setDisplayOrientation(displayOrientation);
		try {
			// Without a surface the preview starts with no target; onSurfaceTextureAvailable calls
			// setupPreview again once one exists, since the state is then no longer
			// PREVIEW_STOPPED.
			if (surfaceTexture != null) {
				camera.setPreviewTexture(surfaceTexture);
			}
		} catch (IOException e) {
			Log.e(TAG, "no preview surface", e);
		}
		camera.startPreview();
		setCameraState(IDLE);
		mainHandler.post(new ModuleStartRunnable(this));
	}

	/** Back to the preview after a shot. */
	public void afterPreview() {
		setupPreview();
	}

	public void stopPreview() {
		// The camera is touched only when a preview may be running, yet the state always ends at
		// PREVIEW_STOPPED.
		if (cameraDevice != null && cameraState != PREVIEW_STOPPED) {
			cameraDevice.camera.cancelAutoFocus();
			cameraDevice.camera.stopPreview();
		}
		setCameraState(PREVIEW_STOPPED);
	}

	public void closeCamera() {
		if (cameraDevice != null) {
			// The error and preview callbacks are cleared before CameraHolder releases the camera,
			// and cameraDevice is set to null only afterwards.
			cameraDevice.camera.setErrorCallback(null);
			cameraDevice.camera.setPreviewCallback(null);
			faceDetecting = false;
			cameraDevice.setActive(false);
			CameraHolder.instance().release();
			cameraDevice = null;
			setCameraState(PREVIEW_STOPPED);
		}
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		surfaceTexture = surface;
		// While the preview is stopped the surface is only kept; setupPreview attaches it later.
		if (cameraState != PREVIEW_STOPPED) {
			setupPreview();
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		surfaceTexture = null;
		// Returning true lets the TextureView release the surface itself.
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

	@Override
	public void onShutterButtonClick() {
		// A press is dropped while paused, with no camera, during a switch, with the preview
		// stopped, or when checkStorageAndWarn returns true.
		if (paused || cameraDevice == null || cameraState == SWITCHING_CAMERA
				|| cameraState == PREVIEW_STOPPED || cameraActivity.checkStorageAndWarn()) {
			return;
		}
		// A mode whose shutter starts its own sequence (a countdown, a burst) gets the press; the
		// capture that ends the sequence comes back here with shutterFired set.
		if (cameraActor.supportsCountdown() && !cameraActor.shutterFired) {
			cameraActor.onShutter();
			return;
		}
		capture();
	}

	private void capture() {
		// A capture for another app needs no worker threads, as its picture stays in memory; an
		// album shot needs both.
		if (cameraState == SNAPSHOT_IN_PROGRESS
				|| (!cameraActivity.captureIntentFlag && (saveThread == null || uriThread == null))) {
			return;
		}
		captureStartTime = System.currentTimeMillis();
		cameraActor.capturing = true;
		Camera.CameraInfo info = CameraHolder.getCameraInfo(cameraId);
		int rotation = 0;
		if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
			// Back sensor at 90 with the device at 270 gives (90 + 270) % 360 = 0; front sensor at
			// 270 with the device at 90 gives (270 - 90 + 360) % 360 = 180.
			rotation = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
					? (info.orientation - orientation + 360) % 360 : (info.orientation + orientation) % 360;
		}
		parameters.setRotation(rotation);
		cameraDevice.camera.setParameters(parameters);
		if (!cameraActivity.captureIntentFlag) {
			Camera.Size size = parameters.getPictureSize();
			// The uri is requested before the shot, with the size and rotation, and taken back in
			// JpegCallback.
			uriThread.request(contentResolver, captureStartTime, size.width, size.height, rotation);
		}
		// Set before takePicture so that a quick second press is refused.
		setCameraState(SNAPSHOT_IN_PROGRESS);
		cameraDevice.takePicture(postViewEnabled ? new ShutterSound() : null, new JpegCallback(info.facing));
	}

	/**
	 * Records how long after captureStartTime the shutter fired.
	 */
	private final class ShutterSound implements Camera.ShutterCallback {
		@Override
		public void onShutter() {
			shutterLag = System.currentTimeMillis() - captureStartTime;
		}
	}

	private final class JpegCallback implements Camera.PictureCallback {
		/**
		 * Fixed when the shot starts, so a later camera change does not alter how this picture is
		 * mirrored.
		 */
		private final int facing;

		JpegCallback(int facing) {
			this.facing = facing;
		}

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// Cleared first, even for a picture that is then dropped.
			cameraActor.capturing = false;
			// A picture arriving after a pause is dropped, and the preview is not restarted.
			if (paused) {
				return;
			}
			jpegCallbackFinishTime = System.currentTimeMillis() - captureStartTime;
			if (data != null && data.length > 0) {
				// The rotation comes from the EXIF tag of the unfiltered JPEG.
				int rotation = exifOrientation(data);
				byte[] jpeg = filterController.process(data);
				if (cameraActivity.captureIntentFlag) {
					// The picture waits for Done, Retake or Cancel.
					jpegImageData = jpeg;
					// The preview stays stopped until Retake restarts it.
					stopPreview();
					cameraActivity.getCaptureView().setVisibility(View.VISIBLE);
					return;
				}
				BitmapFactory.Options bounds = new BitmapFactory.Options();
				// Only the bounds are decoded, which gives the size without allocating pixels.
				bounds.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, bounds);
				// Pairs with the request made in capture.
				Uri uri = uriThread.takeUri();
				saveThread.enqueue(jpeg, uri, uriThread.getFileName(), null, bounds.outWidth, bounds.outHeight,
						rotation, facing);
				// The thumbnail is built from the filtered JPEG with the same rotation and facing
				// as the saved file.
				cameraActivity.getThumbnailUI().setPicture(uri, thumbnail(jpeg, bounds.outWidth, rotation, facing));
			}
			// Also reached for an empty picture, so the UI and the mode are reset either way.
			mainHandler.post(new UpdateRunnable(PhotoModule.this));
			cameraActivity.cameraController.resetState();
			cameraActor.endMode();
			// The preview restarts only if the state is unchanged; a stop or camera switch during
			// the shot leaves it as it is.
			if (cameraState == SNAPSHOT_IN_PROGRESS) {
				setupPreview();
			}
		}
	}

	/**
	 * Mirrored and transposed tags and an unreadable header all count as 0 degrees.
	 */
	private static int exifOrientation(byte[] jpeg) {
		try {
			switch (new ExifInterface(new ByteArrayInputStream(jpeg)).getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/** The album button's picture: small, upright and, like the saved photo, mirrored from the front camera. */
	private static Bitmap thumbnail(byte[] jpeg, int width, int rotation, int facing) {
		// The sample factor aims at a width near 128: a 4000-pixel-wide photo gives 4000 / 128 =
		// 31, and anything under 256 wide gives 1.
		Bitmap small = BitmapUtils.decodeSampled(jpeg, Math.max(1, width / 128));
		if (small == null) {
			return null;
		}
		Matrix m = new Matrix();
		// The turn is applied first, then the horizontal flip in the turned frame.
		m.setRotate(rotation);
		if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			m.postScale(-1, 1);
		}
		return Bitmap.createBitmap(small, 0, 0, small.getWidth(), small.getHeight(), m, true);
	}

	/** Done: the picture goes to the app that asked for it, into its EXTRA_OUTPUT or as a small bitmap. */
	public void onReviewDoneClicked(View view) {
		// Done with no picture held does nothing.
		if (jpegImageData == null) {
			return;
		}
		Uri saveUri = cameraActivity.getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (saveUri != null) {
			try {
				OutputStream out = contentResolver.openOutputStream(saveUri);
				out.write(jpegImageData);
				out.close();
				cameraActivity.setResult(Activity.RESULT_OK);
			} catch (IOException e) {
				Log.e(TAG, "cannot write " + saveUri, e);
			}
		} else {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(jpegImageData, 0, jpegImageData.length, bounds);
			// Small enough for an intent: at most about 50,000 pixels.
			int sample = 1;
			// The sample doubles until the decoded size fits: 4000x3000 gives 187,500 at 8 and
			// 250x187 = 46,750 at 16, where it stops under 51,200.
			while (bounds.outWidth / sample * (bounds.outHeight / sample) > 50 * 1024) {
				sample *= 2;
			}
			Bitmap bitmap = BitmapUtils.decodeSampled(jpegImageData, sample);
			// The bitmap goes back as the "data" extra of the result intent.
			cameraActivity.setResult(Activity.RESULT_OK, new Intent("inline-data").putExtra("data", bitmap));
		}
		cameraActivity.finish();
	}

	public void onReviewRetakeClicked(View view) {
		// While paused the held picture is kept and the preview is not restarted.
		if (paused) {
			return;
		}
		jpegImageData = null;
		cameraActivity.getCaptureView().setVisibility(View.GONE);
		setupPreview();
	}

	public void onReviewCancelClicked(View view) {
		// The result is cancelled even when a picture is held.
		cameraActivity.setResult(Activity.RESULT_CANCELED, new Intent());
		cameraActivity.finish();
	}

	public void setCameraState(int state) {
		// No check: any value is stored as given.
		cameraState = state;
	}

	public int getCameraState() {
		return cameraState;
	}

	public CameraActivity getActivity() {
		return cameraActivity;
	}

	public CameraDevice getCameraDevice() {
		return cameraDevice;
	}

	public int getCameraId() {
		return cameraId;
	}

	public Camera.Parameters getParameters() {
		return parameters;
	}

	/** Ready for a shot the capture modes trigger. */
	public boolean isCaptureReady() {
		// Also false with no save thread or a full save queue, so the modes trigger no shot then.
		return cameraState == IDLE && !cameraActor.captureDone && saveThread != null && !saveThread.isQueueFull();
	}

	public void onCameraPickerClicked(int id) {
		// A tap on the camera already in use is ignored.
		if (paused || cameraState == SWITCHING_CAMERA || id == cameraId) {
			return;
		}
		preferenceController.setCameraId(id);
		// Face detection stops and the camera closes before the state turns SWITCHING_CAMERA,
		// because closeCamera leaves PREVIEW_STOPPED; the new id is in place before the open
		// thread starts.
		stopFaceDetection();
		closeCamera();
		setCameraState(SWITCHING_CAMERA);
		cameraId = id;
		openCamera();
	}

	public void switchToBackCamera() {
		// Picks the first back-facing camera; nothing happens when there is none or it is already
		// in use.
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			if (CameraHolder.getCameraInfo(i).facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				onCameraPickerClicked(i);
				return;
			}
		}
	}

	public void autoFocus() {
		if (focusManager != null && cameraDevice != null) {
			focusManager.autoFocus();
		}
	}

	@Override
	public void onZoomValueChanged(int index) {
		// The index runs from 0 to the maximum given to the zoom bar in onCameraOpened.
		if (cameraDevice != null && parameters.isZoomSupported()) {
			parameters.setZoom(index);
			cameraDevice.camera.setParameters(parameters);
		}
	}

	public void resetZoom() {
		// The zoom bar is reset as well, so it matches the camera.
		onZoomValueChanged(0);
		cameraActivity.cameraController.setZoomProgress(0);
	}

	public void closeFlashSwitcher() {
		cameraActivity.getFlashSwitcher().hideSwitcher();
	}

	public void removeTopLevelPopup() {
		if (cameraActivity.popupLayer.isShowing()) {
			cameraActivity.popupLayer.dismiss(false);
		}
	}

	public void playSound(int step) {
		// The step goes to the thumbnail loader only while sound is on.
		if (CameraActivity.soundEnabled) {
			cameraActivity.getThumbnailLoader().showStep(step);
		}
	}

	/** The roadman frames go to the object eraser; its base frame is the middle one. */
	public void goEditor(ArrayList paths, boolean flip) {
		Camera.Size size = parameters.getPreviewSize();
		Intent intent = new Intent(cameraActivity, PreviewAct.class);
		// The raw list is copied into a list of strings for the extra.
		intent.putStringArrayListExtra("render_files", new ArrayList<String>(paths));
		intent.putExtra("width", size.width);
		intent.putExtra("height", size.height);
		// True when the display is turned 90 or 270 degrees, so the frames lie across the screen.
		intent.putExtra("CameraDisplayOrientation", displayOrientation % 180 != 0);
		// Five frames give index 5 / 2 = 2, the middle one; four give 2, the later of the two
		// middle ones.
		intent.putExtra("base_index", paths.size() / 2);
		intent.putExtra("process_pass", 1);
		intent.putExtra("mIsTakePicturePreview", true);
		cameraActivity.startActivity(intent);
	}

	// Auto beauty, HDR, the blur circle and the face filter.

	public void initAutoBeauty() {
		beautyParams.enabled = true;
		cameraActivity.setBeautySeekListener(View.VISIBLE, View.VISIBLE, new SeekBarListener(this));
		beautyParams.progress = cameraActivity.beautySeekBar.getProgress();
		// Integer division: slider progress 47 gives level 9.
		beautyParams.level = beautyParams.progress / 5;
	}

	public void disableBeautyMode() {
		beautyParams.enabled = false;
	}

	public int getModeLevel() {
		return beautyParams.enabled ? beautyParams.level : 0;
	}

	public void startGYHdr() {
		hdrEngine.start();
	}

	public void stopGYHdr() {
		hdrEngine.stop();
	}

	public void setBokehVisible(boolean visible) {
		bokehView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void hideBokehView() {
		setBokehVisible(false);
	}

	public void startFaceDetection() {
		// The flag keeps 333 from being sent twice; stopFaceDetection sends 335 only once for it.
		if (!faceDetecting && cameraDevice != null) {
			faceDetecting = true;
			faceFilterHandler.sendEmptyMessage(333);
		}
	}

	public void stopFaceDetection() {
		if (faceDetecting) {
			faceDetecting = false;
			faceFilterHandler.sendEmptyMessage(335);
		}
	}

	public void prepareAgeFaceFilter() {
		// Sends 333 whatever the face-detection flag.
		faceFilterHandler.sendEmptyMessage(333);
	}

	/** A preview frame of the capture mode, handed to the open face filter. */
	public void updatePreviewCallbackData(byte[] data) {
		// At most one frame (334) waits in the queue; frames arriving while one is queued are
		// dropped.
		if (faceFinderState.open && !faceFilterHandler.hasMessages(334)) {
			faceFilterHandler.obtainMessage(334, data).sendToTarget();
		}
	}

	void onFaceFilterOpen(FaceFilterState state) {
		state.open = true;
	}

	/** The faces in the frame are for the modes, which look for them themselves. */
	void onFaceFilterOpenAndDecode(FaceFilterState state, byte[] frame) {
		state.open = true;
	}

	void onFaceFilterClose(FaceFilterState state) {
		state.open = false;
	}

	/** The preview size may have changed; the filter keeps nothing of the old frames. */
	void onFaceFilterChange(FaceFilterState state) {
	}

	// The mode menu and the switches.

	@Override
	public void switchMode(int modeId) {
		// A pending request for the same mode is removed first, so quick repeated taps switch
		// once.
		modeSwitchHandler.removeMessages(modeId);
		modeSwitchHandler.sendEmptyMessage(modeId);
	}

	@Override
	public void onSwitchClicked(View view, int viewId) {
		CameraUiController ui = cameraActivity.cameraController;
		// HDR and blur exclude each other: turning HDR on hides the blur circle, and turning blur
		// on stops HDR.
		if (viewId == R.id.btn_hdrswitch) {
			if (ui.isHdrSelected()) {
				ui.setHdrVisible(false);
				stopGYHdr();
				ui.showFilterHint();
			} else {
				setBokehVisible(false);
				ui.enterHdrMode();
				startGYHdr();
			}
		} else if (viewId == R.id.btn_manswitch) {
			// Modes 6 and 5 each switch back to mode 1 when tapped again.
			if (cameraActor.getModeId() == 6) {
				ui.showManSwitch();
				switchMode(1);
			} else {
				switchMode(6);
			}
		} else if (viewId == R.id.btn_selfswitch) {
			if (cameraActor.getModeId() == 5) {
				ui.showSelfSwitchView();
				switchMode(1);
			} else {
				switchMode(5);
			}
		} else if (viewId == R.id.btn_fuzzyswitch) {
			boolean on = !ui.isFuzzySelected();
			ui.setFuzzyChecked(on);
			if (on) {
				stopGYHdr();
				ui.enterFuzzyMode();
			} else {
				setBokehVisible(false);
				ui.showFilterHint();
			}
		}
	}

	// Voice capture (mode 7).

	public void startVoiceCapture() {
		// Posted so that the voice recognition starts on the main looper.
		mainHandler.post(new VoiceStartRunnable(this));
	}

	public void pauseVoiceCapture() {
		mainHandler.post(new VoicePauseRunnable(this));
	}

	/** The spoken word presses the voice mode's shutter. */
	@Override
	public void onResult(String hypothesis) {
		// Any recognised hypothesis fires, and only while the voice mode has not fired yet.
		if (cameraActor.getModeId() == 7 && !cameraActor.shutterFired) {
			cameraActor.onShutter();
		}
	}

	// CameraMode.

	@Override
	public CameraModeBase getModeObject() {
		return cameraActor;
	}

	@Override
	public void onPauseBeforeSuper() {
		// Set first so that messages and callbacks arriving during the teardown drop out.
		paused = true;
		if (openThread != null) {
			openThread.cancel();
			try {
				// The join makes closeCamera wait until the open thread has ended; an interrupt is
				// ignored and the thread is dropped all the same.
				openThread.join();
			} catch (InterruptedException e) {
			}
			openThread = null;
		}
		cameraActor.onPause();
		stopFaceDetection();
		stopPreview();
		closeCamera();
	}

	@Override
	public void onPauseAfterSuper() {
		cameraActor.onRelease();
		if (saveThread != null) {
			// The save thread is stopped and joined before the uri thread finishes.
			saveThread.stopAndJoin();
			saveThread = null;
		}
		if (uriThread != null) {
			uriThread.finish();
			uriThread = null;
		}
		if (focusManager != null) {
			// Posted rather than run, so the focus manager is released after this pause returns.
			mainHandler.post(new ReleaseRunnable(this));
		}
	}

	@Override
	public void onResumeBeforeSuper() {
		paused = false;
	}

	@Override
	public void onResumeAfterSuper() {
		// The camera is reopened only when the pause closed it.
		if (cameraDevice == null) {
			openCamera();
		}
		// IdleCleanupHandler runs once the main queue goes idle after the resume.
		Looper.myQueue().addIdleHandler(new IdleCleanupHandler(this));
		if (cameraActivity.cameraController.isHdrSelected()) {
			mainHandler.post(new ResumeRunnable(this));
		}
	}

	@Override
	public void onOrientationChanged(int orientation) {
		this.orientation = orientation;
	}

	/** Controls get the touch first; what they leave is a tap to focus or a swipe between filters. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The || stops early, so the gesture detector sees only events that no control consumed.
		return cameraActivity.dispatchTouchToSuper(event) || gestureDetector.onTouchEvent(event);
	}

	private final class TouchGestures extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true on down lets the detector report the later tap or fling.
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			CameraUiController ui = cameraActivity.cameraController;
			// A tap focuses only in a mode with touch focus, with focus allowed, a camera open,
			// the module IDLE or FOCUSING, and inside the preview area.
			if (!cameraActor.hasTouchFocus() || !ui.focusEnabled || focusManager == null || cameraDevice == null
					|| (cameraState != IDLE && cameraState != FOCUSING) || !ui.isInPreviewArea((int) e.getY())) {
				return false;
			}
			int[] location = new int[2];
			previewView.getLocationInWindow(location);
			// The tap is made relative to the preview's top-left corner in the window and passed
			// with its size, mirroring and display orientation.
			focusManager.onSingleTapUp((int) e.getX() - location[0], (int) e.getY() - location[1],
					previewView.getWidth(), previewView.getHeight(),
					CameraHolder.getCameraInfo(cameraId).facing == Camera.CameraInfo.CAMERA_FACING_FRONT,
					displayOrientation);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			float dx = e2.getX() - e1.getX();
			// A fling counts only if its horizontal travel is at least twice the vertical and at
			// least an eighth of the preview width, e.g. 135 pixels on a 1080-wide preview.
			if (Math.abs(dx) < 2 * Math.abs(e2.getY() - e1.getY()) || Math.abs(dx) < previewView.getWidth() / 8f) {
				return false;
			}
			// A leftward fling (dx < 0) sends FITLTER_RIGHT.
			cameraActivity.cameraController.onFilterSwitch(dx < 0 ? "FITLTER_RIGHT" : "FITLTER_LEFT");
			return true;
		}
	}

	@Override
	public void onLayoutChanged(View previewFrame, int width, int height) {
	}

	@Override
	public void onPreLayoutUpdate() {
	}

	@Override
	public boolean handleBackKey() {
		return onBackPressed();
	}

	@Override
	public void onUserLeave() {
		removeTopLevelPopup();
	}

	@Override
	public void onShutterTouch() {
	}

	@Override
	public void onShutterRelease() {
	}

	/** Nothing is started for a result from here. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/** Back closes the settings popup first. */
	@Override
	public boolean onBackPressed() {
		if (cameraActivity.popupLayer.isShowing()) {
			// Dismissed with true here, unlike the false in removeTopLevelPopup.
			cameraActivity.popupLayer.dismiss(true);
			return true;
		}
		return false;
	}

	private static boolean isShutterKey(int keyCode) {
		// These three keys take the shutter's place; every other key is left to the screen.
		return keyCode == KeyEvent.KEYCODE_CAMERA || keyCode == KeyEvent.KEYCODE_VOLUME_UP
				|| keyCode == KeyEvent.KEYCODE_VOLUME_DOWN;
	}

	/** The camera key and the volume keys press the shutter. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (!isShutterKey(keyCode)) {
			return false;
		}
		// Only the first down of a held key posts the runnable; repeats are consumed with no
		// effect.
		if (event.getRepeatCount() == 0) {
			mainHandler.post(new ModuleRestartRunnable(this));
		}
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Up events of the same keys are reported handled, in step with onKeyDown.
		return isShutterKey(keyCode);
	}

	@Override
	public void onStop() {
		// Only the capture mode has work to do on stop.
		cameraActor.onStop();
	}

	@Override
	public void onUserInteraction() {
	}
}
