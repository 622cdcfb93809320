/*
 * Either end of the launch ad, closing after it showed or failing to load, calls
 * MainActivity.hideLoadingScreen. The error code isn't looked at.
 */
package com.zenvalia.websites.free.vpn.unlimited;

import com.google.android.gms.ads.AdListener;

/**
 * The launch ad's listener: a closed or failed ad takes the loading screen down.
 */
public class PrimaryAdListener extends AdListener {
    private final MainActivity activity;

    public PrimaryAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.hideLoadingScreen();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        activity.hideLoadingScreen();
    }
}
