/*
 * Fetches the backend's settings JSON on a worker thread and copies the ad and share values into
 * the activity's prefs on the main thread. The static fetch is shared with RegisterUserTask. It
 * appends the call name to R.string.backend_url and parses the whole response body as one JSON
 * object.
 */
package com.zenvalia.websites.free.vpn.unlimited;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Fetches the backend's settings into the "MyPrefs" preferences. A failed fetch leaves them as they are.
 */
public class InitTask extends AsyncTask<Void, Void, JSONObject> {
    /**
     * Each of these keys must be an int in the answer, and it is stored under the same name.
     * adInterval is stored separately, as a string.
     */
    private static final String[] INT_KEYS = {"connectAdProb", "resumeAdProb", "launchAdProb", "bannerProb",
            "shareProb", "rateProb", "portIndex"};
    private final MainActivity activity;

    public InitTask(MainActivity activity) {
        this.activity = activity;
    }

    // Asks the backend named by R.string.backend_url for the given call's JSON answer.
    static JSONObject fetch(Context context, String call) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(context.getString(R.string.backend_url) + call).openConnection();
        try (InputStream in = connection.getInputStream()) {
            // The \A delimiter makes next() return the whole stream as one token. An empty body
            // throws NoSuchElementException, which the catch in doInBackground treats as a failed
            // fetch.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } finally {
            connection.disconnect();
        }
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        try {
            // Any failure, whether network, an HTTP error status or bad JSON, comes back as null.
            return fetch(activity, "settings");
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject values) {
        if (values == null) {
            return;
        }
        try {
            SharedPreferences.Editor ed = activity.prefs.edit();
            // Values only go into the editor here. A missing or non-int key throws before
            // commit(), so nothing from that answer is stored.
            for (String key : INT_KEYS) {
                ed.putInt(key, values.getInt(key));
            }
            ed.putString("adInterval", values.getString("adInterval"));
            ed.commit();
        } catch (JSONException ex) {

        }
    }
}
