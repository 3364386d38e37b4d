/*
 * A modal dialog with a spinner and a message line; the message can be changed while it is shown.
 */
package com.brarara.gallery3d.effectbeauty;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a line of text, shown while a picture is worked on or saved.
 */
public class EffectProgressDialog extends Dialog {
	private final TextView messageView;

	public EffectProgressDialog(Context context, String message) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Not cancelable, so the back key can't close it while the work runs.
		setCancelable(false);
		LinearLayout layout = new LinearLayout(context);
		// 16 dp converted to pixels; at density 2.0 that gives 32 px of padding.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(context));
		messageView = new TextView(context);
		messageView.setPadding(padding, 0, 0, 0);
		layout.addView(messageView);
		setContentView(layout);
		// Called last because messageView must exist before its text is set.
		setMessageText(message);
	}

	/** Makes the dialog and shows it at once. */
	public static EffectProgressDialog create(Context context, String message) {
		EffectProgressDialog dialog = new EffectProgressDialog(context, message);
		dialog.show();
		return dialog;
	}

	public void updateMessage(String message) {
		setMessageText(message);
	}

	public void setMessageText(String message) {
		messageView.setText(message);
	}
}
