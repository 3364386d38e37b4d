/*
 * Handles a tap on a lash thumbnail. A tap while an effect is running is ignored. Otherwise busy
 * is set first, the row is scrolled through applyLash, and the tapped view is marked as the only
 * selected one. That lash's own strength, or the default, is restored, and the lash is then
 * applied through the controller.
 */
package com.brarara.gallery3d.makeup.effect.adjust;

import android.view.View;
import android.widget.ImageView;

import com.geangyun.beautifulcamera.R;

class LashItemClickListener implements View.OnClickListener {
    final LashAdjustPanel panel;

    LashItemClickListener(LashAdjustPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        if (panel.controller.busy) {
            return; // 有效果在应用，则不允许再次应用效果
        }
        panel.controller.busy = true; // 标记有效果应用,防止重复应用

        // 应用效果
        String tag = (String) v.getTag(); // 需要合成的眼妆图片的路径；
        panel.applyLash(v, tag);
        // Selection is shown by the overlay image and the disabled state, so every other thumbnail
        // loses both and exactly one lash looks selected.
        for (int i = 0; i < panel.lashList.getChildCount(); i++) {
            if (v == panel.lashList.getChildAt(i)) {
                ((ImageView) v)
                        .setImageResource(R.drawable.adjust_item_selected);
                v.setEnabled(false);
                v.setSelected(true);
            } else {
                ((ImageView) panel.lashList.getChildAt(i))
                        .setImageBitmap(null);
                panel.lashList.getChildAt(i).setEnabled(true);
                panel.lashList.getChildAt(i).setSelected(false);
            }
        }
        // Enabling none clears its selected look, because a lash is now the choice.
        panel.setNoneEnabled(true);
        panel.currentTag = tag;
        // 获取该睫毛相应的进度记录
        int progress = Integer.parseInt(v.getTag(R.id.lash_sb_record)
                .toString());
        // A stored strength for this lash is restored if there is one; otherwise the activity's
        // lash default is used.
        if (progress != -1) {
            panel.seekBar.setProgress(progress); // 设置SeekBar进度
            // The activity's lash strength is set before applyEffect below, so the effect uses the
            // restored value.
            panel.activity.setLashStrength(progress);
            panel.degreeText.setText(progress + "%");
        } else {
            // With no record, the activity's default is used for the bar, the activity and the
            // label alike: a default of 50 shows 50%.
            panel.seekBar.setProgress(panel.activity.getLashDefault()); 
            panel.activity.setLashStrength(panel.activity.getLashDefault());
            panel.degreeText.setText(panel.activity.getLashDefault() + "%");
        }
        // selectedView tells LashSeekListener which thumbnail should store later bar moves.
        panel.selectedView = v;

        panel.controller.applyEffect(tag); // 应用效果
        // 显示进度条
        if (!panel.seekbarLayout.isShown()) {
            panel.seekbarLayout.setVisibility(View.VISIBLE);
        }
    }
    
}
