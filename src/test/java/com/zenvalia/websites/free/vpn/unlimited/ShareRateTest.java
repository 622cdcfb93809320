package com.zenvalia.websites.free.vpn.unlimited;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;

import org.junit.Test;

public class ShareRateTest extends AppTest {
    static final String STORE = "details?id=com.zenvalia.websites.free.vpn.unlimited", WEB = "https://play.google.com/store/apps/" + STORE;

    void launchFifth() throws InterruptedException {
        // openCount 4 in the default prefs makes this launch the fifth, which brings up the rating
        // prompt.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("openCount", 4).commit();
        signIn();
        launch();
        assertEquals("Love using " + app.getString(R.string.app_name), shadowOf(dialog()).getTitle().toString());
    }

    String opened() {
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void shareDialogSharesTheAppText() throws Exception {
        signIn();
        launch();
        tap(R.id.shareLayout);
        assertEquals("Sharing is caring", shadowOf(dialog()).getTitle().toString());
        // In the share dialog the negative button shares. The EXTRA_TEXT it sends must end with
        // the web address.
        tapDialog(DialogInterface.BUTTON_NEGATIVE);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(WEB));
    }

    @Test
    public void fifthLaunchAsksForARatingAndRateItOpensTheStoreApp() throws Exception {
        launchFifth();
        // The prompt resets the count to 0, so it won't come back on the next launch.
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("openCount", -1));
        tapDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("market://" + STORE, opened());
    }

    @Test
    public void rateItOpensTheWebStoreWhenNoStoreAppAnswers() throws Exception {
        launchFifth();
        // With checkActivities(true), a start fails unless some activity resolves its intent. The
        // market intent finds none, and only the browser registered below answers the web intent.
        shadowOf(app).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(WEB)), browser);
        tapDialog(DialogInterface.BUTTON_NEGATIVE);
        // The web address is what ends up started.
        assertEquals(WEB, opened());
    }

    @Test
    public void newVersionButtonOpensTheStorePage() throws Exception {
        signIn();
        launch();
        // Found by its text, because find falls back to matching text when the word isn't an id
        // name.
        Start.find(activity.getWindow().getDecorView(), "New version").performClick();
        assertEquals("market://" + STORE, opened());
    }
}
