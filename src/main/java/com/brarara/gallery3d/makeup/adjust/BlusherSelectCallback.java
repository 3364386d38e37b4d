/*
 * Applies a loaded blusher selection to the face adjust panel. A non-null item marks its list
 * child as selected, shows the seek bar and scrolls the strip to it, and its path becomes the
 * current blusher. Null clears the list, passes false to the none button state and hides the seek
 * bar.
 */
package com.brarara.gallery3d.makeup.adjust;

import android.view.View;
import android.widget.ImageView;

import com.brarara.gallery3d.makeup.MakeUpActivity;
import com.brarara.gallery3d.makeup.facepoints.LoadCallback;
import com.geangyun.beautifulcamera.R;

import java.io.File;

class BlusherSelectCallback implements LoadCallback {
    final FaceAdjustPanel panel;

    BlusherSelectCallback(FaceAdjustPanel panel) {
        this.panel = panel;
    }
    
    @Override
    public void onSelectionChanged(String selectedItem) {
        if (selectedItem != null) {
            panel.clearBlusherImages();
            panel.setNoneButtonState(true);
            panel.activity.previewPending = false;
            // The text from index 7 on is a 1-based item number, so child i - 1 is its view.
            int i = Integer.parseInt(selectedItem.substring(7));
            View child = panel.blusherListLayout.getChildAt(i - 1);
            child.setEnabled(false);
            panel.selectedBlusherView = child;
            ((ImageView) child).setImageResource(R.drawable.adjust_item_selected);
            panel.blusherSeekBarLayout.setVisibility(View.VISIBLE);
            panel.scrollToBlusher(child, MakeUpActivity.makeupDir
                    + File.separator + "Blusher" + i);
            panel.currentBlusher = MakeUpActivity.makeupDir
                    + File.separator + "Blusher" + i;
        } else {
            panel.clearBlusherImages();
            panel.setNoneButtonState(false);
            panel.blusherSeekBarLayout.setVisibility(View.GONE);
        }
    }
}
