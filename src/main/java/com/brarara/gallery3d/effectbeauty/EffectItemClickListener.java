/*
 * Handles taps on the person and landscape effect thumbnails. The view's tag is an asset name, a
 * slash and an item number. The number drives scrolling so the tapped item and its neighbours stay
 * visible, and the name selects the effect. Taps are dropped while isLoading is set, and an effect
 * that is already current is not reloaded. A new selection moves the highlight overlay to the
 * tapped thumbnail, then shows the cached full-size result or starts an EffectImageTask, which
 * clears isLoading when it finishes.
 */
package com.brarara.gallery3d.effectbeauty;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.geangyun.beautifulcamera.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * 效果对应Listener 用于图片列表处理
 * 
 */
class EffectItemClickListener implements View.OnClickListener {

	final EffectBeautyActivity activity;

	/**
	 * Scroll view of the row the latest tap came from; smoothScrollTo moves this one.
	 */
	HorizontalScrollView lastScrollView;

	EffectItemClickListener(EffectBeautyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.isLoading) {
			String effectClass = null;
			LinearLayout parentLayout = null;
			String tag = (String) v.getTag();
			if (tag.contains("person")) {
				lastScrollView = activity.personScroll;
				effectClass = "effect_person_";
				parentLayout = activity.personLayout;
			} else if (tag.contains("landscape")) {
				lastScrollView = activity.landscapeScroll;
				effectClass = "effect_landscape_";
				parentLayout = activity.landscapeLayout;
			}
			// 标签末尾一到两位数字为效果序号
			int effectItemIndex = Integer.parseInt(tag.substring(tag.length() - 1));
			try {
				// For a tag ending "12" this gives 2 + 1 * 10 = 12; for one ending "/5" the slash
				// fails to parse and the index stays 5.
				effectItemIndex += Integer.parseInt(tag.substring(tag.length() - 2, tag.length() - 1)) * 10;
			} catch (NumberFormatException e) {
			}
			com.umeng.a.f.a(activity, effectClass + effectItemIndex);
			// The first two items scroll the row to its start, and items within two of the last
			// child scroll it to the far end.
			if (effectItemIndex <= 1) {
				activity.scrollTarget = 0;
			} else if (effectItemIndex >= parentLayout.getChildCount() - 2) {
				activity.scrollTarget = parentLayout.getWidth() - activity.getScreenSize().x;
			} else {
				// Middle items scroll only when a side has less room than one item plus padding.
				// For example, width 100, padding 10 and index 4 with too little room on the left
				// give 110 * 3 = 330. Otherwise scrollTarget is not set here, and since it is
				// reset to -1 after each tap, no scroll follows.
				int vw = v.getWidth();
				int[] vLocation = new int[2];
				int screenWidth = activity.getScreenSize().x;
				v.getLocationOnScreen(vLocation);
				int leftSpace = vLocation[0];
				int rightSpace = screenWidth - (vLocation[0] + vw);
				// The first child's left offset serves as the gap between items.
				int paddingSize = parentLayout.getChildAt(0).getLeft();
				if (leftSpace < vw + paddingSize) {
					activity.scrollTarget = (vw + paddingSize) * (effectItemIndex - 1);
				} else if (rightSpace < vw + paddingSize) {
					activity.scrollTarget = parentLayout.getWidth() - (vw + paddingSize) * (parentLayout.getChildCount() - effectItemIndex - 2) + paddingSize - screenWidth;
				}
			}
			if (activity.scrollTarget != -1) {
				activity.smoothScrollTo(activity.scrollTarget, lastScrollView);
			}
			activity.scrollTarget = -1;
			int index = 0;
			// The part before the last slash is the asset name. It is compared with the current
			// name, then prefixed with the row's asset folder to form both the asset path and the
			// cache key.
			tag = tag.substring(0, tag.lastIndexOf("/"));
			// The row is chosen here by currentScrollList, not by the tag; if neither case
			// matches, tag stays a bare name.
			switch (activity.currentScrollList.getId()) {
			case R.id.person_scroll_List:
				if (!tag.equalsIgnoreCase(activity.currentPerson)) {
					activity.currentPerson = tag;
					tag = "effect/person/" + tag;
				} else {
					return;
				}
				break;
			case R.id.landscape_scroll_List:
				if (!tag.equalsIgnoreCase(activity.currentLandscape)) {
					activity.currentLandscape = tag;
					tag = "effect/landscape/" + tag;
				} else {
					return;
				}
				break;
			}
			// Set before any async work so that further taps are ignored until the effect is shown
			// or the load fails.
			activity.isLoading = true;
			// 复原并保存最后点击的效果
			if (activity.lastSelectedView != null) {
				activity.lastSelectedView.setImageBitmap(activity.lastSelectedBitmap);
			}
			// A copy of the drawing-cache snapshot of the plain thumbnail is kept so it can be
			// restored when another item is selected; the cache itself is redrawn with the overlay.
			if (v != activity.lastSelectedView) {
				v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				v.setDrawingCacheEnabled(true);
				v.buildDrawingCache();
				activity.lastSelectedBitmap = Bitmap.createBitmap(v.getDrawingCache());
				activity.lastSelectedView = ((ImageView) v);
			}
			// 设置当前滤镜
			for (index = 0; index < activity.personLayout.getChildCount() + 1; index++) {
				if (v == activity.personLayout.getChildAt(index + 1)) {
					((ImageView) v).setImageBitmap(EffectBeautyActivity.blendBitmaps(activity.personEffects[index], activity.filterOverlay));
				}
			}
			for (index = 0; index < activity.landscapeLayout.getChildCount() + 1; index++) {
				if (v == activity.landscapeLayout.getChildAt(index + 1)) {
					((ImageView) v).setImageBitmap(EffectBeautyActivity.blendBitmaps(activity.landscapeEffects[index], activity.filterOverlay));
				}
			}
			// The original thumbnails are reset to the plain base; the landscape one may be
			// absent.
			activity.personOriginalView.setImageBitmap(activity.baseBitmap);
			if (activity.landscapeOriginalView != null) {
				activity.landscapeOriginalView.setImageBitmap(activity.baseBitmap);
			}
			// 从缓存获得效果图片,或者读取对应效果效果。
			Bitmap cachedEffect = activity.bitmapCache.get(tag);
			// A cache hit is shown at once and clears isLoading without starting a task.
			if (cachedEffect != null) {
				activity.effectBitmap = cachedEffect;
				activity.effectImageView.setImageBitmap(activity.effectBitmap);
				activity.isLoading = false;
			} else {
				try {
					if (tag.contains("_angle")) // 特殊处理带角度的效果
					{
						// Read by EffectImageTask after processing to decide whether
						// transformBitmap runs.
						activity.isAngleEffect = true;
					} else {
						activity.isAngleEffect = false;
					}
					InputStream assetInputStream = activity.getAssets().open(tag);
					String assetString = EffectBeautyActivity.readAssetText(assetInputStream);
					new EffectImageTask(activity).execute(new String[] { assetString, tag });
				} catch (IOException e) {
					// A missing asset clears isLoading so taps work again, though the highlight
					// has already moved.
					e.printStackTrace();
					activity.isLoading = false;
				}
			}
		}
	}
}
