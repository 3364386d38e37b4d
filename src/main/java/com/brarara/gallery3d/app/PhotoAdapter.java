/*
 * Builds square grid cells a third of the screen width wide and fills each with the MediaStore
 * mini thumbnail of the row's image id.
 */
package com.brarara.gallery3d.app;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.ImageView;

/** The Gallery's grid of MediaStore photos, one thumbnail per row of the cursor. */
class PhotoAdapter extends CursorAdapter {

	PhotoAdapter(Context context, Cursor cursor) {
		// Flags 0 register no auto-requery; the Gallery replaces the cursor with null in
		// onDestroy, which closes it.
		super(context, cursor, 0);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		ImageView view = new ImageView(context);
		// A 1080-pixel-wide screen gives 360 by 360 cells, three to a row.
		int size = context.getResources().getDisplayMetrics().widthPixels / 3;
		view.setLayoutParams(new AbsListView.LayoutParams(size, size));
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((ImageView) view).setImageBitmap(MediaStore.Images.Thumbnails.getThumbnail(
				context.getContentResolver(), cursor.getLong(0),
				MediaStore.Images.Thumbnails.MINI_KIND, null));
	}
}
