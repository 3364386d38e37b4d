/*
 * Lets the user pick one lash thumbnail, or none, and tune the chosen lash's strength on a
 * vertical seek bar. show builds the thumbnail row once; each view is tagged with its asset path
 * and an empty strength record. refreshPanel then decides, on the first show only, whether to
 * start on none or ask the controller through LashLoadCallback which lash is applied. Taps go to
 * LashItemClickListener and bar moves go to LashSeekListener. Both work on the package fields
 * currentTag, selectedView, seekBar, lashList and degreeText, and on the controller's busy flag.
 * reset empties the row, the state and the saved lash entry, so the next show rebuilds everything.
 */
package com.brarara.gallery3d.makeup.effect.adjust;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarara.gallery3d.makeup.MakeUpActivity;
import com.brarara.gallery3d.makeup.adjust.EyeValues;
import com.brarara.gallery3d.makeup.ui.SeekBarListener;
import com.brarara.gallery3d.makeup.ui.VerticalSeekBar;
import com.geangyun.beautifulcamera.R;

import java.io.File;

/**
 * 调整睫毛的面板
 * <p>
 * 用于选择睫毛，以及调整其程度。
 * <ul>
 * 调整睫毛包括：
 * <li>默认无睫毛
 * <li>选择睫毛ID，美化睫毛
 * <li>通过SeekBar调整睫毛程度
 * </ul>
 * </p>
 */
public class LashAdjustPanel extends BaseAdjustPanel implements
        View.OnClickListener {

    /**
     * Asset path of the lash most recently chosen; LashSeekListener reapplies this path whenever
     * the strength changes.
     */
    String currentTag = "Lash0";
    /**
     * Thumbnail of the chosen lash; LashSeekListener stores the bar's progress on it under the
     * lash_sb_record tag.
     */
    View selectedView;
    LinearLayout lashList;
    private ImageButton noneButton;
    private LinearLayout container;
    private HorizontalScrollView scrollView;
   
    LinearLayout seekbarLayout;
    VerticalSeekBar seekBar;
    TextView degreeText;
    private boolean first = true;

    /**
     * 睫毛缩略图资源ID
     */
    private int[] lashIds = { R.drawable.eyelish13,
    		R.drawable.eyelish14,
    		R.drawable.eyelish15,
            R.drawable.eyelish09, R.drawable.eyelish01, R.drawable.eyelish02,
            R.drawable.eyelish03, R.drawable.eyelish04, R.drawable.eyelish05,
            R.drawable.eyelish06, R.drawable.eyelish07, R.drawable.eyelish08,
            R.drawable.eyelish10, R.drawable.eyelish11, R.drawable.eyelish12
    };

    public LashAdjustPanel(MakeUpActivity activity,
            com.brarara.gallery3d.makeup.adjust.EyeAdjustPanel controller) {
        this.activity = activity;
        this.controller = controller;
    }

    /**
     * 刷新界面操作区域。
     * <p>
     * 每次重新进入本面板时，刷新界面，提供更适合的操作区。
     * <p/>
     */
    private void refreshPanel() {
        container.setVisibility(View.VISIBLE);
        // A disabled none button means none is the current choice, so there is no lash strength to
        // adjust and the bar is hidden.
        if (!noneButton.isEnabled()) {
            seekbarLayout.setVisibility(View.GONE); 
        } else {
            seekbarLayout.setVisibility(View.VISIBLE); 
        }
        if (first) {
        	
            // On the first show after makeup with no saved levels, the panel starts on "none".
            // Otherwise the controller reports which lash is applied.
            if (activity.isMakeupDone() && activity.getLastLevels() == null) {
            	setNoneEnabled(false);
                seekbarLayout.setVisibility(View.GONE);
                resetLashSelection(); 
            } else {
            	seekbarLayout.setVisibility(View.VISIBLE); 
                // The controller answers through LashLoadCallback, which selects the lash it
                // reports or, for a null tag, falls back to none.
                loadLashes();
            }
            // first stays false until reset, so later shows keep whatever selection is on screen.
            first = false;
        }
    }

    /**
     * 设置睫毛无
     * 
     * @param enabled
     *            是否选中“无”
     */
    final void setNoneEnabled(boolean enabled) {
        // The none button is disabled and shows the selected overlay while none is chosen;
        // enabling it removes the overlay so it can be tapped again.
        if (enabled) {
            noneButton.setEnabled(true);
            noneButton.setImageBitmap(null);
        } else {
            noneButton.setEnabled(false);
            noneButton.setImageResource(R.drawable.adjust_item_selected);
        }
    }

    /**
     * 将睫毛缩略图添加到界面，并初始化睫毛数据。
     */
    private final void addLashViews() {
        String path = MakeUpActivity.makeupDir + File.separator; 
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = activity.dpToPx(10); 
        params.topMargin = activity.dpToPx(5);   
        params.bottomMargin = activity.dpToPx(5);
        for (int i = 0; i < lashIds.length; i++) {
            ImageView iv = new ImageView(activity);
            iv.setBackgroundResource(lashIds[i]);
            // Thumbnail i is tagged with the path ending Lash(i+1), so the first drawable in
            // lashIds maps to Lash1 and the fifteenth to Lash15; LashLoadCallback reverses this
            // with child id - 1.
            iv.setTag(path + "Lash" + (i + 1));
            // -1 marks that no strength has been stored for this lash yet, so
            // LashItemClickListener falls back to the activity's default.
            iv.setTag(R.id.lash_sb_record, -1);
            iv.setOnClickListener(itemClickListener);
            lashList.addView(iv, params);  
        }
    }

    /**
     * 将SeekBar的值设置为上次保存的值。
     */
    final void restoreProgress() {
       // Reads the stored strength through EyeValues.getValueAt with 7 and LASH_STRENGTH_LEVEL;
       // the value goes to the bar and label as it is, with no divide by 5 as in the eye panels.
       int value = EyeValues.getValueAt(activity,
                7, LASH_STRENGTH_LEVEL);

        // 更新UI
        seekBar.setProgress(value); 
        degreeText.setText(value + "%");
        
    }

    /**
     * 当打开本面板时，初始化睫毛。
     */
    private void loadLashes() {
        // Applying the bare Lash name with a callback lets the controller report the lash that is
        // already applied.
        controller.applyEffectWithCallback("Lash", new LashLoadCallback(this));
    }

    /**
     * 睫毛点击事件的响应函数。
     */
    private View.OnClickListener itemClickListener = new LashItemClickListener(this);

    /**
     * 应用所选中的睫毛效果。
     * 
     * @param view
     *            用户所选中的睫毛所对应的view {@code View}.
     * @param tag
     *            所选中睫毛的资源ID {@code String}.
     */
    final void applyLash(View view, String tag) {
        // The lash number comes from the tag's last one or two characters. For a tag ending
        // Lash12, the last character gives 2 and the one before gives 1, so lashId is 12. For a
        // tag ending Lash7, the character before is h, the parse fails and lashId stays 7.
        int lashId = Integer.parseInt(tag.substring(tag.length() - 1));
        try {
        	lashId = lashId + Integer.parseInt(tag.substring(tag.length() - 2, tag.length() - 1)) * 10;
		} catch (NumberFormatException e) {
		}
        
        com.umeng.a.f.a(activity, "eyeLish"+ lashId);	
        // Records the chosen lash with the activity under the eyeLish key; reset and the none
        // button remove this entry.
        activity.addSavedEntry("eyeLish", "eyeLish" + lashId, true);
        int scrollTo = -1;
        
        // The none button's width plus twice its left offset is treated as the space in front of
        // the scroll row.
        int leftMargin = noneButton.getWidth() + noneButton.getLeft() * 2;
        // Lashes 1 and 2 scroll to the start. An id of at least child count - 1 (14 or 15 with 15
        // thumbnails) scrolls to the end. In between, the row scrolls only when the tapped
        // thumbnail lies within one width plus padding of either screen edge.
        if (lashId <= 2) {
            scrollTo = 0;
        } else if (lashId >= lashList.getChildCount() - 1) {
            scrollTo = lashList.getWidth()
                    - activity.getScreenSize().x + leftMargin;
        } else {
            int viewWidth = view.getWidth();
            int[] locations = new int[2];
            int screenWidth = activity.getScreenSize().x; 
            view.getLocationOnScreen(locations);
            int leftDist = locations[0] - leftMargin;
            int rightDist = screenWidth - leftDist - viewWidth - leftMargin;
            // The padding between thumbnails is taken as the first child's left offset.
            int padding = lashList.getChildAt(0).getLeft();
            if (leftDist < viewWidth + padding) {
                // Near the left edge, the row scrolls by lashId - 2 thumbnail widths plus
                // paddings: for lashId 5, width 60 and padding 10 that is 3 * 70 = 210.
                scrollTo = padding * (lashId - 2) + viewWidth * (lashId - 2);
            } else if (rightDist < viewWidth + padding) {
                // Near the right edge, the scroll is the row width, minus the thumbnails after the
                // tapped one with their paddings, minus the screen width, plus leftMargin.
                scrollTo = lashList.getWidth()
                        - ((lashList.getChildCount() - lashId - 1) * (viewWidth + padding)
                                - padding) - screenWidth + leftMargin;
            }
        }
        // -1 means neither edge case matched, so the row stays where it is.
        if (scrollTo != -1) {
            activity.smoothScrollTheme(scrollTo, scrollView); 
        }
    }

    // 以下为系统自动重载方法

    @Override
    public void release() {
        super.release(); 
        // After any pending bitmap has been handed back, the thumbnail container and the seek bar
        // area are both hidden.
        container.setVisibility(View.GONE); 
        seekbarLayout.setVisibility(View.GONE);
    }

    @Override
    public void bind() {
        // findViews
        lashList = activity
                .findViewById(R.id.adjust_eye_lash_list);
        
        noneButton = activity
                .findViewById(R.id.adjust_eye_lash_none);
        noneButton.setOnClickListener(this);
        container = activity
                .findViewById(R.id.adjust_eye_lash_linearlayout);
        scrollView = activity
                .findViewById(R.id.adjust_eye_lash_scroll_list);

       
        seekbarLayout = activity
                .findViewById(R.id.lash_adjust_seekbar_layout); 
        // Touches on the seek bar area are consumed, so they do not fall through to views beneath
        // it.
        seekbarLayout.setOnTouchListener(new LashTouchBlocker(this));
        seekBar = activity
                .findViewById(R.id.lash_seekbar);
        seekBar.setVerticalListener(seekListener); //设置SeekBar监听事件
        degreeText = activity
                .findViewById(R.id.lash_degree);
    }
    
    @Override
    public void show() {
        super.show();
        // Thumbnails are added only when the row is empty, which is true on the first show and
        // again after reset clears it.
        if (lashList.getChildCount() <= 0) {
            addLashViews();
        }
        refreshPanel();  // 用户每次选中本面板时，均刷新界面
    }
    
    @Override
    public void reset() {
    	// The null checks cover a reset that runs before bind has found the views.
    	if (lashList != null) {
    		// Removing the thumbnails also drops their stored strength records; the next show
    		// recreates them with -1.
    		lashList.removeAllViews();
		}
    	
        if (container != null) {
        	container.setVisibility(View.GONE);
		}
        
        if (seekbarLayout != null) {
        	seekbarLayout.setVisibility(View.GONE);
		}
        
        // 重置参数
        first = true;
        // 清除保存的睫毛记录
        removeLashEntry();
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    /**
     * 清除SeekBar的进度记录。
     * <p>
     * 用户在选中睫毛，调整SeekBar后，SeekBar的进度值将会记录下来。
     * </p>
     */
    public void clearRecords() {
        // Sets every thumbnail's strength record back to -1, so each lash next starts from the
        // activity default; before the row is bound this does nothing.
        if (lashList != null) {
        	
            for (int i = 0; i < lashList.getChildCount(); i++) {
                lashList.getChildAt(i).setTag(R.id.lash_sb_record, -1);
            }
            
        }
    }

    /**
     * 清除保存的睫毛记录。
     */
    private void removeLashEntry() {
    	activity.removeSavedEntry("eyeLish", true);
    }

    /**
     * 重置睫毛选择（将所有的缩略图的选中状态均置为false）。
     */
    final void resetLashSelection() {
        // 重置睫毛选择
        for (int i = 0; i < lashList.getChildCount(); i++) {
            View view = lashList.getChildAt(i);
            // Only selected thumbnails are disabled; they are enabled again and lose the selected
            // overlay.
            if (!view.isEnabled()) {
                view.setEnabled(true);
                ((ImageView) view).setImageBitmap(null);  
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The panel is the click listener only for the none button, so this is the only id
        // handled.
        case R.id.adjust_eye_lash_none:
            // 应用效果
            setNoneEnabled(false);
            resetLashSelection();
            // None is applied through the controller as the Lash0 path under the makeup directory.
            String tag = MakeUpActivity.makeupDir + File.separator + "Lash0";
            controller.applyEffect(tag);
            
            // 隐藏图片调整区
            if (seekbarLayout.isShown()) {
                seekbarLayout.setVisibility(View.GONE);
            }
            // Drops the saved lash entry, so no lash stays recorded once none is chosen.
            activity.removeSavedEntry("eyeLish", true);
            break;
        }
    }


    /**
     * SeekBar监听事件
     */
    private SeekBarListener seekListener = new LashSeekListener(this);

    /**
     * 上一次的SeekBar进度值，用以实时效果过程中避免重复触发当作改变的判断
     */
    static int lastProgress = -1;
    /**
     * Passed with 7 to EyeValues.getValueAt when the saved lash strength is restored.
     */
    private static final int LASH_STRENGTH_LEVEL = 11;

}
