/*
 * Installed on the button layout only when AppConfig.customDevice is set. It clicks the first of
 * the mask, save and camera buttons whose hit rectangle, grown 50 pixels right and down, contains
 * the touch.
 */
package com.brarara.eraser;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

class TouchClickListener implements View.OnTouchListener {

    final PreviewAct activity;

    TouchClickListener(PreviewAct previewAct)
    {
        activity = previewAct;
    }

    public boolean onTouch(View v, MotionEvent event)
    {
        int x = (int) event.getX();
        int y = (int) event.getY();
        Rect rect = new Rect();
        activity.maskButton.getHitRect(rect);
        // E.g. a hit rectangle of (0, 0, 100, 60) grows to (0, 0, 150, 110), so a touch at (120,
        // 100) clicks that button.
        rect.bottom += 50;
        rect.right += 50;
        if (rect.contains(x, y)) {
            activity.maskButton.performClick();
            return true;
        }

        activity.saveButton.getHitRect(rect);
        rect.bottom += 50;
        rect.right += 50;
        if (rect.contains(x, y)) {
            activity.saveButton.performClick();
            return true;
        }

        activity.cameraButton.getHitRect(rect);
        rect.bottom += 50;
        rect.right += 50;
        if (rect.contains(x, y)) {
            activity.cameraButton.performClick();
            return true;
        }

        return false;
    }
}
