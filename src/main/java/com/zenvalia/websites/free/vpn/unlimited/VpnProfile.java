/*
 * A plain mutable holder that ImportConfigTask fills line by line. Only name and uuid are fixed
 * when the object is built.
 */
package com.zenvalia.websites.free.vpn.unlimited;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

/**
 * A VPN profile: the server, port and protocol to connect to, and the account to log in with.
 */
public class VpnProfile {
    public final String name;
    /**
     * Each new profile gets a random UUID. ConnectThread sends it to the service as text to pick
     * this profile.
     */
    public final UUID uuid = UUID.randomUUID();
    public String serverName, serverPort, userName, password;
    /**
     * The profile uses UDP until a proto line says otherwise.
     */
    public boolean useUdp = true, useTcp = false;

    public VpnProfile(String name) {
        this.name = name;
    }

    // Returns R.string.no_error_found, or the error that keeps the profile from connecting.
    public int checkProfile(Context context) {
        // Only server and port are checked; protocol, user name and password never cause a
        // failure.
        if (TextUtils.isEmpty(serverName) || TextUtils.isEmpty(serverPort)) {
            return R.string.no_server_found;
        }
        return R.string.no_error_found;
    }
}
