// Stand-in for the listener side of the app's PocketSphinx voice-command wrapper: told when the
// trigger word has been heard.
package edu.cmu.pocketsphinx;

public interface RecognitionListener {
	void onResult(String hypothesis);
}
