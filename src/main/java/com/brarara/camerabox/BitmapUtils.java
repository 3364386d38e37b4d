package com.brarara.camerabox;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.net.Uri;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Bitmap, JPEG, MediaStore and animation helpers that the screens share. */
public class BitmapUtils {
	// The camera's JPEG helpers.

	/** The camera {@code cameraId}, for the camera screen. */
	public static CameraDevice openCamera(Context context, int cameraId) throws CameraException {
		CameraDevice device = CameraHolder.instance().open(cameraId);
		if (device == null) {
			throw new CameraException();
		}
		return device;
	}

	/** The title of a photo taken at {@code dateTaken}, e.g. IMG_20240131_093015_123. */
	public static String createJpegName(long dateTaken) {
		return new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss_SSS", Locale.US)
				.format(new Date(dateTaken));
	}

	/** Mirrors the picture as it is seen, sideways for a picture stored turned by 90 or 270 degrees. */
	public static byte[] mirrorJpeg(byte[] jpeg, int orientation) {
		Matrix m = new Matrix();
		m.setScale(orientation % 180 == 0 ? -1 : 1, orientation % 180 == 0 ? 1 : -1);
		return transformJpeg(jpeg, m);
	}

	/** Turns the picture clockwise by {@code degrees}, then mirrors it when {@code mirror}. */
	public static byte[] rotateJpeg(byte[] jpeg, int degrees, boolean mirror) {
		Matrix m = new Matrix();
		m.setRotate(degrees);
		if (mirror) {
			m.postScale(-1, 1);
		}
		return transformJpeg(jpeg, m);
	}

	private static byte[] transformJpeg(byte[] jpeg, Matrix m) {
		Bitmap source = decodeJpeg(jpeg);
		Bitmap result = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
				source.getHeight(), m, true);
		byte[] out = compressToJpeg(result);
		source.recycle();
		result.recycle();
		return out;
	}

	/** A mutable bitmap of the JPEG at 1/{@code sample} of its size. */
	public static Bitmap decodeSampled(byte[] jpeg, int sample) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		options.inMutable = true;
		return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
	}

	public static Bitmap decodeJpeg(byte[] jpeg) {
		return decodeSampled(jpeg, 1);
	}

	public static byte[] compressToJpeg(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		return out.toByteArray();
	}

	/** {@code dp} in pixels at the screen's density. */
	public static int dpToPx(int dp) {
		return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
	}

	/** Slides {@code first} in over {@code durationMs}; then the chain from {@code next} plays. */
	public static void playTimedAnimation(View first, TimedChainedAnimation next, int durationMs) {
		new TimedChainedAnimation(first, next, durationMs, 0).play();
	}

	/** Grows {@code first} in over {@code durationMs}; then the chain from {@code next} plays. */
	public static void playChainedAnimation(View first, ChainedAnimation next, int durationMs) {
		new ChainedAnimation(first, next, durationMs, 0).play();
	}

	/** The selfie guide sounds on the media stream: while that is muted, the user is asked. */
	public static boolean needsAudioDialog(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return am.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
	}

	/** The user's yes: turns the given audio stream up to half its range. */
	public static void saveAudioChoice(Context context, int stream) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		am.setStreamVolume(stream, am.getStreamMaxVolume(stream) / 2, 0);
	}

	/** Announces a newly saved picture at {@code uri}, as the system camera does. */
	public static void notifyNewPicture(Context context, Uri uri) {
		context.sendBroadcast(new Intent("android.hardware.action.NEW_PICTURE", uri));
		context.sendBroadcast(new Intent("com.android.camera.NEW_PICTURE", uri));
	}
}
