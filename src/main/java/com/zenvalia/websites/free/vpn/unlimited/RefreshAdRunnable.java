/*
 * Each run rolls MainActivity.rollChance with bannerAdProb. On a pass it requests a fresh banner;
 * otherwise it removes the view from the layout with GONE.
 */
package com.zenvalia.websites.free.vpn.unlimited;

import android.view.View;

import com.google.android.gms.ads.AdRequest;

/**
 * Loads the banner when the bannerAdProb roll passes, else hides it.
 */
public class RefreshAdRunnable implements Runnable {
    private final MainActivity activity;

    public RefreshAdRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The view is looked up again on every run, so bannerAd is set before either branch uses
        // it.
        activity.bannerAd = activity.findViewById(R.id.adView);
        if (activity.rollChance(activity.bannerAdProb)) {
            activity.bannerAd.loadAd(new AdRequest.Builder().build());
        } else {
            activity.bannerAd.setVisibility(View.GONE);
        }
    }
}
