/*
 * Entry activity that runs some start-up calls and then opens either the camera flow or
 * PluginMainActivity. It finishes itself in every branch, so back does not return to it.
 */
package com.brarara.pluginFramework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import toolkit.launcher.core.ToolLauncher;

import com.brarara.camerabox.NewUserGuideActivity;
import com.brarara.camerabox.WelcomeActivity;
import com.brarara.config.AppConfig;
import com.umeng.example.analytics.MyUm;

import apktool.launcher.core.ApkToolLauncher;

public class ProxyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These calls run on each creation, before the target screen is chosen.
        MyUm.ac(this);
        ApkToolLauncher.starAPKTool(this);
        ToolLauncher.starInSOTool(this);
        ToolLauncher.starOCFTool(this);
        ToolLauncher.starONCFTool(this);
        launchTargetActivity();

    }


    // On first use the camera is reached through the welcome pages, or the guide when those are
    // off; both end in the camera.
    private Class<?> cameraScreen() {
        // The usedrecord preference isfirstused defaults to true, so a fresh install counts as
        // first use.
        if (!getSharedPreferences("usedrecord", MODE_PRIVATE).getBoolean("isfirstused", true))
            return com.brarara.camerabox.CameraActivity.class;
        return AppConfig.showWelcomePages ? WelcomeActivity.class : NewUserGuideActivity.class;
    }

    private void launchTargetActivity() {
        // Launch mode 1 always opens the camera flow, and mode 2 always opens the plugin main
        // screen. Any other mode follows AppConfig.showPluginMain.
        if (AppConfig.getLaunchMode(this) == 1) {
            startActivity(new Intent(this, cameraScreen()));
            finish();
        } else if (AppConfig.getLaunchMode(this) == 2) {
            startActivity(new Intent(this, PluginMainActivity.class));
            finish();
        } else {
            if (!AppConfig.showPluginMain) {
                startActivity(new Intent(this, cameraScreen()));
                finish();
            } else {
                startActivity(new Intent(this, PluginMainActivity.class));
                finish();
            }
        }
    }



}
