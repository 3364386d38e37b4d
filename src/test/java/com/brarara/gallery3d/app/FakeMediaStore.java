/*
 * Serves as the MediaStore provider in tests. insert appends a row and ties the new item's Uri to
 * a file in the cache directory. query returns rows through a MatrixCursor, and update merges
 * values into an existing row. An item's id is its position in rows plus one; delete removes
 * nothing, so ids never shift, and tests read rows directly and open saved images through file().
 */
package com.brarara.gallery3d.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

/** The tests' MediaStore: rows in a list, each image's bytes in a file; newest first on "DESC". */
public class FakeMediaStore extends ContentProvider {

	/**
	 * Public so tests can count and inspect the stored rows themselves.
	 */
	public final List<ContentValues> rows = new ArrayList<>();
	private File dir;

	/** Registers a new, empty store for the authority "media". */
	public static FakeMediaStore install() {
		// Robolectric creates the provider, runs onCreate and registers it under the authority.
		return Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
	}

	/** Adds a row as a camera would; returns its Uri. */
	public Uri add(long dateAdded) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
		return insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	public File file(Uri uri) {
		// Id 3 maps to 3.jpg; the file exists only once something has written through the output
		// stream registered in insert.
		return new File(dir, ContentUris.parseId(uri) + ".jpg");
	}

	@Override
	public boolean onCreate() {
		dir = new File(getContext().getCacheDir(), "media");
		dir.mkdirs();
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// A copy, so later changes to the caller's values do not alter the stored row.
		ContentValues row = new ContentValues(values);
		// rows.size()+1 before the add equals rows.size() after it, so the first row gets _ID 1
		// and a Uri ending in 1.
		row.put(MediaStore.Images.Media._ID, rows.size() + 1);
		rows.add(row);
		Uri item = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows.size());
		// The image's streams go straight to its file (Robolectric can't close a provider's
		// ParcelFileDescriptor on this Java).
		ShadowContentResolver resolver = shadowOf(getContext().getContentResolver());
		resolver.registerOutputStreamSupplier(item, () -> {
			try {
				return new FileOutputStream(file(item));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		});
		resolver.registerInputStreamSupplier(item, () -> {
			try {
				return new FileInputStream(file(item));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		});
		return item;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		List<ContentValues> sorted = new ArrayList<>(rows);
		// Only the exact order DATE_ADDED + " DESC" sorts, newest first; any other order, and the
		// selection and its arguments, are ignored, leaving insertion order.
		if (sort != null && sort.equals(MediaStore.Images.Media.DATE_ADDED + " DESC")) {
			sorted.sort((a, b) -> Long.compare(b.getAsLong(MediaStore.Images.Media.DATE_ADDED),
					a.getAsLong(MediaStore.Images.Media.DATE_ADDED)));
		}
		MatrixCursor cursor = new MatrixCursor(projection);
		for (ContentValues row : sorted) {
			// Each projected column is looked up by name; a column the row lacks becomes null in
			// the cursor.
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				values[i] = row.get(projection[i]);
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		// Uri id 1 is index 0; putAll merges, so columns not in values keep their old contents.
		rows.get((int) ContentUris.parseId(uri) - 1).putAll(values);
		return 1;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}
}
