/*
 * Starts the shared voice recognizer and makes the module its listener when run.
 */
package com.brarara.camerabox;

import edu.cmu.pocketsphinx.VoiceRecognizer;

class VoiceStartRunnable implements Runnable {
    final PhotoModule owner;

    VoiceStartRunnable(PhotoModule photoModule) {
        owner = photoModule;
    }

    @Override
    public void run() {
        VoiceRecognizer.getInstance(this.owner.getActivity().getApplicationContext()).start();
        // The recognizer is started first and the module attached second, so results after this
        // call reach the module.
        VoiceRecognizer.getInstance(this.owner.getActivity().getApplicationContext()).setRecognitionListener(this.owner);
    }
}
