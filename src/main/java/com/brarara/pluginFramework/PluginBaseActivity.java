/*
 * Base activity that reads whether it was opened from the camera and handles the back key. Back
 * first closes a shown overlay. Otherwise it stops all plugin work and finishes when opened from
 * the camera.
 */
package com.brarara.pluginFramework;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class PluginBaseActivity extends Activity {

    protected boolean isFromCamera() {
        return (comeFromCamera == 1);
    }

    /**
     * While this is null, the back key skips the overlay step.
     */
    public RelativeLayout overlayLayout;

    /**
     * Read from the key_come_from_camera extra, defaulting to 0; isFromCamera is true only for 1.
     */
    int comeFromCamera = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        comeFromCamera = this.getIntent().getIntExtra("key_come_from_camera",
                0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private long lastBackTime =0;
    private static int backPressInterval = 2000;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (overlayLayout != null && overlayLayout.isShown()) {
                overlayLayout.setVisibility(View.GONE);
                return true;
            } else {
                // After this branch the key still goes on to the default handling below.
                PluginManager.getInstance().stopAll();
                if (isFromCamera()) {
                    finish();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
