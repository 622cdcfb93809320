/*
 * Drives each ad path on Robolectric's paused main looper. idleFor moves the looper's clock, so
 * delayed tasks run at known times. Probabilities go into prefs before launch: 101 makes a roll
 * pass and 0 makes it fail. The outcome is read from the loading screen's visibility, the
 * activity's ad fields or the interstitialLastShow pref.
 */
package com.zenvalia.websites.free.vpn.unlimited;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.google.android.gms.ads.InterstitialAd;

import java.time.Duration;

import org.junit.Test;

// A probability above 100 always passes its roll, 0 never does.
public class AdsTest extends AppTest {
    // A later launch with the launch ad due and no connect ad, which would take the loading screen down.
    void launchWithLaunchAd() {
        signIn();
        prefs.edit().putInt("launchAdProb", 101).commit();
        activity.loadingAdUnitId = null;
        Start.host();
        controller.create().start().resume();
        // launch() isn't used here: its settle would drain the looper and run every delayed poll.
        // Only the background tasks run now, and the main looper is left for idleFor.
        Start.tasks.runAll();
    }

    void idleFor(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    int loadingScreen() {
        return activity.findViewById(R.id.loadingScreen).getVisibility();
    }

    @Test
    public void launchAdShowsAndTheLoadingScreenGoesWhenItCloses() {
        launchWithLaunchAd();
        // idleFor(0) runs what is due now without moving the clock.
        idleFor(0);
        assertTrue(activity.interstitialAd.isLoaded());
        assertEquals(View.VISIBLE, loadingScreen());
        // A second later the next poll finds the ad loaded and shows it. The ad then counts as not
        // loaded, and its end takes the loading screen down.
        idleFor(1000);
        assertFalse(activity.interstitialAd.isLoaded());
        assertEquals(View.GONE, loadingScreen());
    }

    @Test
    public void loadingScreenGoesAfterTheLastAttemptWhenNoLaunchAdLoads() {
        launchWithLaunchAd();
        // Swapped in after launch, so every poll finds an ad that isn't loaded.
        activity.interstitialAd = new InterstitialAd(activity); // one that never answers
        // At 9900 ms the polls are not done yet. 200 ms more passes the last one, which hides the
        // screen.
        idleFor(9900);
        assertEquals(View.VISIBLE, loadingScreen());
        idleFor(200);
        assertEquals(View.GONE, loadingScreen());
    }

    @Test
    public void connectAdShowsOnceTheIntervalHasPassedAndTakesBackWhileShowing() throws Exception {
        signIn();
        // adInterval is stored as a string. The test expects each 61000 ms wait below to get past
        // it.
        prefs.edit().putInt("connectAdProb", 101).putString("adInterval", "60").commit();
        launch();
        idleFor(61000);
        activity.connectButton.performClick();
        // The back press lands while the ad shows, so it is consumed and the activity doesn't
        // finish.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // settle drains whatever the click and the back press left queued.
        Start.settle(activity);
        long shown = prefs.getLong("interstitialLastShow", 0);
        assertNotEquals(0, shown);
        tap(R.id.connectVpnButton);
        // A second connect right away must not record a new show time, since the interval hasn't
        // passed.
        assertEquals(shown, prefs.getLong("interstitialLastShow", 0));
        idleFor(61000);
        // After another 61000 ms the next connect shows the ad again and records a new time.
        tap(R.id.connectVpnButton);
        assertNotEquals(shown, prefs.getLong("interstitialLastShow", 0));
        activity.onBackPressed();
        // With no ad showing, the back press isn't consumed and the activity finishes.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resumeAdLoadsOnPauseAndShowsOnStart() throws Exception {
        signIn();
        prefs.edit().putInt("resumeAdProb", 101).commit();
        launch();
        controller.pause();
        // Pausing has loaded the resume ad. idleFor(0) lets that load report before the check.
        idleFor(0);
        assertTrue(activity.interstitialAdAlt.isLoaded());
        controller.stop().start().resume();
        idleFor(0);
        // Start and resume showed the ad, and its end cleared the field.
        assertNull(activity.interstitialAdAlt);
    }

    @Test
    public void bannerLoadsWhenItsRollPasses() throws Exception {
        prefs.edit().putInt("bannerProb", 101).commit();
        signIn();
        launch();
        assertEquals(View.VISIBLE, activity.bannerAd.getVisibility());
        // A requested banner stays visible and gets a background, while a hidden one gets none.
        assertNotNull(activity.bannerAd.getBackground());
    }

    @Test
    public void bannerHidesWhenItsRollFails() throws Exception {
        prefs.edit().putInt("bannerProb", 0).commit();
        signIn();
        launch();
        assertEquals(View.GONE, activity.bannerAd.getVisibility());
        assertNull(activity.bannerAd.getBackground());
    }
}
