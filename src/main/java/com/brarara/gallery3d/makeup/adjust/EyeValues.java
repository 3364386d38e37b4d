package com.brarara.gallery3d.makeup.adjust;

import com.brarara.gallery3d.makeup.MakeUpActivity;
import com.brarara.gallery3d.makeup.facepoints.FaceDataUtil;

public class EyeValues {


    /**
     * Unlike getValueAt, this reads getLastLevels with no fallback to the style levels.
     * Position 12 reads the entry one past its base index.
     */
    public static int getValue(MakeUpActivity activity, int position) {
        int valueIndex = 0;
        int[] levels = activity.getLastLevels();
        int sectionIndex = FaceDataUtil.indexOfSection(position, levels);
        if (position == 12) {
            valueIndex = sectionIndex + 1;
        } else {
            valueIndex = sectionIndex;
        }
        return levels[valueIndex];
    }

    /**
     * Reads from the last levels, or from the style levels when none have been stored yet.
     */
    public static int getValueAt(MakeUpActivity activity, int position, int level) {
        int[] levels = activity.getLastLevels();
        if (levels == null) {
            levels = activity.getStyleLevels();
        }
        int index = FaceDataUtil.indexOfSection(position, levels);
        // for these positions the level selects an entry after the base index
        if (position == 10) {
            // Level is 1-based: level 1 reads the base index itself, level 3 reads base plus 2.
            index += level - 1;
        }
        if (position == 7) {
            index += level - 1;
        }
        if (position == 4) {
            index += level - 1;
        }
        if (position == 9) {
            index += level - 1;
        }

        int value = levels[index];
        // -1 means no stored value, so fall back to the activity's current one
        if (value == -1) {
            if (position == 10) {
                value = activity.getLipsDefault();
            }
            if (position == 7) {
                value = activity.getLashDefault();

            }
            if (position == 4) {
                value = activity.getShadowDefault();

            }
            if (position == 9) {
                value = activity.getBlusherDefault();
            }
        }
        return value;
    }
}
