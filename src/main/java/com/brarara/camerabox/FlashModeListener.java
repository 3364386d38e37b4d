/*
 * Writes a newly chosen flash mode into the flash preference and notifies the preference
 * controller.
 */
package com.brarara.camerabox;

import com.brarara.camerabox.ui.OnFlashModeChangedListener;

class FlashModeListener implements OnFlashModeChangedListener {
    final CameraIdPreferenceController owner;

    FlashModeListener(CameraIdPreferenceController cameraIdPreferenceController) {
        owner = cameraIdPreferenceController;
    }

    @Override
    public void onFlashModeChanged(String flashMode) {
        ListPreference pref = owner.preferenceGroup.findPreference("pref_camera_flashmode_key");
        if (pref != null) {
            // The value is set before onSettingChanged so the change handler reads the new mode;
            // nothing happens without a flash preference.
            pref.setValue(flashMode);
            owner.onSettingChanged(pref);
        }
    }
}
