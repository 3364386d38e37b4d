/*
 * Custom ViewGroup that places children left to right with computed gaps, starting a new row when
 * the next child would pass its width. onMeasure first lets each child measure at its own wanted
 * size; onLayout then derives the gaps from each child's measured size and the group's size,
 * positions every child, and reports the last gaps to an optional CellSizeListener. Cloning
 * returns a shallow copy made by Object.clone.
 */
package com.brarara.pluginFramework.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brarara.camerabox.BitmapUtils;

public class SpacedGridLayout extends ViewGroup implements Cloneable {

    /**
     * Gap values start at 30 and 40 and are recomputed for each child in onLayout, so with no
     * children the listener receives these or the values from the previous layout.
     */
    private int cellWidth = 30;
    private int cellHeight = 40;

    private CellSizeListener sizeListener;

    public SpacedGridLayout(Context context) {
        super(context);
    }

    /**
     * Returns null after printing the stack trace if Object.clone throws.
     */
    public SpacedGridLayout cloneLayout() {
        SpacedGridLayout ret = null;
        try {

            ret = (SpacedGridLayout) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public void setSizeListener(CellSizeListener listener) {
        this.sizeListener = listener;
    }

    @Override
    public Object clone() {
        return cloneLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int childWidth = 0;
        int childHeight = 0;
        int rows = 0;
        int parentWidth = getWidth();
        int curLineWidth = 0;
        int curX = 0;
        int curY = 0;

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            childWidth = child.getMeasuredWidth();
            childHeight = child.getMeasuredHeight();
            // Horizontal gap is a third of the width left after two child widths: width 900 with
            // child width 200 gives (900 - 400) / 3 = 166. From the third child on, the vertical
            // gap is reduced by 30 dp.
            cellWidth = (getWidth() - 2 * childWidth) / 3;
            cellHeight = (getHeight() - 2 * childHeight) / 3
                    - (i > 1 ? BitmapUtils.dpToPx(30) : 0);

            curLineWidth = curLineWidth + cellWidth + childWidth;
            curY = t + cellHeight / 2 + childHeight + (cellHeight / 2 + childHeight) * rows;
            // With the numbers above, the right edges run 366, then 732; the third child would
            // reach 1098 > 900, so it starts row 1 at 366, giving two children per row.
            if (curLineWidth > parentWidth) {

                rows++;
                curLineWidth = 0 + cellWidth + childWidth;

                curY = t + cellHeight / 2 + childHeight + (cellHeight / 2 + childHeight) * rows;
            }
            curX = curLineWidth;

            // curX is the child's right edge and curY its bottom, so both are offset back by the
            // child's size.
            child.layout(curX - childWidth, curY - childHeight, curX, curY);
        }

        if (this.sizeListener != null)
            sizeListener.onCellSizeMeasured(cellWidth, cellHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        for (int i = 0; i < getChildCount(); i++) {

            // measure(0, 0) passes MeasureSpec UNSPECIFIED with size 0, so each child takes its
            // own wanted size, which onLayout then reads through getMeasuredWidth and
            // getMeasuredHeight.
            getChildAt(i).measure(0, 0);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
