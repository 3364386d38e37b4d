package com.brarara.camerabox.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The capture-mode menu. Each child is one mode, its tag the mode id; it opens over the shutter,
 * and the shutter panel is open while the menu is closed. It also keeps the filter item last
 * chosen.
 */
public class ModuleArcMenu extends LinearLayout implements View.OnClickListener {
	private boolean expanded;
	private int currentModule = 1;
	private int selectedItem = -1;
	private OnModeSelectedListener modeListener;
	private OnPanelChangeListener panelListener;

	public ModuleArcMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setOnClickListener(this);
		}
		setVisibility(View.GONE);
	}

	public void setOnModeSelectedListener(OnModeSelectedListener listener) {
		modeListener = listener;
	}

	public void setOnPanelChangeListener(OnPanelChangeListener listener) {
		panelListener = listener;
	}

	@Override
	public void onClick(View v) {
		int module = Integer.parseInt((String) v.getTag());
		setCurrentModule(module);
		if (modeListener != null) {
			modeListener.onModeSelected(module);
		}
		toggleMenu();
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void toggleMenu() {
		setOpen(expanded);
		if (panelListener != null) {
			panelListener.onPanelToggle(!expanded);
			panelListener.onPanelChanged(!expanded);
		}
	}

	/** Opens or closes the shutter panel, which closes or opens the menu; nobody is told. */
	public void setOpen(boolean open) {
		expanded = !open;
		setVisibility(expanded ? View.VISIBLE : View.GONE);
	}

	public void setCurrentModule(int module) {
		currentModule = module;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.setSelected(String.valueOf(module).equals(child.getTag()));
		}
	}

	/** The mode the menu shows as current; 1 is the normal photo. */
	public int getState() {
		return currentModule;
	}

	public boolean isModeSelected() {
		return currentModule != 1;
	}

	/** False when item is the one already chosen. */
	public boolean selectItem(int item) {
		if (item == selectedItem) {
			return false;
		}
		selectedItem = item;
		return true;
	}
}
