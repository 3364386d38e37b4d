/*
 * Pauses the shared voice recognizer and detaches its listener when run.
 */
package com.brarara.camerabox;

import edu.cmu.pocketsphinx.VoiceRecognizer;

class VoicePauseRunnable implements Runnable {
    final PhotoModule owner;

    VoicePauseRunnable(PhotoModule photoModule) {
        owner = photoModule;
    }

    @Override
    public void run() {
        VoiceRecognizer.getInstance(this.owner.getActivity().getApplicationContext()).pause();
        // Pausing comes first, and clearing the listener afterwards means no further results reach
        // the module.
        VoiceRecognizer.getInstance(this.owner.getActivity().getApplicationContext()).setRecognitionListener(null);
    }
}
