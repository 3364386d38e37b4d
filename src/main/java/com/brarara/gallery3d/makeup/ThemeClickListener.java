/*
 * Handles a click on a theme in the horizontal theme list. It may first ask to discard
 * adjustments. Otherwise it records the choice, scrolls the strip, marks the selected thumbnail,
 * and either restores the original or starts a StyleTask. The theme index comes from the last
 * character of the view's tag. The whole tag is kept as styleDir, so clicking the current theme
 * again skips the restyle.
 */
package com.brarara.gallery3d.makeup;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.brarara.gallery3d.makeup.facepoints.StyleTask;
import com.geangyun.beautifulcamera.R;

class ThemeClickListener implements View.OnClickListener {
	final MakeUpActivity activity;

	ThemeClickListener(MakeUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		// When hideGuide returns true, the click only hides the guide and goes no further.
		if (!activity.hideGuide()) {
			if (activity.getMakeupView().isPointsActive()) {
				activity.getMakeupView().setMode(0);
			}
			activity.resetAdjusters();
			final String tag = (String) v.getTag();
			// Only the last tag character is parsed, so indices are 0 to 9; a tag ending "Style7"
			// gives 7, and a non-digit ending throws NumberFormatException.
			int id = Integer.parseInt(tag.substring(tag.length() - 1));

			// With last levels set and a discard pending, the click only asks. The flag and
			// preference are cleared so the dialog appears once.
			if (activity.lastLevels != null && activity.showDiscardPrompt) {
				activity.showDiscardDialog(v, activity.themeNames[id]);
				activity.showDiscardPrompt = false;
				activity.prefsEditor.putBoolean("ShowDiscardDialog", false);
				activity.prefsEditor.commit();
			} else {

				com.umeng.a.f.a(activity, "theme" + id);
				activity.undoStack.clear();
				activity.redoStack.clear();
				activity.addSavedEntry("one key makeup", "theme" + id, true);
				// The first two and the last two items scroll to the strip's ends. With 10
				// children, ids 0 and 1 go to 0, and ids 8 and 9 go to the strip width minus the
				// screen width.
				if (id <= 1) {
					activity.scrollTarget = 0;
				} else if (id >= activity.themeList.getChildCount() - 2) {
					activity.scrollTarget = activity.themeList.getWidth() - activity.getScreenSize().x;
				} else {
					int viewWidth = v.getWidth();
					final int[] xy = new int[2];
					int screenWidth = activity.getScreenSize().x;
					v.getLocationOnScreen(xy);
					int leftDist = xy[0];
					int rightDist = screenWidth - (xy[0] + viewWidth);
					int marginDist = activity.themeList.getChildAt(0).getLeft();
					// A middle item close to a screen edge scrolls so a neighbour stays visible.
					// With width 100 and margin 10, id 4 near the left edge gives (4 - 1) × 110 =
					// 330. If neither edge is close, scrollTarget keeps its previous value, -1
					// after any earlier click, and no scroll runs.
					if (leftDist < viewWidth + marginDist) {
						activity.scrollTarget = (id - 1) * (viewWidth + marginDist);
					} else if (rightDist < viewWidth + marginDist) {
						int numLeft = activity.themeList.getChildCount() - id - 2;
						activity.scrollTarget = activity.themeList.getWidth() - numLeft * (viewWidth + marginDist)
								+ marginDist - screenWidth;
					}
				}

				if (activity.scrollTarget != -1) {
					activity.smoothScrollTheme(activity.scrollTarget, activity.themeScroll);
				}
				// Resetting to -1 means no target is pending for the next click.
				activity.scrollTarget = -1;
				if (!tag.equalsIgnoreCase(activity.styleDir)) {
					activity.styleDir = tag;
					for (int i = 0; i < activity.themeList.getChildCount(); i++) {
						// Only the clicked thumbnail gets the selected drawable; every other
						// thumbnail's image is cleared.
						if (v == activity.themeList.getChildAt(i).findViewById(R.id.imageview)) {
							((ImageView) v).setImageResource(R.drawable.makeup_theme_selected);
						} else {
							((ImageView) activity.themeList.getChildAt(i).findViewById(R.id.imageview))
									.setImageBitmap(null);
						}
					}
					activity.resetFlags();
					// Style0 restores the original without a task. The previous result becomes the
					// compare image, and the style levels reset to 16 zeros.
					if (activity.styleDir.endsWith("Style0")) {
						// Style0 needs no task: the previous result becomes the compare image, the
						// result becomes the original, and the 16 style levels reset to zero.
						activity.makeupView.getMagnifierView().setImageBitmap(activity.originalBitmap);
						activity.setCompareBitmap(activity.resultBitmap);
						activity.resultBitmap = activity.originalBitmap;
						activity.styleLevels = new int[16];
						activity.lastLevels = null;
						activity.makeupDone = true;
						activity.notifyAdjusters();
					} else {
						activity.makeupDone = false;
						activity.scanFailed = false;
						activity.styleTask = new StyleTask(activity, activity.positions, tag);
						// The task receives an immutable ARGB_8888 copy rather than workBitmap
						// itself.
						Bitmap workingCopy = activity.workBitmap.copy(Bitmap.Config.ARGB_8888, false);
						activity.styleTask.execute(workingCopy);
					}
				}
			}
		}
	}
}
