/*
 * Orders Points by area, x times y, smallest first.
 */
package com.brarara.camerabox;

import android.graphics.Point;

import java.util.Comparator;

final class PointAreaComparator implements Comparator {

    public int compareArea(Point left, Point right) {
        // Gives 1, 0 or -1. For example 640 by 480 compared with 320 by 240 gives 1 - 0 = 1.
        return (left.x * left.y > right.x * right.y ? 1 : 0) - (left.x * left.y < right.x * right.y ? 1 : 0);
    }

    @Override
    public int compare(Object left, Object right) {
        return compareArea((Point) left, (Point) right);
    }
}
