/*
 * Shows the fixed connection-failed text through MainActivity.showErrorMessage. As a Runnable it
 * can be posted to the main thread.
 */
package com.zenvalia.websites.free.vpn.unlimited;

public class FatalErrorRunnable implements Runnable {
    private final MainActivity activity;

    public FatalErrorRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showErrorMessage("The VPN connection failed. Please try again.");
    }
}
