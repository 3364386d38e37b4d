/*
 * Loads the photo named by the intent's data Uri, shows it and lists the effect assets of both
 * strips in sorted order, then hands preview building to a worker thread and an async task. The
 * main-looper handler turns result codes from that work into a backdrop, a toast or a closed
 * screen. switchPage fills the two strips once the previews exist, and each item's click sets
 * effectBitmap. Save runs EffectSaveTask on effectBitmap and opens the stored picture in the
 * Gallery. The static helpers cut square preview bases, blend an overlay and read asset text.
 */
package com.brarara.gallery3d.effectbeauty;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brarara.gallery3d.app.Gallery;
import com.brarara.gallery3d.fileutils.BitmapLoader;
import com.brarara.util.BitmapScaler;
import com.geangyun.beautifulcamera.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The effects screen: started with a photo's Uri as data, it shows the photo with two strips of
 * effect previews (person and landscape, one effect script each from assets/effect/), applies the
 * picked effect to the whole photo and saves the result as a new image.
 */
public class EffectBeautyActivity extends Activity implements View.OnClickListener {
	Bitmap sourceBitmap;
	Bitmap effectBitmap;
	Bitmap baseBitmap;
	/**
	 * Becomes the window background when message 1 arrives, so it must be set before that message
	 * is sent.
	 */
	Bitmap thumbnailBitmap;
	Bitmap filterOverlay;
	Bitmap lastSelectedBitmap;
	/**
	 * Read by addItems as previews[i] for each asset name, so it must hold at least as many
	 * entries as personAssets.
	 */
	Bitmap[] personEffects;
	Bitmap[] landscapeEffects;
	String[] personAssets;
	String[] landscapeAssets;
	int previewWidth;
	int scrollTarget = -1;
	boolean isLoading;
	boolean isAngleEffect;
	boolean filtersLoaded;
	String currentPerson;
	String currentLandscape;
	Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
	ImageView effectImageView;
	ImageView personOriginalView;
	ImageView landscapeOriginalView;
	ImageView lastSelectedView;
	HorizontalScrollView personScroll;
	HorizontalScrollView landscapeScroll;
	LinearLayout personLayout;
	LinearLayout landscapeLayout;
	View currentScrollList;
	/**
	 * Made before the photo is decoded, so onDestroy can dismiss it even when onCreate returns
	 * early.
	 */
	EffectProgressDialog progressDialog;

	/** 1: the blurred backdrop is ready; 2: the previews failed; 3: the photo gave no preview. */
	final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Runs on the main looper, so a worker thread can reach the views by sending
				// message 1.
				findViewById(R.id.effect_root).setBackground(
						new BitmapDrawable(getResources(), thumbnailBitmap));
				break;
			case 2:
				Toast.makeText(EffectBeautyActivity.this, R.string.effect_load_fail,
						Toast.LENGTH_SHORT).show();
				// Also sent when the asset folders can't be listed, which closes the screen.
				finish();
				break;
			case 3:
				Toast.makeText(EffectBeautyActivity.this, R.string.loading_failure,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.effect_beauty);
		effectImageView = findViewById(R.id.effect_image);
		personOriginalView = findViewById(R.id.effect_person_original);
		landscapeOriginalView = findViewById(R.id.effect_landscape_original);
		personScroll = findViewById(R.id.person_scroll_List);
		landscapeScroll = findViewById(R.id.landscape_scroll_List);
		personLayout = findViewById(R.id.effect_person_layout);
		landscapeLayout = findViewById(R.id.effect_landscape_layout);
		// The person strip is the visible list at first; each tab click hides the current list
		// before showing the other.
		currentScrollList = personScroll;
		// These six views share this listener; the default branch of onClick handles both
		// "original" items.
		for (int id : new int[] { R.id.effect_back, R.id.effect_save, R.id.effect_tab_person,
				R.id.effect_tab_landscape, R.id.effect_person_original, R.id.effect_landscape_original }) {
			findViewById(id).setOnClickListener(this);
		}
		progressDialog = new EffectProgressDialog(this, getString(R.string.effect_loading));
		filterOverlay = BitmapFactory.decodeResource(getResources(), R.drawable.effect_filter_selected);
		sourceBitmap = BitmapLoader.decode(getIntent().getData(), this);
		// A photo that can't be read closes the screen at once, and the early return keeps the
		// asset listing and loaders from running with a null photo.
		if (sourceBitmap == null) {
			Toast.makeText(this, R.string.loading_failure, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// The photo is shown unchanged until an effect is picked.
		effectImageView.setImageBitmap(sourceBitmap);
		try {
			personAssets = getAssets().list("effect/person");
			landscapeAssets = getAssets().list("effect/landscape");
			// Sorting fixes the item order, and with it the "/<i + 1>" numbers in the tags,
			// whatever order the asset listing returns.
			Arrays.sort(personAssets);
			Arrays.sort(landscapeAssets);
		} catch (IOException e) {
			handler.sendEmptyMessage(2);
			return;
		}
		// Both loaders start only after both asset arrays are filled.
		new Thread(new ThumbnailRunnable(this)).start();
		new FilterLoadTask(this).execute();
	}

	@Override
	protected void onDestroy() {
		progressDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.effect_back:
			finish();
			break;
		case R.id.effect_save:
			// Save needs a picked effect and no load in progress; the dialog stays up until
			// EffectSaveTask hides it.
			if (effectBitmap != null && !isLoading) {
				progressDialog.updateMessage(getString(R.string.text_processing_message));
				progressDialog.show();
				new EffectSaveTask(this, new SaveResultListener(this)).execute(effectBitmap);
			}
			break;
		case R.id.effect_tab_person:
		case R.id.effect_tab_landscape:
			// Tapping the tab that is already selected hides the same strip and shows it again.
			currentScrollList.setVisibility(View.GONE);
			currentScrollList = v.getId() == R.id.effect_tab_person ? personScroll : landscapeScroll;
			currentScrollList.setVisibility(View.VISIBLE);
			break;
		default:
			// An "original" item: the photo without effect.
			if (!isLoading) {
				// Clearing effectBitmap also disables save until another effect is picked.
				effectBitmap = null;
				currentPerson = null;
				currentLandscape = null;
				effectImageView.setImageBitmap(sourceBitmap);
			}
			break;
		}
	}

	/** Page 1 shows the effect strips, filled with the previews once they are built. */
	void switchPage(int page) {
		// Any page other than 1 hides both the tabs and the current strip.
		findViewById(R.id.effect_tabs).setVisibility(page == 1 ? View.VISIBLE : View.GONE);
		currentScrollList.setVisibility(page == 1 ? View.VISIBLE : View.GONE);
		// Until it is filled, a strip holds only its "original" item, so a count of 1 means not
		// yet filled; this check keeps later calls from adding duplicate items to both strips.
		if (page == 1 && personLayout.getChildCount() == 1) {
			personOriginalView.setImageBitmap(baseBitmap);
			landscapeOriginalView.setImageBitmap(baseBitmap);
			addItems(personLayout, personAssets, personEffects);
			addItems(landscapeLayout, landscapeAssets, landscapeEffects);
		}
	}

	/** Item i + 1 of the strip shows effect i, tagged "<asset name>/<i + 1>". */
	private void addItems(LinearLayout strip, String[] assets, Bitmap[] previews) {
		EffectItemClickListener listener = new EffectItemClickListener(this);
		View original = strip.getChildAt(0);
		for (int i = 0; i < assets.length; i++) {
			ImageView item = new ImageView(this);
			// Every item reuses the original item's LayoutParams object, so they all get its size
			// and margins.
			item.setLayoutParams(original.getLayoutParams());
			item.setImageBitmap(previews[i]);
			// For example, assets[0] = "x" gives the tag "x/1", because the original item takes
			// position 0.
			item.setTag(assets[i] + "/" + (i + 1));
			item.setOnClickListener(listener);
			strip.addView(item);
		}
	}

	Point getScreenSize() {
		Point size = new Point();
		getWindowManager().getDefaultDisplay().getSize(size);
		return size;
	}

	void smoothScrollTo(int x, HorizontalScrollView strip) {
		strip.smoothScrollTo(x, 0);
	}

	/**
	 * Angle effects are shown turned a quarter clockwise: mode 1 at the bitmap's own scale, mode 2
	 * as a width x width preview.
	 */
	Bitmap transformBitmap(Bitmap bitmap, int mode, int width) {
		// With mode 2 and width 200 the result is 200 x 200; any other mode keeps the bitmap's own
		// width and height.
		return mode == 2 ? BitmapScaler.scale(bitmap, width, width, 90)
				: BitmapScaler.scale(bitmap, bitmap.getWidth(), bitmap.getHeight(), 90);
	}

	/** Opens the saved picture in the Gallery; the effects screen closes. */
	void showSavedResult(Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The explicit class sends the view intent to this app's Gallery instead of letting the
		// system pick a viewer.
		intent.setClass(this, Gallery.class);
		intent.setDataAndType(uri, "image/jpeg");
		startActivity(intent);
		finish();
	}

	/** A new bitmap: overlay drawn over base, stretched to base's size. */
	static Bitmap blendBitmaps(Bitmap base, Bitmap overlay) {
		// The copy is mutable ARGB_8888, so the Canvas can draw on it while base stays untouched.
		Bitmap result = base.copy(Bitmap.Config.ARGB_8888, true);
		// A null source rectangle draws the whole overlay, scaled to the destination.
		new Canvas(result).drawBitmap(overlay, null,
				new Rect(0, 0, result.getWidth(), result.getHeight()), null);
		return result;
	}

	static String readAssetText(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n;
		// read returns -1 only at the end of the stream, and n bytes are copied each time.
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}

	/** The preview base: the photo's centre square, filtered down to width x width; null on failure. */
	static Bitmap createEffectBase(Bitmap source, int width) {
		try {
			// side is the shorter edge; a 4000 x 3000 photo gives side 3000 and a crop starting at
			// (500, 0).
			int side = Math.min(source.getWidth(), source.getHeight());
			return BitmapScaler.scale(Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
					(source.getHeight() - side) / 2, side, side), width, width, 0);
		} catch (Throwable t) {
			return null;
		}
	}

	/** The same square made with less memory: scaled down unfiltered first, then cut. */
	static Bitmap createEffectBaseFallback(Bitmap source, int width) {
		try {
			// For 4000 x 3000 and width 150, scale is 0.05, small is 200 x 150, and the crop
			// starts at (25, 0).
			float scale = width / (float) Math.min(source.getWidth(), source.getHeight());
			// Unfiltered scaling costs less work, and Math.max keeps both sides at least width so
			// the crop fits after rounding.
			Bitmap small = Bitmap.createScaledBitmap(source,
					Math.max(width, Math.round(source.getWidth() * scale)),
					Math.max(width, Math.round(source.getHeight() * scale)), false);
			return Bitmap.createBitmap(small, (small.getWidth() - width) / 2,
					(small.getHeight() - width) / 2, width, width);
		} catch (Throwable t) {
			return null;
		}
	}
}
