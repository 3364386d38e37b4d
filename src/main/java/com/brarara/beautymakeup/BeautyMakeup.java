package com.brarara.beautymakeup;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.brarara.gallery3d.makeup.MakeUpActivity;
import com.geangyun.beautifulcamera.R;

/**
 * The beauty score shown over the makeup screen once the scan is done.
 */
public class BeautyMakeup {
	/** Set when the user leaves the screen. */
	public static boolean exitRequested;
	public static final int TYPE_FACE = 1, TYPE_EYE = 2, TYPE_CHEEK = 3, TYPE_LIPS = 4;

	private final MakeUpActivity activity;
	private final TextView scoreView;
	private int type = TYPE_FACE;
	private View adjustList;
	private HorizontalScrollView themeScroll;

	public BeautyMakeup(MakeUpActivity activity) {
		this.activity = activity;
		scoreView = activity.findViewById(R.id.makeup_score);
		exitRequested = false;
	}

	/** The feature the current panel works on. */
	public void setType(int type) {
		this.type = type;
	}

	/** The bars the score sits above. */
	public void bindViews(View adjustList, HorizontalScrollView themeScroll) {
		this.adjustList = adjustList;
		this.themeScroll = themeScroll;
	}

	public void showScore(int score) {
		scoreView.setText(activity.getString(R.string.makeup_score, score));
		// Above whichever bar is on screen.
		View anchor = themeScroll != null && themeScroll.isShown() ? themeScroll : adjustList;
		if (anchor != null && anchor.getTop() > 0) {
			scoreView.setY(anchor.getTop() - scoreView.getHeight());
		}
		scoreView.setVisibility(View.VISIBLE);
	}

	public void dismiss() {
		scoreView.setVisibility(View.GONE);
	}
}
