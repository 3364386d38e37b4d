/*
 * Click handler for the welcome enter button: marks the button selected, then asks the controller
 * to finish the welcome flow.
 */
package com.brarara.pluginFramework.ui;

import android.view.View;

class WelcomeEnterListener implements View.OnClickListener {
    WelcomeEnterListener(WelcomeController controller) {
        this.controller = controller;
    }

    final WelcomeController controller;

    public void onClick(View v) {
        controller.enterButton.setSelected(true);
        controller.finishWelcome();
    }
}
