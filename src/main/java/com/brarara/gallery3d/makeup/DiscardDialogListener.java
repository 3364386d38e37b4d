/*
 * Confirms a discard. It notifies the adjusters, dismisses the dialog, then replays the stored
 * theme view's click through themeClickListener. showDiscardPrompt was cleared when the dialog
 * opened, so the replay applies the theme.
 */
package com.brarara.gallery3d.makeup;

import android.content.DialogInterface;
import android.view.View;

class DiscardDialogListener implements DialogInterface.OnClickListener {
	final MakeUpActivity activity;
	private final View view;

	DiscardDialogListener(MakeUpActivity activity, final View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		activity.notifyAdjusters();
		dialog.dismiss();
		activity.themeClickListener.onClick(view);
	}
}
