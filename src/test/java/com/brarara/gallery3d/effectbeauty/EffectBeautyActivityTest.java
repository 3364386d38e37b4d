/*
 * Runs the effects screen under native graphics on a 120x90 gradient photo given by file Uri. One
 * test waits for the preview strips, applies the person strip's "mono" effect and saves it as a
 * new JPEG row in FakeMediaStore before the Gallery opens. The other two hold AsyncTask work in a
 * list by overriding the executor, so each test can drop, change or run that work by hand. @After
 * puts the default executor back.
 */
package com.brarara.gallery3d.effectbeauty;

import static com.brarara.eraser.PreviewActTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.brarara.gallery3d.app.FakeMediaStore;
import com.brarara.gallery3d.app.Gallery;
import com.geangyun.beautifulcamera.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectBeautyActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void restoreExecutor() {
		// Without this, a list executor from one test would keep holding tasks in the next.
		ShadowPausedAsyncTask.overrideExecutor(null);
	}

	/** A 120x90 photo in strong colours, as the Gallery hands it over. */
	private Intent photoIntent() throws Exception {
		Bitmap photo = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 90; y++) {
			for (int x = 0; x < 120; x++) {
				// Red stays at 200, green runs 40 to 159 along x and blue 30 to 119 down y, so no
				// pixel is grey and the sample points differ.
				photo.setPixel(x, y, Color.rgb(200, 40 + x, 30 + y));
			}
		}
		File file = new File(app.getFilesDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return new Intent().setClassName(app, EffectBeautyActivity.class.getName()).setData(Uri.fromFile(file));
	}

	private static boolean grey(int c, int tolerance) {
		// Both the red-green and green-blue differences must be within tolerance; (200,50,40)
		// fails at 40 because red and green differ by 150.
		return Math.abs(Color.red(c) - Color.green(c)) <= tolerance && Math.abs(Color.green(c) - Color.blue(c)) <= tolerance;
	}

	@Test
	public void appliesAnEffectAndSavesItAsANewImage() throws Exception {
		FakeMediaStore store = FakeMediaStore.install();
		final EffectBeautyActivity act = Robolectric.buildActivity(EffectBeautyActivity.class, photoIntent()).setup().get();
		waitFor(() -> act.filtersLoaded);
		assertEquals(View.VISIBLE, act.personScroll.getVisibility());
		// Each strip holds one child more than its effects: 12 person effects and 13 landscape
		// effects.
		assertEquals(1 + 12, act.personLayout.getChildCount());
		assertEquals(1 + 13, act.landscapeLayout.getChildCount());

		// The person strip's sixth effect is "mono": a black-and-white version of the whole photo.
		View mono = act.personLayout.getChildAt(6);
		// The tag carries the asset name and its index.
		assertEquals("person_06_mono/6", mono.getTag());
		mono.performClick();
		waitFor(() -> !act.isLoading);
		Bitmap result = act.effectBitmap;
		assertEquals(act.sourceBitmap.getWidth(), result.getWidth());
		// Both sample points are exactly grey yet differ, so light and dark survive; the source at
		// (10,10) is (200,50,40), far from grey.
		assertTrue(grey(result.getPixel(10, 10), 0) && grey(result.getPixel(100, 80), 0));
		assertNotEquals(result.getPixel(10, 10), result.getPixel(100, 80));
		assertTrue(!grey(act.sourceBitmap.getPixel(10, 10), 40));

		act.findViewById(R.id.effect_save).performClick();
		waitFor(() -> act.isFinishing());
		assertEquals(app.getString(R.string.save_successed), ShadowToast.getTextOfLatestToast());
		Intent gallery = shadowOf(app).getNextStartedActivity();
		assertEquals(Gallery.class.getName(), gallery.getComponent().getClassName());
		// A new MediaStore image: the black-and-white photo.
		assertEquals("image/jpeg", store.rows.get(0).getAsString(MediaStore.Images.ImageColumns.MIME_TYPE));
		Bitmap saved = BitmapFactory.decodeStream(app.getContentResolver().openInputStream(gallery.getData()));
		assertEquals(120, saved.getWidth());
		// After JPEG recompression the channels may differ by up to 6.
		assertTrue(grey(saved.getPixel(60, 45), 6));
	}

	@Test
	public void previewsLoadWhenTheTaskIsStartedWithoutParameters() throws Exception {
		final List<Runnable> background = new ArrayList<Runnable>();
		// background::add queues each task's runnable instead of running it.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		final EffectBeautyActivity act = Robolectric.buildActivity(EffectBeautyActivity.class, photoIntent()).setup().get();
		// The screen's own task is dropped; one started by a bare execute() builds the previews.
		background.clear();
		new FilterLoadTask(act).execute();
		// Runs the body of the bare execute() on this thread.
		background.get(0).run();
		waitFor(() -> act.filtersLoaded);
		assertEquals(1 + 12, act.personLayout.getChildCount());
	}

	@Test
	public void anEffectScriptThatFailsToLoadClosesTheScreen() throws Exception {
		final List<Runnable> background = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		ActivityController<EffectBeautyActivity> controller = Robolectric.buildActivity(EffectBeautyActivity.class, photoIntent());
		final EffectBeautyActivity act = controller.setup().get();
		// The preview task has not run yet: one of its scripts goes missing from the assets.
		act.personAssets[3] = "person_04_missing";
		// Running everything that setup queued now loads the strip with the changed name.
		for (Runnable task : background) {
			task.run();
		}
		waitFor(() -> act.isFinishing());
		assertEquals(app.getString(R.string.effect_load_fail), ShadowToast.getTextOfLatestToast());
		// After the failure the person strip is hidden.
		assertEquals(View.GONE, act.personScroll.getVisibility());
	}
}
