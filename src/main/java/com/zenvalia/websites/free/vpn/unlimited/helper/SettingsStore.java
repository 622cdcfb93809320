/*
 * Wraps the "settings" preferences file with string get and set. Each setValue commits at once, so
 * a new SettingsStore on the same context can read the value right after.
 */
package com.zenvalia.websites.free.vpn.unlimited.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The account's details (username, vpnGroup, serverIp), kept in their own preferences file.
 */
public class SettingsStore {
    private final SharedPreferences store;

    public SettingsStore(Context context) {
        store = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    // Returns "" when the key is unset.
    public String getValue(String key) {
        return store.getString(key, "");
    }

    public void setValue(String key, String value) {
        // commit() writes synchronously, so three setValue calls make three separate writes.
        store.edit().putString(key, value).commit();
    }
}
