/*
 * An ImageView that shows one of three selection images chosen by index, remembers the last index
 * when it is deselected, and hands clicks to a SelectorClickListener that can report a selection
 * through notifySelect.
 */
package com.brarara.gallery3d.makeup.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.geangyun.beautifulcamera.R;

import java.util.ArrayList;
import java.util.List;

public class SelectorImageView extends ImageView {

	private Context context;
	private final int count = 3;
	int selectedIndex = -1;
	private ItemSelectListener selectListener;
	private List imageIds;
	int savedIndex;

	public SelectorImageView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context c) {
		imageIds = new ArrayList();
		imageIds.add(R.drawable.selected_press1);
		imageIds.add(R.drawable.selected_press2);
		imageIds.add(R.drawable.selected_press3);
		
		savedIndex = 0;
		context = c;
		this.setOnClickListener(clickListener);
	}

	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * init registers it.
	 */
	private View.OnClickListener clickListener = new SelectorClickListener(this);

	/**
	 * Returns the listener's answer, or false when no listener is set.
	 */
	final boolean notifySelect(SelectorImageView image, int index) {

		if (selectListener != null) {
			return selectListener.onItemSelected(image, index);
		}
		else {
			return false;
		}
	}
	
	public void setSelectedIndex(int i) {
		// 超出图片数量时映射回 0..count-1
		int index = i;
		// Values of 3 or more wrap as i%3: 3 becomes 0, 4 becomes 1. Negative values pass through
		// unchanged.
		if (index >= count) {
			index = i % count;
		}

		selectedIndex = index;
		setImageResource((Integer)imageIds.get(index));
	}

	public void setSelectListener(ItemSelectListener l) {
		selectListener = l;
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		if (!selected) {
			// Keeps the index in use, or 0 if none was ever set, then clears the shown image.
			savedIndex = selectedIndex == -1 ? 0 : selectedIndex;
			this.setImageBitmap(null);
		}
	}

}
