/*
 * Builds a VpnProfile named "vpn" from a config file in the app's assets on a worker thread, then
 * hands the result over on the main thread. Only the remote, port and proto lines are read; every
 * other line is skipped. The error text is written in doInBackground and read in onPostExecute,
 * and AsyncTask always runs those two in that order.
 */
package com.zenvalia.websites.free.vpn.unlimited;

import android.net.Uri;
import android.os.AsyncTask;

import de.blinkt.openvpn.core.r;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads an OpenVPN config from the app's assets and adds it to the profile manager as the profile "vpn".
 */
public class ImportConfigTask extends AsyncTask<Uri, Void, VpnProfile> {
    private static final String ASSET_PATH = "/android_asset/";
    private final MainActivity activity;
    private String error;

    public ImportConfigTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected VpnProfile doInBackground(Uri... uris) {
        VpnProfile profile = new VpnProfile("vpn");
        // Only uris[0] is used. Its path must start with /android_asset/, because the prefix is
        // cut by length: /android_asset/x.ovpn becomes x.ovpn for AssetManager.open.
        String path = uris[0].getPath().substring(ASSET_PATH.length());
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(activity.getAssets().open(path)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines read: "remote HOST [PORT]", "port PORT" and "proto udp|tcp".
                String[] words = line.trim().split("\\s+");
                // Blank lines and single-word lines are skipped. trim() first keeps leading spaces
                // from producing an empty first word.
                if (words.length < 2) {
                    continue;
                }
                if (words[0].equals("remote")) {
                    profile.serverName = words[1];
                    // A later remote or port line overwrites an earlier one, so the last line
                    // wins. For example, "remote h 1194" followed by "port 443" leaves serverPort
                    // at 443.
                    if (words.length > 2) {
                        profile.serverPort = words[2];
                    }
                } else if (words[0].equals("port")) {
                    profile.serverPort = words[1];
                } else if (words[0].equals("proto")) {
                    // A value such as "tcp-client" also counts as TCP. Any other value, "udp"
                    // included, switches to UDP.
                    profile.useTcp = words[1].startsWith("tcp");
                    profile.useUdp = !profile.useTcp;
                }
            }
            return profile;
        } catch (IOException ex) {
            // The profile built so far is dropped. Returning null tells onPostExecute to show this
            // message.
            error = "Cannot read the VPN config " + path + ": " + ex.getMessage();
            return null;
        }
    }

    @Override
    protected void onPostExecute(VpnProfile profile) {
        if (profile == null) {
            activity.showErrorMessage(error);
        } else {
            // This branch runs on the main thread, and only after doInBackground returned a
            // profile.
            r.a(activity).a(profile);
        }
    }
}
