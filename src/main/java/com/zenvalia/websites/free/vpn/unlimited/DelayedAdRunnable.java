/*
 * Each run is one poll of the launch ad. It shows the ad, or reposts itself through
 * MainActivity.scheduleDelayedTask with one attempt fewer, or gives up.
 */
package com.zenvalia.websites.free.vpn.unlimited;

/**
 * Shows the launch ad once it is loaded. Else it tries again a second later, attempt times in all,
 * and after the last attempt takes the loading screen down.
 */
public class DelayedAdRunnable implements Runnable {
    private final MainActivity activity;
    private final int attempt;

    public DelayedAdRunnable(MainActivity activity, int attempt) {
        this.activity = activity;
        this.attempt = attempt;
    }

    @Override
    public void run() {
        // A null interstitialAd counts the same as one that hasn't loaded.
        if (activity.interstitialAd != null && activity.interstitialAd.isLoaded()) {
            activity.interstitialAd.show();
        } else if (attempt > 1) {
            // With attempt 3 the polls go 3, 2, 1. If the ad is still not loaded at 1, the loading
            // screen is hidden instead.
            activity.scheduleDelayedTask(attempt - 1);
        } else {
            activity.hideLoadingScreen();
        }
    }
}
