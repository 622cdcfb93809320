// Stand-in for the OpenVPN library's profile manager: keeps the profiles in memory, by name.
package de.blinkt.openvpn.core;

import android.content.Context;

import com.zenvalia.websites.free.vpn.unlimited.VpnProfile;

import java.util.HashMap;
import java.util.Map;

public class r {
    private static r instance;
    private static VpnProfile connected;
    private final Map<String, VpnProfile> profiles = new HashMap<>();

    public static synchronized r a(Context context) {
        if (instance == null) {
            instance = new r();
        }
        return instance;
    }

    public VpnProfile a(String name) {
        return profiles.get(name);
    }

    public void a(VpnProfile profile) {
        profiles.put(profile.name, profile);
    }

    // The profile with this UUID, which becomes the connected one; null when there is none.
    public static VpnProfile a(Context context, String uuid) {
        for (VpnProfile profile : a(context).profiles.values()) {
            if (profile.uuid.toString().equals(uuid)) {
                connected = profile;
                return profile;
            }
        }
        return null;
    }

    public static void b(Context context) {
        connected = null;
    }
}
