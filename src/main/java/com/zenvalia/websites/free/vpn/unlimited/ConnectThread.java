/*
 * Starts the OpenVPN service off the main thread. The service gets one extra: the chosen profile's
 * UUID as text.
 */
package com.zenvalia.websites.free.vpn.unlimited;

import android.content.Intent;

import de.blinkt.openvpn.core.OpenVPNService;

/**
 * Starts the OpenVPN service with the selected profile.
 */
public class ConnectThread extends Thread {
    private final MainActivity activity;

    public ConnectThread(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, OpenVPNService.class);
        // activity.profile must be set before start(). A null profile throws on this new thread,
        // not on the caller's.
        intent.putExtra("vpn.openvpn.profileUUID", activity.profile.uuid.toString());
        activity.startService(intent);
    }
}
