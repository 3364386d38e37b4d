/*
 * Dialog button handler that only dismisses the dialog; unlike ConfirmDialogListener, it leaves
 * the activity untouched.
 */
package com.brarara.gallery3d.makeup;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final MakeUpActivity activity;

	CancelDialogListener(MakeUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
