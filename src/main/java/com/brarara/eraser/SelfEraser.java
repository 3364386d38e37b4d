package com.brarara.eraser;

import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.SystemClock;

import com.brarara.camerabox.FaceFinder;
import com.brarara.camerabox.PhotoModule;

import java.util.List;

/**
 * Guides a selfie taken with the back camera, where the person can't see the screen. Each preview
 * frame is searched for faces: while the chosen number of persons is in the frame but off centre
 * it beeps once a second; once they are centred it gives the ready tone and takes the photo.
 */
public class SelfEraser {
	/** The pressed switch: 0 for one person, 1 for two. */
	public static int selectionIndex = 0;
	/** The number of persons to wait for. */
	public static int selectionMode = 1;

	private static final long BEEP_INTERVAL = 1000;
	private static final long SHOT_INTERVAL = 3000;

	private final PhotoModule host;
	private int persons = selectionMode;
	private ToneGenerator tones;
	private long lastBeep = 0;
	private long lastShot = 0;

	public SelfEraser(PhotoModule host) {
		this.host = host;
		try {
			tones = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
		} catch (RuntimeException e) {
			tones = null;
		}
	}

	/** Runs on the detection thread for every NV21 preview frame. */
	public void erase(byte[] frame) {
		Camera.Size size = host.getParameters().getPreviewSize();
		List<Rect> faces = FaceFinder.findFaces(frame, size.width, size.height);
		if (faces.size() != persons) {
			return;
		}
		Rect group = new Rect(faces.get(0));
		for (Rect face : faces) {
			group.union(face);
		}
		long now = SystemClock.uptimeMillis();
		// Centred: the middle of the group lies in the middle third of the frame.
		if (Math.abs(group.centerX() - size.width / 2) * 6 > size.width
				|| Math.abs(group.centerY() - size.height / 2) * 6 > size.height) {
			if (now - lastBeep >= BEEP_INTERVAL) {
				lastBeep = now;
				beep(ToneGenerator.TONE_PROP_BEEP);
			}
			return;
		}
		if ((lastShot != 0 && now - lastShot < SHOT_INTERVAL) || host.cameraActor.captureDone) {
			return;
		}
		lastShot = now;
		beep(ToneGenerator.TONE_PROP_ACK);
		host.cameraActor.handler.sendEmptyMessage(1);
	}

	/** Starts the guide afresh: the next centred frame takes a photo. */
	public void start() {
		lastShot = 0;
	}

	public void setMode(int persons) {
		this.persons = persons;
	}

	public void release() {
		if (tones != null) {
			tones.release();
			tones = null;
		}
	}

	private void beep(int tone) {
		if (tones != null) {
			tones.startTone(tone, 200);
		}
	}
}
