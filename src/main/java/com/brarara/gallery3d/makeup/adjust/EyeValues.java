package com.brarara.gallery3d.makeup.adjust;

import com.brarara.gallery3d.makeup.MakeUpActivity;
import com.brarara.gallery3d.makeup.facepoints.FaceDataUtil;

public class EyeValues {


    /**
     * Unlike getEyeValueAt, this reads getLastPositions with no fallback to the face positions.
     * Position 12 reads the entry one past its base index.
     */
    public static int getEyeValue(MakeUpActivity makeUpActivity, int position) {
        int filedPosition = 0;
        int[] points = makeUpActivity.getLastPositions();
        int faceSizeIndex = FaceDataUtil.indexOfSection(position, points);
        if (position == 12) {
            int eyeIndex = faceSizeIndex + 1;
            filedPosition = eyeIndex;
        } else {
            filedPosition = faceSizeIndex;
        }
        int value = points[filedPosition];
        return value;
    }

    /**
     * Reads from the last positions, or from the face positions when none have been stored yet.
     */
    public static int getEyeValueAt(MakeUpActivity makeUpActivity, int position, int level) {
        int[] points = makeUpActivity.getLastPositions();
        if (points == null) {
            points = makeUpActivity.getFacePositions();
        }
        int faceSizeIndex = FaceDataUtil.indexOfSection(position, points);
        // for these positions the level selects an entry after the base index
        if (position == 10) {
            // Level is 1-based: level 1 reads the base index itself, level 3 reads base plus 2.
            faceSizeIndex += level - 1;
        }
        if (position == 7) {
            faceSizeIndex += level - 1;
        }
        if (position == 4) {
            faceSizeIndex += level - 1;
        }
        if (position == 9) {
            faceSizeIndex += level - 1;
        }

        int value = points[faceSizeIndex];
        // -1 means no stored value, so fall back to the activity's current one
        if (value == -1) {
            if (position == 10) {
                value = makeUpActivity.getFaceSize();
            }
            if (position == 7) {
                value = makeUpActivity.getFaceLevel();

            }
            if (position == 4) {
                value = makeUpActivity.getLipsValue();

            }
            if (position == 9) {
                value = makeUpActivity.getMakeupValue();
            }
        }
        return value;
    }
}
