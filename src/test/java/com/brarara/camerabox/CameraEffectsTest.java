package com.brarara.camerabox;

import static com.brarara.camerabox.CameraRig.halves;
import static com.brarara.camerabox.CameraRig.load;
import static com.brarara.camerabox.CameraRig.near;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;

import com.geangyun.beautifulcamera.R;

import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Filters, auto beauty, HDR and the blur circle on the photos the camera screen takes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraEffectsTest {
	private final CameraRig rig = new CameraRig();

	@Before
	public void setUp() {
		// Started from the plugin box: touches go through the module, which swipes filters.
		rig.start(new Intent().putExtra("key_come_from_camera", 2));
		rig.controller.windowFocusChanged(true);
	}

	@After
	public void tearDown() {
		rig.finish();
	}

	@Test
	public void aFilterSwipedToColoursThePhotoAsItSays() throws Exception {
		int orange = Color.rgb(230, 120, 30);
		CameraRig.see(halves(orange, orange));
		assertTrue(near(orange, load(rig.shoot()).getPixel(320, 240)));

		// Original, warm, cool, mono: three swipes to the left.
		rig.swipe(-200);
		rig.swipe(-200);
		rig.swipe(-200);
		int grey = load(rig.shoot()).getPixel(320, 240);
		int luma = (int) (0.299 * 230 + 0.587 * 120 + 0.114 * 30);
		assertTrue(near(Color.rgb(luma, luma, luma), grey));
		assertTrue(Math.abs(Color.red(grey) - Color.blue(grey)) < 12);
	}

	@Test
	public void aHigherBeautyLevelSmoothsThePhotoMore() throws Exception {
		Bitmap noisy = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		Random random = new Random(1);
		for (int x = 0; x < 640; x++) {
			for (int y = 0; y < 480; y++) {
				int v = 128 + random.nextInt(61) - 30;
				noisy.setPixel(x, y, Color.rgb(v, v, v));
			}
		}
		// The last filter of the strip is auto beauty: from the original, through vivid, two swipes
		// to the right. It keeps the photo's own colours.
		rig.swipe(200);
		rig.swipe(200);
		assertTrue(rig.module.beautyParams.enabled);
		int backdrop = Color.rgb(60, 80, 110);
		CameraRig.see(halves(backdrop, backdrop));
		int seen = load(rig.shoot()).getPixel(320, 240);
		assertTrue(Integer.toHexString(seen), Math.abs(Color.red(seen) - 60) + Math.abs(Color.blue(seen) - 110) < 8);
		CameraRig.see(noisy);
		SeekBar slider = (SeekBar) rig.activity.findViewById(R.id.auto_beauty_seekbar);
		assertEquals(View.VISIBLE, rig.activity.findViewById(R.id.auto_beauty_layout).getVisibility());
		// A touch on the slider is not outside it; one below it is.
		int x = slider.getLeft() + slider.getWidth() / 2;
		assertFalse(rig.activity.cameraController.isTouchOutside(x, slider.getTop() + slider.getHeight() / 2));
		assertTrue(rig.activity.cameraController.isTouchOutside(x, slider.getBottom() + 20));
		slider.setProgress(20);
		assertEquals(4, rig.module.beautyParams.level);
		double low = spread(load(rig.shoot()));
		slider.setProgress(100);
		double high = spread(load(rig.shoot()));
		assertTrue(low + " > " + high, high < low * 0.7);
	}

	/** Standard deviation of the red channel in the middle of the picture. */
	private static double spread(Bitmap b) {
		double sum = 0, squares = 0;
		int n = 0;
		for (int x = 220; x < 420; x++) {
			for (int y = 140; y < 340; y++) {
				int v = Color.red(b.getPixel(x, y));
				sum += v;
				squares += v * v;
				n++;
			}
		}
		return Math.sqrt(squares / n - (sum / n) * (sum / n));
	}

	@Test
	public void aBlurPhotoIsSharpInsideTheCircleAndBlurredOutsideAtFullSize() throws Exception {
		Bitmap squares = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 640; x++) {
			for (int y = 0; y < 480; y++) {
				squares.setPixel(x, y, ((x / 16) + (y / 16)) % 2 == 0 ? Color.BLACK : Color.WHITE);
			}
		}
		CameraRig.see(squares);
		rig.click(R.id.btn_fuzzyswitch);
		assertEquals(View.VISIBLE, rig.module.bokehView.getVisibility());
		rig.idle(100);

		Bitmap saved = load(rig.shoot());
		assertEquals(640, saved.getWidth());
		assertEquals(480, saved.getHeight());
		// The circle is in the middle of the preview; the corners are outside it.
		assertTrue(near(Color.WHITE, saved.getPixel(328, 248)));
		assertTrue(near(Color.BLACK, saved.getPixel(344, 248)));
		int corner = Color.red(saved.getPixel(24, 24));
		assertTrue("corner " + corner, corner > 60 && corner < 195);
	}

	@Test
	public void theHdrSwitchTurnsTheEngineOnAndOff() throws Exception {
		int dark = Color.rgb(40, 40, 40);
		CameraRig.see(halves(dark, dark));
		rig.click(R.id.btn_hdrswitch);
		assertTrue(rig.module.hdrEngine.isRunning());
		assertTrue(rig.activity.findViewById(R.id.btn_hdrswitch).isSelected());
		int lifted = Color.red(load(rig.shoot()).getPixel(320, 240));
		assertTrue("hdr " + lifted, lifted > 60);

		rig.click(R.id.btn_hdrswitch);
		assertFalse(rig.module.hdrEngine.isRunning());
		assertTrue(near(dark, load(rig.shoot()).getPixel(320, 240)));
	}
}
