/*
 * Dispatches the makeup screen's message codes on this handler's thread. ProcessListener and
 * ThumbnailRunnable post codes here from their callbacks, and the view and dialog changes then run
 * here. Each code maps to one step: progress, finishing, saving, sharing, dialog text, starting
 * the scan, scrolling a strip, or hiding a guide.
 */
package com.brarara.gallery3d.makeup;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.brarara.config.AppConfig;
import com.geangyun.beautifulcamera.R;

class MakeUpHandler extends Handler {

	final MakeUpActivity activity;

	MakeUpHandler(MakeUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg) {
		switch (msg.what) {
		case 1:
			activity.advanceProgress();
			break;
		case 0:
			activity.dismissProgress();
			activity.finish();
			break;
		case 5:
			activity.dismissTips();
			break;
		case 6:
			activity.showProgress(activity.getString(R.string.save_successed));
			break;
		// ProcessListener sends this 1500 after processing ends, with the image uri and path in
		// the data bundle. In plugin mode the result goes to a ShareController, created on first
		// use and reused after that. Otherwise the image opens in the gallery and the activity
		// finishes.
		case 2:
			if (AppConfig.pluginMode) {
				if (activity.processDialog != null && activity.processDialog.isShowing()) {
					activity.processDialog.dismiss();
				}
				Uri uri = msg.getData().getParcelable("imageUri");
				String path = msg.getData().getString("imagePath");
				if (activity.shareController == null) {
					activity.shareController = new ShareController(activity, uri, path);
				} else {
					activity.shareController.setImage(uri, path);
				}
			} else {
				activity.openInGallery((Uri) msg.getData().getParcelable("imageUri"));
				activity.finish();
			}
			activity.compareLayout.setVisibility(View.GONE);
			break;
		case 9:
			// Code 9 hides the dialog and restores the processing text, which code 8 blanks before
			// showing it.
			activity.processDialog.dismiss();
			activity.processDialog.setMessageText(activity.getString(R.string.text_processing_message));
			break;
		case 8:
			activity.processDialog.setMessageText("");
			activity.processDialog.show();
			break;
		case 7:
			// ThumbnailRunnable sends this once the blurred bottom drawable is ready, so the
			// background is set before the scan starts.
			activity.loadingDialog.hide();
			activity.bottomImage.setBackgroundDrawable(activity.bottomDrawable);
			activity.startScan();
			break;
		case 12:
			// arg1 carries the x offset and obj carries the HorizontalScrollView to move; y stays
			// 0.
			int scrollX = msg.arg1;
			HorizontalScrollView scrollView = (HorizontalScrollView) msg.obj;
			scrollView.scrollTo(scrollX, 0);
			break;
		case 13:
			activity.populateThemes();
			break;
		case 14:
			activity.onBackPressed();
			break;
		case 15:
			if (activity.guideCompare.isShown()) {
				activity.guideCompare.setVisibility(View.GONE);
			}
			break;
		case 16:
			if (activity.guidePositions.isShown()) {
				activity.guidePositions.setVisibility(View.GONE);
			}
			break;
		}
	}
}
