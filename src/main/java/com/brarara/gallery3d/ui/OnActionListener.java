/*
 * Receives a dialog's chosen action; showPendingDialog sends 0 or 1.
 */
package com.brarara.gallery3d.ui;

public interface OnActionListener {
	void onAction(int id);
}
