package com.brarara.gallery3d.editphoto.panels;

import android.graphics.Bitmap;
import android.view.View;

import com.brarara.gallery3d.editphoto.EditPhotoActivity;

/**
 * A panel of the photo editor: its views are looked up on the first show, it listens to their
 * clicks, and it gives the photo it made as its result.
 */
public abstract class BasePanel implements View.OnClickListener {

	protected EditPhotoActivity activity;
	/** The panel's edit of the current bitmap; null until the panel changes something. */
	protected Bitmap editedBitmap;
	private boolean viewsReady;

	/** Looks up the panel's views; called once, on the first show. */
	protected abstract void initViews();

	/** The photo as the panel leaves it, or null when the panel changed nothing. */
	public abstract Bitmap getResultBitmap();

	/** Shows the panel; each show starts from the activity's current bitmap. */
	public void onShow() {
		if (!viewsReady) {
			initViews();
			viewsReady = true;
		}
		editedBitmap = null;
	}

	public void onHide() {
	}
}
