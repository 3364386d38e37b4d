package com.brarara.gallery3d.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Where the camera would draw through GL; hidden while ApiHelper.USE_GL_ROOT is off. */
public class GLRootView extends View {
	public GLRootView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
