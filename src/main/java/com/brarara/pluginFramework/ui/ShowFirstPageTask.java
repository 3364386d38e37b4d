/*
 * Runnable, posted to the welcome pager after a delay, that plays the first page's animation on
 * the controller.
 */
package com.brarara.pluginFramework.ui;

class ShowFirstPageTask implements Runnable {
    ShowFirstPageTask(WelcomeController controller) {
        this.controller = controller;
    }

    final WelcomeController controller;

    public void run() {
        this.controller.playPageAnimation(0);
    }
}
