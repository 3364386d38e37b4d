/*
 * Drives GifPlayerActivity under Robolectric with GIFs built on the fly by javax.imageio. One test
 * uses a two-frame animation whose on-screen frames are sampled until the loop shows; the other
 * uses a text file the player must reject. start launches the activity with an ACTION_VIEW intent
 * on the file's Uri and runs it through setup. Each test then only prepares its file and watches
 * the view, the latest toast and the finishing state.
 */
package com.brarara.gallery3d.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.geangyun.beautifulcamera.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GifPlayerActivityTest {

	/**
	 * The name of the native GIF image-metadata format of the JDK's GIF writer; the
	 * control-extension tree below must be built and merged under exactly this name.
	 */
	private static final String FORMAT = "javax_imageio_gif_image_1.0";
	/**
	 * The app's cache directory, so the activity started on the file's Uri can read it.
	 */
	private final File dir = RuntimeEnvironment.getApplication().getCacheDir();

	private ActivityController<GifPlayerActivity> start(File file) {
		return Robolectric.buildActivity(GifPlayerActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup();
	}

	@Test
	public void playsEveryFrameOfTheGifInALoop() throws Exception {
		File file = new File(dir, "anim.gif");
		// The first registered GIF writer. prepareWriteSequence lets it put several frames into
		// one file, and endWriteSequence closes that sequence.
		ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
		try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
			writer.setOutput(out);
			writer.prepareWriteSequence(null);
			// Two solid 8x6 frames, pure red then pure blue, so a single pixel shows which frame
			// is on screen.
			for (int rgb : new int[] { 0xff0000, 0x0000ff }) {
				BufferedImage frame = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
				for (int x = 0; x < 8; x++) {
					for (int y = 0; y < 6; y++) {
						frame.setRGB(x, y, rgb);
					}
				}
				// Each frame with its own control block (delay 5/100 s), as animated GIFs have.
				IIOMetadata metadata = writer.getDefaultImageMetadata(new ImageTypeSpecifier(frame), null);
				IIOMetadataNode root = new IIOMetadataNode(FORMAT);
				IIOMetadataNode control = new IIOMetadataNode("GraphicControlExtension");
				control.setAttribute("disposalMethod", "none");
				control.setAttribute("userInputFlag", "FALSE");
				control.setAttribute("transparentColorFlag", "FALSE");
				control.setAttribute("delayTime", "5");
				control.setAttribute("transparentColorIndex", "0");
				root.appendChild(control);
				// mergeTree adds the control extension on top of the writer's default metadata
				// instead of replacing it.
				metadata.mergeTree(FORMAT, root);
				writer.writeToSequence(new IIOImage(frame, null, metadata), null);
			}
			writer.endWriteSequence();
		}
		ActivityController<GifPlayerActivity> controller = start(file);
		ImageView view = controller.get().findViewById(R.id.gif_view);
		List<Integer> shown = new ArrayList<>();
		// Polls up to 300 times, each time 10 ms of real sleep plus an idle of the main looper, so
		// roughly 3 s at most. It stops as soon as three colour changes are seen; with 50 ms frame
		// delays this leaves room for many cycles.
		for (int i = 0; i < 300 && shown.size() < 3; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			if (view.getDrawable() != null) {
				// (4, 3) is the middle pixel of the 8x6 frame.
				int color = ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(4, 3);
				// A colour is recorded only when it differs from the last one recorded, so a frame
				// seen on several polls counts once; red, blue, red gives three entries.
				if (shown.isEmpty() || shown.get(shown.size() - 1) != color) {
					shown.add(color);
				}
			}
		}
		// Both frames in turn, then one again: the loop.
		assertEquals(3, shown.size());
		// getPixel returns ARGB, so the expected colours carry a full 0xff alpha on top of the RGB
		// values written into the frames.
		assertEquals(new HashSet<>(Arrays.asList(0xffff0000, 0xff0000ff)), new HashSet<>(shown));
		// A click on the GIF view finishes the player.
		controller.get().findViewById(R.id.gif_view).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(controller.get().isFinishing());
		controller.destroy();
	}

	@Test
	public void aBrokenGifClosesWithTheToast() throws Exception {
		File file = new File(dir, "broken.gif");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Plain text with a .gif name: the decode fails, and once the main looper has run the
			// player shows cannot_play_current_gif and finishes.
			out.write("not a gif at all".getBytes());
		}
		GifPlayerActivity activity = start(file).get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.cannot_play_current_gif), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}
}
