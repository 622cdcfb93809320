/*
 * Connects Android's bind callbacks to MainActivity.vpnService. The binder is cast to
 * OpenVPNService.LocalBinder to reach the service object, and the field goes back to null on
 * disconnect.
 */
package com.zenvalia.websites.free.vpn.unlimited;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import de.blinkt.openvpn.core.OpenVPNService;

/**
 * Hands the bound OpenVPN service to the activity, and takes it back when it goes away.
 */
public class VpnServiceConnection implements ServiceConnection {
    private final MainActivity activity;

    public VpnServiceConnection(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast needs the binder of an OpenVPNService in the same process. The test host hands
        // over exactly that from onBind.
        activity.vpnService = ((OpenVPNService.LocalBinder) service).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.vpnService = null;
    }
}
