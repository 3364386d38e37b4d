/*
 * Routes clicks on the shutter image to one ShutterListener, which then decides the click's
 * result.
 */
package com.brarara.camerabox;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The shutter: a click goes to the module's ShutterListener. */
public class ShutterButton extends ImageView {
	private ShutterListener listener;

	public ShutterButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnShutterButtonListener(ShutterListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		// The normal click handling runs first; once a listener is set, the click counts as
		// handled even if no click listener took it.
		boolean handled = super.performClick();
		if (listener != null) {
			listener.onShutterButtonClick();
			return true;
		}
		return handled;
	}
}
