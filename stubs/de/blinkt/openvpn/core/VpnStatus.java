// Stand-in for the OpenVPN library's status log: logs each state and tells every listener of it.
package de.blinkt.openvpn.core;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VpnStatus {
    private static final String TAG = "VpnStatus";
    private static final List<aa> listeners = new CopyOnWriteArrayList<>();

    public static void a(aa listener) {
        // This stub adds duplicates and replays nothing, while the OpenVPN library sends a new
        // listener the latest state.
        listeners.add(listener);
    }

    public static void b(aa listener) {
        listeners.remove(listener);
    }

    public static void a(String state, String message, int resId, w level) {
        Log.i(TAG, state + " " + message + " " + level);
        for (aa listener : listeners) {
            listener.a(state, message, resId, level);
        }
    }

    // Logs an error given as a string resource id.
    public static void a(int resId) {
        Log.e(TAG, "error, resource " + resId);
    }
}
