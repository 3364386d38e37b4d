package com.brarara.camerabox.ui;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;

/** The album button: a thumbnail of the last photo, which it opens. */
public class ThumbnailUI extends ImageView {
	private Uri uri;

	public ThumbnailUI(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Uri getUri() {
		return uri;
	}

	/** The photo just taken. */
	public void setPicture(Uri uri, Bitmap thumbnail) {
		this.uri = uri;
		setImageBitmap(thumbnail);
	}

	/** True when there is no photo or it has gone (deleted in another app). */
	public boolean isUriInvalid() {
		if (uri == null) {
			return true;
		}
		try {
			InputStream in = getContext().getContentResolver().openInputStream(uri);
			if (in == null) {
				return true;
			}
			in.close();
			return false;
		} catch (Exception e) {
			return true;
		}
	}

	public void refresh() {
		if (isUriInvalid()) {
			updateThumbnail();
		}
	}

	/** Shows the newest photo of the media store, if there is one. */
	public void updateThumbnail() {
		ContentResolver resolver = getContext().getContentResolver();
		Cursor cursor = null;
		try {
			cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] {MediaStore.Images.ImageColumns._ID}, null, null,
					MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
			if (cursor != null && cursor.moveToFirst()) {
				long id = cursor.getLong(0);
				setPicture(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id),
						MediaStore.Images.Thumbnails.getThumbnail(resolver, id,
								MediaStore.Images.Thumbnails.MICRO_KIND, null));
			}
		} catch (RuntimeException e) {
			// No media store: the button stays as it is.
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public void hideThumbnail() {
		setVisibility(View.INVISIBLE);
	}

	public void showThumbnail() {
		setVisibility(View.VISIBLE);
	}

	/** The thumbnail is kept while the screen is away; nothing to stop or start. */
	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
		setImageDrawable(null);
	}
}
