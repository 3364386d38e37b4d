/*
 * Restores the lips colour list from a loaded selection. A non-null item marks its colour as
 * selected, scrolls to it and makes it the slider's target. Null clears the list, shows none as
 * chosen, hides the slider and drops the target view.
 */
package com.brarara.gallery3d.makeup.adjust;

import android.view.View;
import android.widget.ImageView;

import com.brarara.gallery3d.makeup.MakeUpActivity;
import com.brarara.gallery3d.makeup.facepoints.LoadCallback;
import com.geangyun.beautifulcamera.R;

import java.io.File;

class LipsSelectCallback implements LoadCallback {
    final LipsPanel panel;

    LipsSelectCallback(LipsPanel panel) {
        this.panel = panel;
    }
    
    @Override
    public void onSelectionChanged(String selectedItem) {
        if (selectedItem != null) {
            panel.clearColorSelection();
            panel.setNoneButtonEnabled(true);
            // The text after the first four characters is a 1-based colour number, so child i - 1
            // is its view. scrollToItem also records a tips entry for it.
            int i = Integer.parseInt(selectedItem.substring(4));
            View view = panel.lipsColorList.getChildAt(i - 1);
            view.setEnabled(false);
            ((ImageView) view)
                    .setImageResource(R.drawable.adjust_item_selected);
            panel.scrollToItem(view, MakeUpActivity.makeupDir
                    + File.separator + "Lips" + i);
            panel.selectedTag = MakeUpActivity.makeupDir
                    + File.separator + "Lips" + i;
            panel.selectedView = panel.lipsColorList.getChildAt(i - 1);
        } else {
            panel.clearColorSelection();
            panel.setNoneButtonEnabled(false);
            panel.lipsSeekBarLayout.setVisibility(View.GONE);
            panel.selectedView = null;
        }
    }
}
