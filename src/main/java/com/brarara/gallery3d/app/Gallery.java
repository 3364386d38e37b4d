package com.brarara.gallery3d.app;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.brarara.gallery3d.editphoto.EditPhotoActivity;
import com.brarara.gallery3d.effectbeauty.EffectBeautyActivity;
import com.brarara.gallery3d.fileutils.BitmapLoader;
import com.brarara.gallery3d.gif.GifPlayerActivity;
import com.brarara.gallery3d.makeup.MakeUpActivity;
import com.geangyun.beautifulcamera.R;

/**
 * The photo viewer.
 * <p>
 * Started with ACTION_VIEW and a photo's Uri as data (by the camera's album button, the eraser's
 * and the makeup screen's save; extras it may get: key_come_from_preview, is_after_editted,
 * is_go_makeup, is_from_makeup_app), it shows the photo with buttons that open it in the editor
 * (EditPhotoActivity), the makeup screen and the effects screen; a GIF (image/gif) also gets a
 * button that plays it in GifPlayerActivity.
 * <p>
 * Contract with the plugin box (PluginMainActivity and PluginUtils.createShortcut): started with
 * the String extra "tag" equal to "beatiful" or "effect" and no data, it lists the photos in
 * MediaStore (Images.Media.EXTERNAL_CONTENT_URI, newest first), and a tap on one opens it in
 * com.brarara.gallery3d.makeup.MakeUpActivity ("beatiful") or
 * com.brarara.gallery3d.effectbeauty.EffectBeautyActivity ("effect"), the photo's Uri as the
 * intent's data.
 */
public class Gallery extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	static final Class<?> MAKEUP_ACTIVITY = MakeUpActivity.class;
	static final Class<?> EFFECT_ACTIVITY = EffectBeautyActivity.class;

	private Uri photoUri;
	/** The screen a picked photo opens in; null when one photo is shown. */
	private Class<?> pickFor;
	private PhotoAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery);
		photoUri = getIntent().getData();
		String tag = getIntent().getStringExtra("tag");
		if (photoUri == null && "beatiful".equals(tag)) {
			pickFor = MAKEUP_ACTIVITY;
		} else if (photoUri == null && "effect".equals(tag)) {
			pickFor = EFFECT_ACTIVITY;
		} else if (photoUri == null) {
			finish();
			return;
		}
		if (pickFor != null) {
			showPhotoList();
		} else {
			showPhoto();
		}
	}

	private void showPhoto() {
		ImageView photo = findViewById(R.id.gallery_photo);
		photo.setImageBitmap(BitmapLoader.decode(photoUri, this));
		findViewById(R.id.gallery_edit).setOnClickListener(this);
		findViewById(R.id.gallery_makeup).setOnClickListener(this);
		findViewById(R.id.gallery_effects).setOnClickListener(this);
		String type = getIntent().resolveType(this);
		if ("image/gif".equals(type) || photoUri.toString().toLowerCase().endsWith(".gif")) {
			View play = findViewById(R.id.gallery_play);
			play.setVisibility(View.VISIBLE);
			play.setOnClickListener(this);
		}
	}

	private void showPhotoList() {
		findViewById(R.id.gallery_photo).setVisibility(View.GONE);
		findViewById(R.id.gallery_buttons).setVisibility(View.GONE);
		GridView grid = findViewById(R.id.gallery_grid);
		grid.setVisibility(View.VISIBLE);
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		adapter = new PhotoAdapter(this, cursor);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
	}

	@Override
	protected void onDestroy() {
		if (adapter != null) {
			adapter.changeCursor(null);
		}
		super.onDestroy();
	}

	/** Opens {@code uri} in the activity {@code screen}. */
	private void open(Class<?> screen, Uri uri) {
		Intent intent = new Intent(this, screen);
		intent.setData(uri);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gallery_edit:
			open(EditPhotoActivity.class, photoUri);
			break;
		case R.id.gallery_makeup:
			open(MAKEUP_ACTIVITY, photoUri);
			break;
		case R.id.gallery_effects:
			open(EFFECT_ACTIVITY, photoUri);
			break;
		case R.id.gallery_play:
			open(GifPlayerActivity.class, photoUri);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		open(pickFor, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id));
	}
}
