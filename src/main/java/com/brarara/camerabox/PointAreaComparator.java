package com.brarara.camerabox;

import android.graphics.Point;

import java.util.Comparator;

final class PointAreaComparator implements Comparator {

    public int compareArea(Point point, Point point2) {
        // Returns -1, 0 or 1 by area, e.g. 4x3 against 2x5 gives 1.
        return (point.x * point.y > point2.x * point2.y ? 1 : 0) - (point.x * point.y < point2.x * point2.y ? 1 : 0);
    }

    @Override
    public int compare(Object left, Object right) {
        return compareArea((Point) left, (Point) right);
    }
}
