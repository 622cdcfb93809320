/*
 * Either end of the resume ad, closing or failing to load, sets MainActivity.interstitialAdAlt
 * back to null. The error code is not used.
 */
package com.zenvalia.websites.free.vpn.unlimited;

import com.google.android.gms.ads.AdListener;

/**
 * The resume ad's listener: a closed or failed ad is forgotten, so that the next pause loads another.
 */
public class SecondaryAdListener extends AdListener {
    private final MainActivity activity;

    public SecondaryAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.interstitialAdAlt = null;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        activity.interstitialAdAlt = null;
    }
}
