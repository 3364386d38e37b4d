/*
 * Dialog button handler whose only action is to dismiss its dialog, whichever button was pressed.
 */
package com.brarara.gallery3d.makeup;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final MakeUpActivity activity;

	DismissDialogListener(MakeUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
