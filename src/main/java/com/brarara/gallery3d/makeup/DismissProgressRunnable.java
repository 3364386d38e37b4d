/*
 * CompareAnimationListener posts this 2000 after switching to editing; it then dismisses the
 * activity's beautyMakeup.
 */
package com.brarara.gallery3d.makeup;

class DismissProgressRunnable implements Runnable {
	final CompareAnimationListener listener;

	DismissProgressRunnable(CompareAnimationListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.beautyMakeup.dismiss();
	}
}
