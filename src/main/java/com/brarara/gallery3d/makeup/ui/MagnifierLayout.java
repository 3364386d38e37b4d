package com.brarara.gallery3d.makeup.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * 放大镜布局
 * 
 */
public class MagnifierLayout extends FrameLayout {

	/** 放大镜View */
	private MagnifierView magnifierView;

	/** 屏幕宽高 */
	private int screenWidth, screenHeight;
	/** 位图宽高 */
	private int bitmapWidth, bitmapHeight;

	/**
	 * 放大镜布局
	 * @param context
	 * @param bitmap
	 */
	public MagnifierLayout(Context context, Bitmap bitmap) {
		super(context);
		// The context must be an Activity. Sizes come from the default display.
		screenWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
		screenHeight = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getHeight();

		magnifierView = new MagnifierView(context, screenWidth, screenHeight);
		magnifierView.setImageBitmap(bitmap);

		bitmapWidth = bitmap.getWidth();
		bitmapHeight = bitmap.getHeight();
		magnifierView.setSourceSize(bitmapWidth, bitmapHeight);

		// Clamps to the screen and then keeps the aspect ratio on the side that is longer next to
		// the screen's. A 2000x1000 bitmap on a 1080 px wide screen gives 1080x540. A 1000x3000
		// bitmap on a 1920 px high screen gives 640x1920.
		int width = bitmapWidth > screenWidth ? screenWidth : bitmapWidth;
		int height = bitmapHeight > screenHeight ? screenHeight : bitmapHeight;

		if (bitmapWidth * screenHeight >= bitmapHeight * screenWidth) {
			if (width == screenWidth) {
				height = (int) (bitmapHeight * ((float) screenWidth / bitmapWidth));
			}
		} else {
			if (height == screenHeight) {
				width = (int) (bitmapWidth * ((float) screenHeight / bitmapHeight));
			}
		}
		LayoutParams params = new LayoutParams(width, height,
				Gravity.CENTER);
		magnifierView.setLayoutParams(params);
		this.addView(magnifierView);
	}

	/**
	 * 获取放大镜view 对点位置，边框位置，区域位置等赋值
	 * @return
	 */
	public MagnifierView getMagnifierView() {
		return magnifierView;
	}
}
