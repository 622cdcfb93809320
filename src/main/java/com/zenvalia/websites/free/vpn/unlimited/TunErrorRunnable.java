package com.zenvalia.websites.free.vpn.unlimited;

/**
 * Shows the fixed TUN error text through MainActivity.showErrorMessage. It holds no state besides
 * the activity.
 */
public class TunErrorRunnable implements Runnable {
    private final MainActivity activity;

    public TunErrorRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showErrorMessage("Cannot open the VPN interface (TUN) on this device.");
    }
}
