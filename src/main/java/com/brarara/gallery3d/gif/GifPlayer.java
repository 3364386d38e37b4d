package com.brarara.gallery3d.gif;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;

import java.io.InputStream;

/**
 * The GIF player's worker: decodes the frames one after another and hands each to the activity
 * after the previous frame's delay, in a loop until {@link #stop()}.
 */
class GifPlayer implements Runnable, GifDecoder.BitmapProvider {

	private final GifPlayerActivity activity;
	private final GifDecoder decoder = new GifDecoder(this);
	private volatile boolean running = true;

	/** Reads the whole GIF from {@code in}. */
	GifPlayer(GifPlayerActivity activity, InputStream in) {
		this.activity = activity;
		decoder.read(in, 0);
	}

	/** False when the data is no GIF or has no frame. */
	boolean canPlay() {
		return decoder.getStatus() != GifDecoder.STATUS_FORMAT_ERROR
				&& decoder.getStatus() != GifDecoder.STATUS_OPEN_ERROR
				&& decoder.getFrameCount() > 0;
	}

	void stop() {
		running = false;
	}

	@Override
	public void run() {
		while (running) {
			final Bitmap frame = decoder.getNextFrame();
			if (frame == null) {
				// A frame that can't be decoded: the handler stops and closes the player.
				activity.handler.sendEmptyMessage(8192);
				return;
			}
			activity.runOnUiThread(new Runnable() {
				public void run() {
					activity.showFrame(frame);
				}
			});
			try {
				Thread.sleep(Math.max(decoder.getNextDelay(), 10));
			} catch (InterruptedException e) {
				return;
			}
			decoder.advance();
		}
	}

	@Override
	public Bitmap obtain(int width, int height, Bitmap.Config config) {
		return Bitmap.createBitmap(width, height, config);
	}

	@Override
	public void release(Bitmap bitmap) {
	}
}
