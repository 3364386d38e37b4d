package com.brarara.camerabox;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Plays the camera's step sounds: 3 a countdown tick, 6 a filter or menu choice, 7 a burst frame.
 */
public class ThumbnailLoader {
	private ToneGenerator tones;

	public ThumbnailLoader(Context context) {
		try {
			tones = new ToneGenerator(AudioManager.STREAM_SYSTEM, 80);
		} catch (RuntimeException e) {
			// No audio output: the steps stay silent.
		}
	}

	public void showStep(int step) {
		if (tones == null) {
			return;
		}
		switch (step) {
		case 3:
			tones.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
			break;
		case 6:
			tones.startTone(ToneGenerator.TONE_PROP_ACK, 100);
			break;
		case 7:
			tones.startTone(ToneGenerator.TONE_PROP_BEEP2, 60);
			break;
		default:
			break;
		}
	}

	public void release() {
		if (tones != null) {
			tones.release();
			tones = null;
		}
	}
}
