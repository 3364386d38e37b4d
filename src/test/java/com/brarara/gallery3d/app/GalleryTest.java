/*
 * Checks the Gallery screen in two ways. Opened on one photo, it shows the photo and sends the
 * edit, makeup and effects buttons, or the play button for a GIF, to the matching screen with the
 * same Uri. Started with a "tag" extra, it lists MediaStore images newest first and hands the
 * tapped one to makeup or effects, or finishes for an unknown tag. The pick test fills
 * FakeMediaStore with rows that hold only DATE_ADDED.
 */
package com.brarara.gallery3d.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.geangyun.beautifulcamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

	private Gallery start(Intent intent) {
		return Robolectric.buildActivity(Gallery.class, intent).setup().get();
	}

	/** Clicks the button and returns the screen it started, checking it got {@code uri}. */
	private String clickOpens(Gallery gallery, int button, Uri uri) {
		gallery.findViewById(button).performClick();
		// Robolectric records started activities instead of launching them; this takes the next
		// recorded one off the list.
		Intent started = shadowOf(gallery).getNextStartedActivity();
		assertEquals(uri, started.getData());
		return started.getComponent().getClassName();
	}

	@Test
	public void showsPhotoAndOpensItInEachScreen() throws Exception {
		Uri photo = Photos.jpeg("view.jpg", 200, 100, Color.GREEN);
		Intent intent = new Intent(Intent.ACTION_VIEW, photo);
		intent.putExtra("key_come_from_preview", true);
		Gallery gallery = start(intent);
		ImageView shown = gallery.findViewById(R.id.gallery_photo);
		// The shown bitmap has the photo's 200 px width.
		assertEquals(200, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
		assertEquals("com.brarara.gallery3d.editphoto.EditPhotoActivity",
				clickOpens(gallery, R.id.gallery_edit, photo));
		assertEquals("com.brarara.gallery3d.makeup.MakeUpActivity",
				clickOpens(gallery, R.id.gallery_makeup, photo));
		assertEquals("com.brarara.gallery3d.effectbeauty.EffectBeautyActivity",
				clickOpens(gallery, R.id.gallery_effects, photo));
		// For a JPEG the play button is hidden; a GIF Uri typed image/gif makes it open the
		// player.
		assertEquals(View.GONE, gallery.findViewById(R.id.gallery_play).getVisibility());

		Uri gif = Uri.parse("file:///sdcard/anim.gif");
		Gallery gifGallery = start(new Intent(Intent.ACTION_VIEW).setDataAndType(gif, "image/gif"));
		assertEquals("com.brarara.gallery3d.gif.GifPlayerActivity",
				clickOpens(gifGallery, R.id.gallery_play, gif));
	}

	@Test
	public void pickModeOpensNewestFirstInMakeupOrEffects() {
		FakeMediaStore store = FakeMediaStore.install();
		// DATE_ADDED 100, then 200: the older row is first in insertion order, and a DESC sort
		// puts the newer one at position 0.
		Uri older = store.add(100);
		Uri newer = store.add(200);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery.class);
		// new Intent(intent) copies the base, so each start carries only its own tag.
		Gallery gallery = start(new Intent(intent).putExtra("tag", "beatiful"));
		GridView grid = gallery.findViewById(R.id.gallery_grid);
		assertEquals(2, grid.getAdapter().getCount());
		// In "beatiful" mode, position 0 is the newer photo and opens makeup.
		grid.performItemClick(null, 0, grid.getAdapter().getItemId(0));
		Intent started = shadowOf(gallery).getNextStartedActivity();
		assertEquals("com.brarara.gallery3d.makeup.MakeUpActivity", started.getComponent().getClassName());
		assertEquals(newer, started.getData());

		gallery = start(new Intent(intent).putExtra("tag", "effect"));
		grid = gallery.findViewById(R.id.gallery_grid);
		// In "effect" mode, position 1 is the older photo and opens effects.
		grid.performItemClick(null, 1, grid.getAdapter().getItemId(1));
		started = shadowOf(gallery).getNextStartedActivity();
		assertEquals("com.brarara.gallery3d.effectbeauty.EffectBeautyActivity",
				started.getComponent().getClassName());
		assertEquals(older, started.getData());

		// Any other tag finishes the screen straight after setup.
		assertTrue(start(new Intent(intent).putExtra("tag", "other")).isFinishing());
	}
}
