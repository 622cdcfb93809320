/*
 * Owns one interstitial ad. It requests the ad when built and again on loadAd, and shows it only
 * when the screen is visible and the ad has loaded. The activity must forward its lifecycle calls
 * and onBackPressed: onStart and onResume make it visible, onPause and onStop hide it. The ad's
 * listener reports back through onAdsReady and onAdDismissed. onDestroy drops the ad, so every
 * other method needs to run before it.
 */
package com.zenvalia.websites.free.vpn.unlimited.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.Time;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zenvalia.websites.free.vpn.unlimited.MainActivity;

/**
 * The connect interstitial. A loaded ad tells the activity onAdsReady, a closed one onAdDismissed.
 * The ad shows only while the screen is visible, and its showing time goes into "interstitialLastShow".
 */
public class AdManager {
    private final MainActivity activity;
    private InterstitialAd interstitialAd;
    /**
     * visible follows the lifecycle calls. adShowing is true from showAd until the listener's
     * onAdClosed.
     */
    private boolean visible = false, adShowing = false;

    public AdManager(MainActivity activity, String adUnitId) {
        this.activity = activity;
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Every successful load calls onAdsReady, including loads started by later loadAd
                // calls.
                AdManager.this.activity.onAdsReady();
            }

            @Override
            public void onAdClosed() {
                adShowing = false;
                AdManager.this.activity.onAdDismissed();
            }
        });
        // The first request goes out at once, so the ad can be ready before the first showAd.
        loadAd();
    }

    public boolean isAdReady() {
        return interstitialAd.isLoaded();
    }

    public void loadAd() {
        // An ad that is already loaded is not requested again. Once shown it counts as not loaded,
        // so the next loadAd fetches another.
        if (!interstitialAd.isLoaded()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    public void showAd() {
        // Returns without doing anything when hidden or not loaded. Neither the pref nor adShowing
        // changes then, so the interval keeps counting from the last real show.
        if (!visible || !isAdReady()) {
            return;
        }
        // The same clock as MainActivity.showAdIfDue, which compares against this time.
        Time now = new Time();
        now.setToNow();
        SharedPreferences.Editor ed = activity.getSharedPreferences(MainActivity.PREFS_NAME, Context.MODE_PRIVATE).edit();
        // Stored as epoch milliseconds. toMillis(true) ignores the isDst field when converting.
        ed.putLong("interstitialLastShow", now.toMillis(true));
        ed.commit();
        // Set before show(), so a back press that arrives while the ad opens is already consumed.
        adShowing = true;
        interstitialAd.show();
    }

    // True, so that the back press is consumed, while the ad shows.
    public boolean onBackPressed() {
        return adShowing;
    }

    public void onStart() {
        visible = true;
    }

    public void onResume() {
        visible = true;
    }

    public void onPause() {
        visible = false;
    }

    public void onStop() {
        visible = false;
    }

    public void onDestroy() {
        interstitialAd = null;
    }
}
