// Stand-in for the app's voice-command wrapper over the PocketSphinx speech engine (a native
// recogniser with an acoustic model and dictionary, which can't be had here). It listens on the
// microphone and takes a word-long loud sound followed by silence for the trigger word.
package edu.cmu.pocketsphinx;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

public class VoiceRecognizer implements Runnable {
	/** What the listener is told when the word is heard. */
	public static final String KEYWORD = "cheese";
	private static final int RATE = 16000;
	/** 20 ms of sound. */
	private static final int FRAME = RATE / 50;
	/** RMS level of a word spoken near the phone. */
	private static final double LOUD = 2000;
	/** A word lasts 0.2 s to 1.5 s and is followed by 0.2 s of silence. */
	private static final int MIN_FRAMES = 10, MAX_FRAMES = 75, SILENCE_FRAMES = 10;

	private static VoiceRecognizer instance;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile RecognitionListener listener;
	private volatile Thread thread;

	public static synchronized VoiceRecognizer getInstance(Context context) {
		if (instance == null) {
			instance = new VoiceRecognizer();
		}
		return instance;
	}

	public static synchronized void release() {
		if (instance != null) {
			instance.pause();
			instance = null;
		}
	}

	public synchronized void start() {
		if (thread == null) {
			thread = new Thread(this, "VoiceRecognizer");
			thread.start();
		}
	}

	public synchronized void pause() {
		thread = null;
	}

	public void setRecognitionListener(RecognitionListener recognitionListener) {
		listener = recognitionListener;
	}

	@Override
	public void run() {
		AudioRecord record;
		try {
			int size = Math.max(FRAME * 2, AudioRecord.getMinBufferSize(RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
			record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
			record.startRecording();
		} catch (RuntimeException e) {
			// No microphone, or no permission to record.
			thread = null;
			return;
		}
		short[] buffer = new short[FRAME];
		int loud = 0, quiet = 0;
		while (thread == Thread.currentThread()) {
			int n = record.read(buffer, 0, FRAME);
			if (n < 0) {
				break;
			}
			double sum = 0;
			for (int i = 0; i < n; i++) {
				sum += buffer[i] * buffer[i];
			}
			if (n > 0 && Math.sqrt(sum / n) > LOUD) {
				loud++;
				quiet = 0;
			} else if (loud > 0 && ++quiet >= SILENCE_FRAMES) {
				if (loud >= MIN_FRAMES && loud <= MAX_FRAMES) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							RecognitionListener l = listener;
							if (l != null) {
								l.onResult(KEYWORD);
							}
						}
					});
				}
				loud = 0;
				quiet = 0;
			}
		}
		record.stop();
		record.release();
	}
}
