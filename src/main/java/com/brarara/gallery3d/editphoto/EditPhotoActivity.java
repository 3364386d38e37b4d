/*
 * Holds the editor's one current bitmap, which panels read through getCurrentBitmap and which
 * hidePanel replaces with a panel's result, then re-fits photoView to it. Showing a panel first
 * hides the shown one, so each panel starts from the photo as the last one left it, and save hides
 * the open panel so its edit is part of what is saved.
 */
package com.brarara.gallery3d.editphoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.brarara.gallery3d.app.Gallery;
import com.brarara.gallery3d.fileutils.BitmapLoader;
import com.brarara.gallery3d.editphoto.panels.BasePanel;
import com.brarara.gallery3d.editphoto.panels.CropEditor;
import com.brarara.gallery3d.editphoto.panels.MarkPanel;
import com.brarara.gallery3d.editphoto.panels.RotatePanel;
import com.brarara.gallery3d.editphoto.ui.MarkView;
import com.geangyun.beautifulcamera.R;

/**
 * The photo editor for the photo of the intent's data Uri: the crop, rotate and sticker panels
 * (one shown at a time, opened from the bottom bar) edit the current bitmap; leaving a panel
 * keeps its result. Save writes the photo as a new JPEG into MediaStore and opens the Gallery on
 * it.
 */
public class EditPhotoActivity extends Activity implements View.OnClickListener,
		View.OnLayoutChangeListener {

	public ImageView photoView;
	private Bitmap currentBitmap;
	private MarkView markView;
	private CropEditor cropEditor;
	private RotatePanel rotatePanel;
	private MarkPanel markPanel;
	private BasePanel shownPanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_photo);
		currentBitmap = BitmapLoader.decode(getIntent().getData(), this);
		// A Uri that cannot be decoded ends the screen before any view is wired, so the rest of
		// the class can rely on a bitmap.
		if (currentBitmap == null) {
			finish();
			return;
		}
		photoView = findViewById(R.id.photoView);
		cropEditor = new CropEditor(this);
		rotatePanel = new RotatePanel(this);
		markPanel = new MarkPanel(this);
		findViewById(R.id.edit_crop_tab).setOnClickListener(this);
		findViewById(R.id.edit_rotate_tab).setOnClickListener(this);
		findViewById(R.id.edit_mark_tab).setOnClickListener(this);
		findViewById(R.id.edit_cancel).setOnClickListener(this);
		findViewById(R.id.edit_save).setOnClickListener(this);
		// The parent has no size yet in onCreate; this listener fits the photo once the parent is
		// laid out.
		findViewById(R.id.mark_view_parent).addOnLayoutChangeListener(this);
		// Before the first layout the parent is 0 by 0, so this call only sets the bitmap and
		// leaves the fitting to onLayoutChange.
		onPhotoEdited();
	}

	public Bitmap getCurrentBitmap() {
		return currentBitmap;
	}

	public void setCurrentBitmap(Bitmap bitmap) {
		currentBitmap = bitmap;
	}

	public MarkView getMarkView() {
		return markView;
	}

	public void setMarkView(MarkView view) {
		markView = view;
	}

	public Point getDisplaySize() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		return new Point(metrics.widthPixels, metrics.heightPixels);
	}

	/** Shows the current bitmap in photoView, fitted and centred in its parent. */
	public void onPhotoEdited() {
		photoView.setImageBitmap(currentBitmap);
		View parent = findViewById(R.id.mark_view_parent);
		if (parent.getWidth() > 0 && parent.getHeight() > 0) {
			// A 1000x800 parent and a 4000x2000 bitmap give scale min(0.25, 0.4) = 0.25, a
			// 1000x500 view placed at x 0, y 150.
			float scale = Math.min((float) parent.getWidth() / currentBitmap.getWidth(),
					(float) parent.getHeight() / currentBitmap.getHeight());
			int width = Math.round(currentBitmap.getWidth() * scale);
			int height = Math.round(currentBitmap.getHeight() * scale);
			int x = (parent.getWidth() - width) / 2, y = (parent.getHeight() - height) / 2;
			photoView.setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, x, y));
			// Laid out now too: a panel shown in the same click captures photoView's bounds.
			photoView.layout(x, y, x + width, y + height);
		}
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
			int oldTop, int oldRight, int oldBottom) {
		// Only a change of width or height re-fits the photo; a move that keeps the same size
		// leaves it as it is.
		if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
			onPhotoEdited();
		}
	}

	private void showPanel(BasePanel panel) {
		// Tapping the tab of the panel already shown does nothing, so onShow does not clear its
		// edit.
		if (panel != shownPanel) {
			hidePanel();
			shownPanel = panel;
			panel.onShow();
		}
	}

	/** Hides the shown panel; its result becomes the current bitmap, a sticker is kept in it. */
	private void hidePanel() {
		if (shownPanel == null) {
			return;
		}
		// The result is taken first, while the panel and its sticker view are still in place.
		Bitmap result = shownPanel.getResultBitmap();
		if (shownPanel == markPanel) {
			markPanel.removeMarkView();
			// markView is cleared so getMarkView returns null once the sticker panel is gone.
			markView = null;
		}
		shownPanel.onHide();
		shownPanel = null;
		// A null result means the panel changed nothing, so the bitmap and the layout stay as they
		// are.
		if (result != null) {
			currentBitmap = result;
			onPhotoEdited();
		}
	}

	private void save() {
		hidePanel();
		// insertImage returns the new entry's Uri as a string, or null when it fails; the title
		// carries the save time in ms.
		String url = MediaStore.Images.Media.insertImage(getContentResolver(), currentBitmap,
				"edit_" + System.currentTimeMillis(), null);
		if (url == null) {
			Toast.makeText(this, R.string.edit_save_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(this, Gallery.class);
		// CLEAR_TOP drops the activities stacked above a Gallery that is already in the task, this
		// editor among them.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		intent.putExtra("is_after_editted", true);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_crop_tab:
			showPanel(cropEditor);
			break;
		case R.id.edit_rotate_tab:
			showPanel(rotatePanel);
			break;
		case R.id.edit_mark_tab:
			showPanel(markPanel);
			break;
		case R.id.edit_cancel:
			// Cancel leaves without saving, so the edit of a panel still open is dropped.
			finish();
			break;
		case R.id.edit_save:
			save();
			break;
		}
	}
}
