/*
 * Calls InitTask.fetch with "register" off the main thread. On the main thread it then either
 * stores three account fields or shows the error text it kept.
 */
package com.zenvalia.websites.free.vpn.unlimited;

import android.os.AsyncTask;

import org.json.JSONObject;

/**
 * Asks the backend for a new account, stores it in the SettingsStore and shows the main view.
 */
public class RegisterUserTask extends AsyncTask<Void, Void, JSONObject> {
    private final MainActivity activity;
    private String error;

    public RegisterUserTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        try {
            return InitTask.fetch(activity, "register");
        } catch (Exception ex) {
            error = "Cannot register with the server: " + ex.getMessage();
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject account) {
        // error is always set when doInBackground returns null, so the message is never empty
        // here.
        if (account == null) {
            activity.showErrorMessage(error);
            return;
        }
        // optString turns a missing key into "". An answer without, say, serverIp still stores a
        // value, and setupMainView still runs.
        for (String key : new String[] {"username", "vpnGroup", "serverIp"}) {
            activity.settings.setValue(key, account.optString(key));
        }
        activity.setupMainView();
    }
}
