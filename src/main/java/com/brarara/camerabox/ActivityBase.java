package com.brarara.camerabox;

import android.app.Activity;
import android.view.View;

import com.brarara.common.ToastHelper;
import com.brarara.gallery3d.fileutils.FileUtils;
import com.geangyun.beautifulcamera.R;

/**
 * Base of the camera screen: the pause flag, the storage check and the hooks the screen overrides.
 */
public abstract class ActivityBase extends Activity {
	protected boolean paused;
	boolean somethingPending;
	View rootLayout;
	/** True while the new-user guide has yet to be shown; the launch page then does not unlock touches. */
	public boolean isFirstLaunch;
	/** The settings popup; while it shows, only the settings button takes clicks. */
	public SettingsManager popupLayer;
	private final PreviewHelper previewHelper = new PreviewHelper();

	/** Free bytes in the photo directory. */
	public long getAvailableSpace() {
		CapabilityChecker.cleanup();
		return FileUtils.getAvailableSpace(CapabilityChecker.saveDirectory);
	}

	public void showStorageHint() {
		ToastHelper.getInstance().show(R.string.camera_storage_full, 3000, this);
	}

	public PreviewHelper getPreviewHelper() {
		return previewHelper;
	}

	public SettingsManager getSettingManager() {
		return popupLayer;
	}

	protected void onLayoutChanged(View previewFrame, int width, int height) {
	}

	protected void onPreLayoutUpdate() {
	}

	protected boolean onBackKeyHandled() {
		return false;
	}

	/** The user is leaving the screen (home key, another app). */
	public void onUserLeave() {
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		onUserLeave();
	}

	public void onShutterTouch() {
	}

	public void onShutterRelease() {
	}

	public boolean isPhotoCaptureMode() {
		return false;
	}

	/** The preview runs inside the module, so a new intent or a stop leaves nothing here to undo. */
	public static class PreviewHelper {
		public void reset() {
		}

		public void stop() {
		}
	}
}
