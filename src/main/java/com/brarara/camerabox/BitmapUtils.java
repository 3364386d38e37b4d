package com.brarara.camerabox;

/** Bitmap, JPEG, MediaStore and animation helpers that the screens share. */
public class BitmapUtils {
	// The camera's JPEG helpers.

	/** The camera {@code cameraId}, for the camera screen. */
	public static CameraDevice openCamera(android.content.Context context, int cameraId) throws CameraException {
		CameraDevice device = CameraHolder.instance().open(cameraId);
		if (device == null) {
			throw new CameraException();
		}
		return device;
	}

	/** The title of a photo taken at {@code dateTaken}, e.g. IMG_20240131_093015_123. */
	public static String createJpegName(long dateTaken) {
		return new java.text.SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss_SSS", java.util.Locale.US)
				.format(new java.util.Date(dateTaken));
	}

	/** Mirrors the picture as it is seen, sideways for a picture stored turned by 90 or 270 degrees. */
	public static byte[] mirrorJpeg(byte[] jpeg, int orientation) {
		android.graphics.Matrix m = new android.graphics.Matrix();
		m.setScale(orientation % 180 == 0 ? -1 : 1, orientation % 180 == 0 ? 1 : -1);
		return transformJpeg(jpeg, m);
	}

	/** Turns the picture clockwise by {@code degrees}, then mirrors it when {@code mirror}. */
	public static byte[] rotateJpeg(byte[] jpeg, int degrees, boolean mirror) {
		android.graphics.Matrix m = new android.graphics.Matrix();
		m.setRotate(degrees);
		if (mirror) {
			m.postScale(-1, 1);
		}
		return transformJpeg(jpeg, m);
	}

	private static byte[] transformJpeg(byte[] jpeg, android.graphics.Matrix m) {
		android.graphics.Bitmap source = decodeJpeg(jpeg);
		android.graphics.Bitmap result = android.graphics.Bitmap.createBitmap(source, 0, 0, source.getWidth(),
				source.getHeight(), m, true);
		byte[] out = compressToJpeg(result);
		source.recycle();
		result.recycle();
		return out;
	}

	/** A mutable bitmap of the JPEG at 1/{@code sample} of its size. */
	public static android.graphics.Bitmap decodeSampled(byte[] jpeg, int sample) {
		android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
		options.inSampleSize = sample;
		options.inMutable = true;
		return android.graphics.BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
	}

	public static android.graphics.Bitmap decodeJpeg(byte[] jpeg) {
		return decodeSampled(jpeg, 1);
	}

	public static byte[] compressToJpeg(android.graphics.Bitmap bitmap) {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 95, out);
		return out.toByteArray();
	}

	/** {@code dp} in pixels at the screen's density. */
	public static int dpToPx(int dp) {
		return Math.round(dp * android.content.res.Resources.getSystem().getDisplayMetrics().density);
	}

	/** Slides {@code first} in over {@code durationMs}; then the chain from {@code next} plays. */
	public static void playTimedAnimation(android.view.View first, TimedChainedAnimation next, int durationMs) {
		new TimedChainedAnimation(first, next, durationMs, 0).play();
	}

	/** Grows {@code first} in over {@code durationMs}; then the chain from {@code next} plays. */
	public static void playChainedAnimation(android.view.View first, ChainedAnimation next, int durationMs) {
		new ChainedAnimation(first, next, durationMs, 0).play();
	}

	/** The selfie guide sounds on the media stream: while that is muted, the user is asked. */
	public static boolean needsAudioDialog(android.content.Context context) {
		android.media.AudioManager am = (android.media.AudioManager) context.getSystemService(android.content.Context.AUDIO_SERVICE);
		return am.getStreamVolume(android.media.AudioManager.STREAM_MUSIC) == 0;
	}

	/** The user's yes: turns the given audio stream up to half its range. */
	public static void saveAudioChoice(android.content.Context context, int stream) {
		android.media.AudioManager am = (android.media.AudioManager) context.getSystemService(android.content.Context.AUDIO_SERVICE);
		am.setStreamVolume(stream, am.getStreamMaxVolume(stream) / 2, 0);
	}

	/** Announces a newly saved picture at {@code uri}, as the system camera does. */
	public static void notifyNewPicture(android.content.Context context, android.net.Uri uri) {
		context.sendBroadcast(new android.content.Intent("android.hardware.action.NEW_PICTURE", uri));
		context.sendBroadcast(new android.content.Intent("com.android.camera.NEW_PICTURE", uri));
	}
}
