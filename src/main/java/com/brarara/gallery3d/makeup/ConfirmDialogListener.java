/*
 * Dialog button handler that dismisses the dialog first, then calls the activity's handleBack, so
 * back handling runs with the dialog closed.
 */
package com.brarara.gallery3d.makeup;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
	final MakeUpActivity activity;

	ConfirmDialogListener(MakeUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		activity.handleBack();
	}
}
