/*
 * Receives the lash that the controller reports as applied when the lash panel opens. A non-null
 * tag selects the matching thumbnail, shows the seek bar, scrolls to the lash, sets currentTag and
 * restores the saved strength. A null tag clears the row's selection and marks none as chosen.
 */
package com.brarara.gallery3d.makeup.effect.adjust;

import android.view.View;
import android.widget.ImageView;

import com.brarara.gallery3d.makeup.MakeUpActivity;
import com.brarara.gallery3d.makeup.facepoints.LoadCallback;
import com.geangyun.beautifulcamera.R;

import java.io.File;

class LashLoadCallback implements LoadCallback {
    final LashAdjustPanel panel;

    LashLoadCallback(LashAdjustPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onLoaded(String tag) {
        if (tag != null) {
            panel.resetLashSelection();
            panel.setNoneEnabled(true);
            // Everything after the first four characters is the lash number: for Lash12 that is
            // 12, which is child 11 because thumbnails are numbered from 1.
            int id = Integer.parseInt(tag.substring(4));
            View view = panel.lashList.getChildAt(id - 1); // 获取对应的睫毛view
            view.setEnabled(false);                 // 将view置为不可点击状态
            panel.selectedView = view;
            ((ImageView) view).setImageResource(R.drawable.adjust_item_selected); 
            panel.seekbarLayout.setVisibility(View.VISIBLE); // 显示调整区域
            panel.applyLash(view, MakeUpActivity.makeupDir + File.separator
                    + "Lash" + id);
            panel.currentTag = MakeUpActivity.makeupDir + File.separator
                    + "Lash" + id;
            // This runs after currentTag is set, so the stored strength reaches the bar and label
            // for the lash just selected.
            panel.restoreProgress();
        } else {
            panel.resetLashSelection();
            panel.setNoneEnabled(false);
            panel.seekbarLayout.setVisibility(View.GONE); // 隐藏调整图片的区域
        }
    }
}
