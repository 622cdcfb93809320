/*
 * When showSplash is set, a run raises the loading screen and marks isLoading. Otherwise a run
 * changes nothing.
 */
package com.zenvalia.websites.free.vpn.unlimited;

/**
 * Shows the loading screen while the splash is due, so that onAdsReady takes it down.
 */
public class UpdateUiRunnable implements Runnable {
    private final MainActivity activity;

    public UpdateUiRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.showSplash) {
            activity.showLoadingScreen();
            activity.isLoading = true;
        }
    }
}
