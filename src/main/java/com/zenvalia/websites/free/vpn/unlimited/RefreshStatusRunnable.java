/*
 * Reads the two flags from the activity's prefs and sets the text of connectButton and
 * infoTextView to match.
 */
package com.zenvalia.websites.free.vpn.unlimited;

/**
 * Shows the connection state, from the "connected" and "connecting" prefs, on the button and infoText.
 */
public class RefreshStatusRunnable implements Runnable {
    private final MainActivity activity;

    public RefreshStatusRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // connected is checked first, so when both flags are true the screen shows Disconnect /
        // Connected. When both are unset it reads as not connected.
        if (activity.prefs.getBoolean("connected", false)) {
            show("Disconnect", "Connected");
        } else if (activity.prefs.getBoolean("connecting", false)) {
            show("Connecting...", "Connecting...");
        } else {
            show("Connect", "Not connected");
        }
    }

    private void show(String button, String info) {
        activity.connectButton.setText(button);
        activity.infoTextView.setText(info);
    }
}
