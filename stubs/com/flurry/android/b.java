// Stand-in for the Flurry analytics SDK: it sends nothing, and logs a started session when logging is on.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class b {
    private static boolean logEnabled;

    public static void a(boolean enabled) {
        logEnabled = enabled;
    }

    public static void a(Context context, String apiKey) {
        if (logEnabled) {
            Log.i("Flurry", "session started for " + context.getPackageName());
        }
    }
}
