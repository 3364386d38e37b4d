/*
 * Binds the camera-id and flash preferences in the shared preference group to their controls.
 * After super.initialize has set up the group, the camera switch view gets the activity's camera
 * controller as its click handler, but only when a camera-id preference exists. The flash switcher
 * always gets a FlashModeListener, which writes the chosen flash mode back through this
 * controller.
 */
package com.brarara.camerabox;

import android.content.Context;

import com.brarara.camerabox.ui.ControlPanel;
import com.brarara.camerabox.ui.FocusView;
import com.geangyun.beautifulcamera.R;

public class CameraIdPreferenceController extends PreferenceController {
    private static float HALF_PI = 1.5707964f;
    private static String TAG = "CAM_photocontrol";
    private FocusView focusView;
    private final String offValue;
    private Context context;
    private PhotoModule controller;
    private long startTime = System.currentTimeMillis();

    public CameraIdPreferenceController(CameraActivity context, PhotoModule controller, ControlPanel panel) {
        super(context, panel);
        this.context = context;
        this.controller = controller;
        this.offValue = context.getString(R.string.setting_off_value);
    }

    /**
     * Stores the id as its decimal string, for example 1 becomes "1"; nothing happens when the
     * group has no camera-id preference.
     */
    @Override
    protected void setCameraId(int camId) {
        ListPreference pref = this.preferenceGroup.findPreference("pref_camera_id_key");
        if (pref != null) {
            pref.setValue(camId + "");
        }
    }

    @Override
    public void initialize(PreferenceGroup prefGroup) {
        // The base class is initialized first, before the owner's views are wired.
        super.initialize(prefGroup);
        this.focusView = null;
        if (prefGroup.findPreference("pref_camera_id_key") != null) {
            this.owner.getSwitchView().setOnClickListener(this.owner.cameraController);
        }
        // Registered even when the group has no camera-id preference.
        this.owner.getFlashSwitcher().setOnFlashModeChangedListener(new FlashModeListener(this));
    }

    /**
     * Only drops the focusView reference.
     */
    public void resetFocusView(boolean clear) {
        if (this.focusView != null) {
            this.focusView = null;
        }
    }
}
