/*
 * Runs the VPN connect screen: it reads account details from SettingsStore and a private
 * preferences file, then either registers the user or sets up the main view. The "connecting" and
 * "connected" booleans in that file are the connection state shared by toggleVpn, startVpnConnect,
 * checkAndConnect and the status callback a(...), each of which reads or rewrites them. A connect
 * runs startVpnConnect, setProfile, checkAndConnect, VpnService.prepare and onActivityResult, then
 * setupVpnProfile starts ConnectThread. Interstitial ads are gated by rollChance against
 * percentages loaded from preferences and, in showAdIfDue, by a minimum interval. onResume binds
 * to OpenVPNService with a fresh connection, and onPause, onStop and onDestroy unbind it.
 */
package com.zenvalia.websites.free.vpn.unlimited;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.dp;
import android.text.format.Time;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import com.zenvalia.websites.free.vpn.unlimited.helper.AdManager;
import com.zenvalia.websites.free.vpn.unlimited.helper.SettingsStore;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;
import de.blinkt.openvpn.core.aa;
import de.blinkt.openvpn.core.r;
import de.blinkt.openvpn.core.w;

import java.io.IOException;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Main screen of the VPN app.
 *
 * <p>Connects and disconnects the VPN, follows its state through the OpenVPN status
 * listener and shows AdMob interstitial ads. Ad probabilities are read from
 * {@link SharedPreferences}, account details from {@link SettingsStore}.
 */
public class MainActivity extends Activity implements aa {
    public static final String SHOW_NO_LOG_WINDOW_KEY = "vpn.openvpn.showNoLogWindow";
    public static final String SHORTCUT_PROFILE_UUID_KEY = "vpn.openvpn.shortcutProfileUUID";
    public static final String SHORTCUT_PROFILE_NAME_KEY = "vpn.openvpn.shortcutProfileName";
    /**
     * Request code used both for the system VPN consent screen and for the direct onActivityResult
     * call made when consent is already granted.
     */
    private static final int REQUEST_CODE_VPN = 70;
    /**
     * onActivityResult reads the "vpn.openvpn.profileUUID" extra for this request code.
     */
    private static final int REQUEST_CODE_PROFILE = 92;
    private static final int REQUEST_CODE_OTHER = 231;
    /**
     * Supplies "username", "vpnGroup" and "serverIp"; it is set to null in onDestroy.
     */
    public SettingsStore settings;
    /**
     * Its readiness and showAd call drive showAdIfDue; every use checks for null because onDestroy
     * clears it.
     */
    public AdManager adManager;
    /**
     * isLoading decides whether onAdsReady hides the loading screen; tunError is set once a status
     * detail contains "Cannot open TUN".
     */
    public boolean isLoading = false, showSplash = true, tunError = false;
    /**
     * interstitialAd is rebuilt by loadPrimaryInterstitial; interstitialAdAlt is built in onPause
     * only while null and shown from onStart.
     */
    public InterstitialAd interstitialAd, interstitialAdAlt;
    /**
     * isResumed is true between onResume and onPause, and showAdIfDue only shows an ad while it is
     * true.
     */
    boolean adShown = false, isResumed;
    Button connectButton;
    TextView infoTextView;
    /**
     * The "MyPrefs" file holding the connection flags, ad percentages, "adInterval",
     * "interstitialLastShow" and "portIndex".
     */
    SharedPreferences prefs;
    private TextView statusText;
    private VpnProfile vpnProfile;
    private ServiceConnection serviceConnection;
    protected OpenVPNService vpnService;
    private TextView titleView, hintText, subText;
    private TextView detailText;
    AdView bannerAd;
    /**
     * When true, onAdDismissed calls toggleVpn(true); toggleVpn and the failure paths of
     * showAdIfDue reset it to false.
     */
    private boolean disconnectPending = false;
    public static final String PREFS_NAME = "MyPrefs";
    /**
     * The value also encodes the protocol: even means UDP, odd means TCP, and portIndex / 2
     * selects the port.
     */
    int portIndex; // Index into portList, read from preferences
    private boolean pendingAction = false;
    /**
     * Set by runRootCommand when an su command exits with 0 and never cleared, so checkAndConnect
     * then skips its chown step.
     */
    private boolean hasRootAccess = false;
    int retryCount = 0;
    SharedPreferences defaultPrefs;
    String username;
    /**
     * portIndex 3 gives TCP on portList[1] = "80"; portIndex 12 gives index 6, which is past the
     * end, so setupVpnProfile falls back to UDP on "80".
     */
    String[] portList = {"443", "80", "45000", "4500", "5555", "8000"};
    WebView webView;
    VpnProfile profile;

    /**
     * Percent chances passed to rollChance; these defaults only hold when loadAdProbabilities
     * finds no stored value.
     */
    int launchAdProb = 100, resumeAdProb = 100,  connectAdProb = 100, bannerAdProb = 100;
    // AdMob ad unit IDs
    String primaryAdUnitId = "ca-app-pub-0000000000000000/1000000000";
    String secondaryAdUnitId = "ca-app-pub-0000000000000000/2000000000";
    String loadingAdUnitId = "ca-app-pub-0000000000000000/1000000000";
    String fallbackAdUnitId = "ca-app-pub-0000000000000000/2000000000";

    /**
     * The only random source for rollChance.
     */
    Random random = new Random() ;

    /**
     * Overwritten from the "shareProb" and "rateProb" keys by loadAdProbabilities.
     */
    int shareProb = 5, rateProb = 5;
    boolean adsEnabled = true;
    int launchCount = 0;

    // Converts density-independent pixels to screen pixels.
    public static int dpToPx(float dp, Context context){
        // applyDimension multiplies by the display density and the cast truncates: 10 dp at
        // density 1.5 gives 15, and 3 dp at 1.5 gives 4.5, which becomes 4.
        return (int)TypedValue.applyDimension (
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics()
        );
    }

    // Recursively calculates the vertical position of a view relative to its root.
    private int getViewTopOffset(View view){
        // Adds each ancestor's top offset until the parent is the root view; a view at top 20
        // inside a parent at top 100 whose parent is the root gives 120.
        if (view.getParent() == view.getRootView())
            return view.getTop();
        else
            return view.getTop() + getViewTopOffset((View)view.getParent());
    }

    // Formats a duration given in seconds as HH:MM:SS with leading zeros.
    private String formatDuration(long secs) {
        String duration = "";
        // 3725 seconds give hr 1, min 2 and sec 5, formatted as "01:02:05"; hours above 99 print
        // with more digits and are not wrapped.
        if(secs >= 60 ){
            int hr = (int) (secs / 3600);
            int min = (int) (secs % 3600 / 60);
            int sec = (int) (secs % 3600 % 60);
            duration = (hr <= 9 ? "0" : "") + hr + ":" + (min <= 9 ? "0" : "") + min + ":" + (sec <= 9 ? "0" : "") + sec;
        } else {
            // Under a minute only the seconds vary: 45 gives "00:00:45" and 7 gives "00:00:07".
            duration = "00:00:" + (secs <= 9 ? "0" : "") + secs;
        }
        return duration;
    }

    // Imports a configuration file from a URI.
    private void importConfigFromUri(Uri uri) {
        new ImportConfigTask(this).execute(uri);
    }

    // Sets the current VPN profile and initiates connection.
    private void setProfile(VpnProfile vpnProfile) {
        // Stores the profile and immediately runs the validity and permission checks, so any
        // profile passed here starts a connect attempt.
        this.profile = vpnProfile;
        this.connectSelected();
    }

    // Displays a system notification with the specified title and text.
    private void showNotification(String title, String text){
        try {
            dp builder = new dp(this)
                    .a(R.mipmap.ic_launcher)
                    .a(title)
                    .b(text);
            // FLAG_CANCEL_CURRENT replaces any earlier pending intent for this activity, and
            // notification id 1 makes each call replace the previous notification.
            builder.a(PendingIntent.getActivity(this, 0, new Intent(this,MainActivity.class), PendingIntent.FLAG_CANCEL_CURRENT));
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(1, builder.c());
        } catch (Exception ex){
        }
    }

    // Saves a boolean preference in SharedPreferences.
    private void savePrefBoolean(String key, boolean val){
        // commit writes synchronously, so the value is on disk before the method returns.
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean(key , val);
        ed.commit();
    }

    // Toggles the VPN connection state, possibly showing an ad first.
    void toggleVpn(boolean force) {
        // The ad roll happens on every call, but only a forced toggle may show an ad.
        if (this.rollChance(connectAdProb) && force) {
            showAdIfDue(0);
        }
        // The flags are cleared before the teardown calls, so refreshUi and any toggle that
        // follows already see the disconnected state.
        if (prefs.getBoolean("connected", false)) {
            SharedPreferences.Editor ed = prefs.edit();
            ed.putBoolean("connected" , false);
            ed.putBoolean("connecting" , false);
            ed.commit();
            // VPN is connected, stop it
            r.b(this);
            if (vpnService != null && vpnService.e() != null) {
                vpnService.e().c();
            }
        } else if (!prefs.getBoolean("connected", false) && !prefs.getBoolean("connecting", false)) {
            // VPN is not connected, start it
            startVpnConnect();
        } else if (!prefs.getBoolean("connected", false) && prefs.getBoolean("connecting", false)) {

        }

        refreshUi();
        disconnectPending = false;
    }

    /**
     * Returns false only when no activity handles the intent; any other exception reaches the
     * caller.
     */
    private boolean tryStartActivity(Intent appIntent){
        try {
            startActivity(appIntent);
            return true;
        }  catch (ActivityNotFoundException anf) {
            return false;
        }
    }

    /**
     * Tests the FLAG_SYSTEM bit of the flags mask.
     */
    private boolean isSystemApp(ApplicationInfo ai) {
        return (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    // Executes a shell command with root privileges.
    private void runRootCommand(String command) {
        // waitFor blocks the calling thread until su exits, and that thread is the UI thread when
        // called from checkAndConnect; a missing su binary ends in the IOException branch and
        // leaves hasRootAccess unchanged.
        ProcessBuilder processBuilder = new ProcessBuilder("su", "-c", command);
        try {
            Process process = processBuilder.start();
            int exitValue = process.waitFor();
            if (exitValue == 0) {
                hasRootAccess = true;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Compares two version strings and returns true if the first is older.
    private boolean isVersionOlder(String version1, String version2) {
        // Compares numeric parts left to right and pads the shorter one with 0: "1.2" against
        // "1.10" returns true at 2 < 10, and "1.0" against "1" is equal and returns false; a
        // non-numeric part throws and the result is false.
        try {
            String[] v1 = version1.split("\\.");
            String[] v2 = version2.split("\\.");
            int i = 0;
            int maxLength = Math.max(v1.length, v2.length);
            while (i < maxLength) {
                int num1 = (i < v1.length) ? Integer.parseInt(v1[i]) : 0;
                int num2 = (i < v2.length) ? Integer.parseInt(v2[i]) : 0;
                if (num1 < num2) {
                    return true;
                } else if (num1 > num2) {
                    return false;
                }
                i++;
            }
        } catch (Exception ex){

        }
        // Versions are equal
        return false;
    }


    // Saves a string preference in SharedPreferences.
    private void savePrefString(String key, String val){
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString(key , val);
        ed.commit();
    }

    // Rolls a random number to determine if an event occurs based on probability.
    final boolean rollChance(int prob) {
        // nextInt(100) + 1 is 1 to 100, so prob 100 passes on 99 of the 100 draws, prob 50 on 49,
        // and prob 0 or 1 never passes.
        return random.nextInt(100) + 1 < prob;
    }

    // Increments a launch counter and prompts for rating periodically.
    private void trackLaunch(){
        try {
            // Uses the default preferences rather than prefs, so this counter is separate from the
            // connection flags.
            SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            int openCount = myPrefs.getInt("openCount", 0);
            SharedPreferences.Editor editor = myPrefs.edit();
            // The stored count cycles 0 to 4; a launch that reads 4 stores 0 and shows the rate
            // dialog, which gives one prompt every fifth launch.
            editor.putInt("openCount", (openCount + 1) % 5);
            editor.commit();
            if (openCount == 4) {
                showRateDialog();

            }
        } catch (Exception ex){

        }
    }

    // Loads ad probabilities from persisted preferences.
    private void loadAdProbabilities(){
        try {
            // Each current value is the fallback, so missing keys keep the field; a key stored
            // with another type throws, and the fields after it keep their values.
            connectAdProb = prefs.getInt("connectAdProb", connectAdProb);
            resumeAdProb = prefs.getInt("resumeAdProb", resumeAdProb);
            launchAdProb = prefs.getInt("launchAdProb", launchAdProb);
            // The stored key is "bannerProb", not "bannerAdProb".
            bannerAdProb = prefs.getInt("bannerProb", bannerAdProb);
            shareProb = prefs.getInt("shareProb", shareProb);
            rateProb = prefs.getInt("rateProb", rateProb);
        } catch (Exception ex) {

        }
    }

    // Initializes the VPN profile by fetching server details from settings.
    private void setupVpnProfile() {
        // Reached only from onActivityResult once VPN consent is granted; the profile is looked up
        // by the name "vpn".
        profile = r.a(this).a("vpn");
        try {
            // The login name is the stored username, a space, then the VPN group, and the password
            // stays empty.
            profile.userName = settings.getValue("username") + " " + settings.getValue("vpnGroup");
            profile.password = "";
            profile.serverName = settings.getValue("serverIp");
            portIndex = prefs.getInt("portIndex", 0);
            boolean isUDP = portIndex % 2 == 0;
            int index = portIndex / 2;
            if (isUDP) {
                profile.useUdp = true;
                profile.useTcp = false;
            } else {
                profile.useUdp = false;
                profile.useTcp = true;
            }
            try {
                profile.serverPort = portList[index];
            } catch (Exception ex) {
                // Set fallback port if an exception occurs.
                profile.useUdp = true;
                profile.useTcp = false;
                profile.serverPort = "80";
            }
        } catch (Exception ex) {
            // An exception anywhere above only shows a dialog; the steps below still run.
            showErrorMessage(ex.getMessage());
        }


       // onBeforeExit runs before the connection thread is created.
       onBeforeExit();

        // Starts the connection thread.
       new ConnectThread(this).start();
    }

    // Attempts to exit the app (compatible with older API levels).
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    final void exitApp () {
        // finishAndRemoveTask is only called on Lollipop and later; finish and System.exit then
        // run on every version, ending the whole process.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                finishAndRemoveTask();
            finish();
            System.exit(0);
        } catch (Exception ex) {

        }
    }

    // Initiates user registration by showing a loading screen and executing the RegisterUserTask.
    private void registerUser() {
        // The loading screen is made visible before the task is started.
        showLoadingScreen();
        new RegisterUserTask(this).execute();
    }

    // Performs initial setup of the main connection view.
    final void setupMainView () {
        // The launch ad check runs right after InitTask is started.
        new InitTask(this).execute();
        maybeShowLaunchAd();
        // Both flags are reset on every setup, because a stale true value left by an earlier run
        // would block startVpnConnect.
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("connecting", false);
        ed.putBoolean("connected",false);
        ed.commit();
        r.a(getApplicationContext());
        // Import the bundled profile if none exists.
        vpnProfile = r.a(getApplicationContext()).a("vpn");
        // Imports the bundled asset config only when no profile named "vpn" exists yet.
        if (vpnProfile == null) {
            importConfigFromUri(Uri.parse("file:///android_asset/vpn.ovpn"));
        }
        // Set up buttons
        connectButton = findViewById(R.id.connectVpnButton);
        infoTextView = findViewById(R.id.infoText);
        View shareLayout = findViewById(R.id.shareLayout);
        shareLayout.setOnClickListener(new ShareClickListener(this));
        connectButton.setOnClickListener(new ConnectClickListener(this));

    }

    // Opens the app's page on Google Play.
    final void openAppStore () {
        // Tries the market scheme first; if no app handles it, the https page is opened instead,
        // and that second startActivity can still throw.
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        marketIntent.setData(Uri.parse("market://details?id=com.zenvalia.websites.free.vpn.unlimited"));

        if(!tryStartActivity(marketIntent)) {
            Uri marketUri = Uri.parse("https://play.google.com/store/apps/details?id=com.zenvalia.websites.free.vpn.unlimited");
            Intent intentViewMarketMobile = new Intent(Intent.ACTION_VIEW, marketUri );
            startActivity(intentViewMarketMobile);
        }
    }

    private void updateUi() {
        // Posts UpdateUiRunnable to the UI thread.
        runOnUiThread(new UpdateUiRunnable(this));
    }

    /**
     * Same flow as openAppStore; the View parameter matches the signature of a layout onClick
     * handler.
     */
    public void NewVersionClick(View view) {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        marketIntent.setData(Uri.parse("market://details?id=com.zenvalia.websites.free.vpn.unlimited"));
        if(!tryStartActivity(marketIntent)) {
            Uri marketUri = Uri.parse("https://play.google.com/store/apps/details?id=com.zenvalia.websites.free.vpn.unlimited");
            Intent intentViewMarketMobile = new Intent(Intent.ACTION_VIEW, marketUri );
            startActivity(intentViewMarketMobile);
        }
    }

    // Initiates the VPN connection process if not already connecting or connected.
    public void startVpnConnect() {


        // Guards against a second start: "connecting" is committed before the profile is loaded,
        // so a repeat call finds it set and returns.
        if (!prefs.getBoolean("connecting", false) && !prefs.getBoolean("connected",false)){
            SharedPreferences.Editor ed = prefs.edit();
            ed.putBoolean("connecting" , true);
            ed.commit();
            vpnProfile = r.a(getApplicationContext()).a("vpn");
            setProfile(vpnProfile);
        }
    }

    // Displays an error dialog with the specified message resource.
    void showErrorDialog(int msg) {
        // Takes a string resource id; checkAndConnect passes the error code returned by
        // checkProfile.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.config_error_found);
        builder.setMessage(msg);
        builder.setPositiveButton(android.R.string.ok, new DismissListener(this));
        builder.show();
    }

    void showErrorMessage(String msg) {
        // Any exception from building or showing the dialog is dropped, so no message appears.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Unblock Websites Free VPN");
            builder.setMessage(msg);
            builder.setPositiveButton(android.R.string.ok, new ErrorDismissListener(this));
            builder.show();
        } catch (Exception ex){

        }
    }

    @Override
    public void a(String status, String detail, int resId, w level) {
        try {
            // The flags are cleared here when "connected" or "connecting" was set, so a failure
            // while still connecting lets the next tap connect again.
            if (level == w.LEVEL_NOTCONNECTED ||
                    level == w.UNKNOWN_LEVEL ||
                    level == w.LEVEL_AUTH_FAILED) {
                if (prefs.getBoolean("connected", false) || prefs.getBoolean("connecting", false)) {
                    SharedPreferences.Editor ed = prefs.edit();
                    ed.putBoolean("connected", false);
                    ed.putBoolean("connecting", false);
                    ed.commit();
                }
            } else if (level == w.LEVEL_CONNECTED) {
                // "firstconnected" is set on the first connection and nothing here resets it.
                SharedPreferences.Editor ed = prefs.edit();
                ed.putBoolean("connected", true);
                ed.putBoolean("firstconnected", true);
                ed.putBoolean("connecting", false);
                ed.commit();
            }
            // A null status or detail throws, and the catch below then drops the remaining steps.
            if (status.contains("FATAL")) {
                runOnUiThread(new FatalErrorRunnable(this));
            }

            refreshUi();

            // This check runs after refreshUi, so the refresh runs before tunError is set.
            if (detail.contains("Cannot open TUN")) {
                tunError = true;
                runOnUiThread(new TunErrorRunnable(this));
            }
        } catch(Exception ex){}
    }

    void connectSelected() {
        checkAndConnect();
    }

    // Shows the interstitial if one is ready and the ad interval has passed.
    public boolean showAdIfDue(int retryCount) {
        // This local shadows the field of the same name and is the value returned.
        boolean adShown = false;
        try {
            int interval = 180;
            Time currentTime = new Time();
            currentTime.setToNow();
            try {
                // A non-numeric "adInterval" keeps the 180-second default.
                interval = Integer.parseInt(prefs.getString("adInterval", "180"));
            } catch (Exception ex) {}
            // The ad must be loaded and more whole seconds than the interval must have passed
            // since "interstitialLastShow": 200 seconds against 180 shows it, exactly 180 does
            // not.
            if (adManager != null && adManager.isAdReady() &&
                    TimeUnit.MILLISECONDS.toSeconds(currentTime.toMillis(true) - prefs.getLong("interstitialLastShow", 0)) > interval) {
                // The result is true once the gate above passes, even when the activity is paused
                // and no ad appears.
                adShown = true;
                showLoadingScreen();
                try {
                    if (isResumed) {
                        adManager.showAd();
                    } else {
                        disconnectPending = false;
                        hideLoadingScreen();
                    }
                } catch (Exception ex2) {
                    disconnectPending = false;
                    // A failed show takes the dismiss path, so the loading screen is hidden and an
                    // ad load is requested.
                    onAdDismissed();
                }
            }
            return adShown;
        } catch (Exception ex) {
            disconnectPending = false;
            onAdDismissed();
        }
        return adShown;
    }

    // Checks profile validity and requests necessary permissions before connecting.
    void checkAndConnect() {
        // Check if the VPN configuration is valid
        // The profile is null until the bundled config's import has finished.
        int errorCode = profile == null ? R.string.no_server_found : profile.checkProfile(this);
        // A failed check clears "connecting", so the next tap can try again.
        if (errorCode != R.string.no_error_found) {
            savePrefBoolean("connecting", false);
            showErrorDialog(errorCode);
        } else {
            // prepare returns null once the user has already granted VPN consent, which leads to
            // the direct result call below.
            Intent requestIntent  = VpnService.prepare(this);
            SharedPreferences defaultSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            boolean useCM9Fix = defaultSharedPrefs.getBoolean("useCM9Fix", false);
            boolean loadTunModule = defaultSharedPrefs.getBoolean("loadTunModule",false);
            // Both root steps are opt-in through the default preferences; a successful insmod sets
            // hasRootAccess, so the chown step is then skipped.
            if (loadTunModule) {
                runRootCommand("insmod /system/lib/modules/tun.ko");

            }
            if (useCM9Fix && !hasRootAccess) {
                runRootCommand("chown system /dev/tun");
            }
            if (requestIntent != null) {
                VpnStatus.a("USER_VPN_PERMISSION", "",
                        R.string.state_user_vpn_permission,
                        w.LEVEL_WAITING_FOR_USER_INPUT);
                try {
                    // The consent screen's answer arrives in onActivityResult with
                    // REQUEST_CODE_VPN.
                    startActivityForResult(requestIntent, REQUEST_CODE_VPN);
                } catch (ActivityNotFoundException ane) {
                    // A device without a consent activity ends the whole process here.
                    VpnStatus.a(R.string.no_vpn_support_image);
                    onBeforeExit();
                    finish();
                    System.exit(0);
                }
            } else {
                // Takes the same path as a granted consent, so setupVpnProfile runs synchronously.
                onActivityResult(REQUEST_CODE_VPN, Activity.RESULT_OK, null);
            }
        }
    }

    // Posts a task with the given attempt count after one second.
    public void scheduleDelayedTask(int attempt){
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one; the runnable runs 1000 ms later.
        new Handler().postDelayed(new DelayedAdRunnable(this, attempt), 1000);
    }

    /**
     * Has no body; it runs before the connect thread starts and before the exit taken when VPN
     * support is missing.
     */
    void onBeforeExit () {
    }

    // Shows a dialog prompting the user to rate the app.
    void showRateDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Love using " + getString(R.string.app_name)) ;
        alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
        alertDialogBuilder.setMessage("If you enjoy using " + getString(R.string.app_name) + ", please take a moment to rate us with a 5-stars. Thank you!");
        // The positive slot holds "Not now" and the negative slot holds "Rate it", so each
        // listener belongs to its slot, not to the usual meaning.
        alertDialogBuilder.setPositiveButton("Not now", new RateLaterListener(this));
        alertDialogBuilder.setNegativeButton("Rate it", new RateNowListener(this));
        alertDialogBuilder.show();
    }

    // Shows a dialog prompting the user to share the app.
    void showShareDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Sharing is caring");
        alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
        alertDialogBuilder.setMessage("Share " + getString(R.string.app_name) + " with your friends. Thank you!");
        // The slots are swapped in the same way as in the rate dialog.
        alertDialogBuilder.setPositiveButton("Not now", new ShareLaterListener(this));
        alertDialogBuilder.setNegativeButton("Share", new ShareNowListener(this));
        alertDialogBuilder.show();
    }

    // Refreshes UI after an ad is dismissed and handles any pending actions.
    public void onAdDismissed() {
        try {
            hideLoadingScreen();
            // A new ad is requested after each dismissal, so the next showAdIfDue can find one
            // ready.
            if (adManager != null) adManager.loadAd();
            if (disconnectPending) {
                // A forced toggle can roll for another ad, but showAdIfDue's interval gate stops
                // an immediate repeat.
                toggleVpn(true);
            }
        } catch (Exception ex) {

        }
    }

    // Refreshes status texts based on the current VPN connection state.
    public void refreshUi() {
        // runOnUiThread lets status callbacks from other threads call this.
        runOnUiThread(new RefreshStatusRunnable(this));
    }

    // Opens a share dialog and sends the app link to selected apps.
    void shareApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Unblock Websites Free VPN");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Unblock Websites Free VPN unblocks websites and apps, secures your internet connection when using public wifi hotspots.\nGet it for free on Android!\n\nhttps://play.google.com/store/apps/details?id=com.zenvalia.websites.free.vpn.unlimited");
        // The chooser lets the user pick the target app every time.
        startActivity(Intent.createChooser(sendIntent, "Share Unblock Websites Free VPN"));
    }

    // Runs the ad view update on the UI thread.
    public void refreshAdViews() {
        // Posts RefreshAdRunnable to the UI thread.
        runOnUiThread(new RefreshAdRunnable(this));
    }

    void showLoadingScreen() {
        try {
            // A missing layout view is ignored here.
            RelativeLayout relativeLayout = findViewById(R.id.loadingScreen);
            relativeLayout.setVisibility(View.VISIBLE);
        } catch (Exception ex){

        }
    }

    void hideLoadingScreen() {
        // Unlike showLoadingScreen, this does not catch, so a missing view throws to the caller.
        RelativeLayout relativeLayout = findViewById(R.id.loadingScreen);
        relativeLayout.setVisibility(View.GONE);
    }

    // Determines if a launch ad should be shown and initiates the ad if necessary.
    void maybeShowLaunchAd() {

        // On a winning roll the loading screen stays visible while the primary ad loads, and a
        // task is scheduled one second later with attempt 10.
        if(this.rollChance(launchAdProb)) {
            showLoadingScreen();
            loadPrimaryInterstitial();
            scheduleDelayedTask(10);
        } else {
            hideLoadingScreen();
        }
    }

    // Loads the primary interstitial ad from AdMob.
    public void loadPrimaryInterstitial() {
        try {
            // Each call builds a new ad object and drops the previous one along with its listener.
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(primaryAdUnitId);
            interstitialAd.setAdListener(new PrimaryAdListener(this));
            AdRequest adRequest = new AdRequest.Builder().build();
            // PrimaryAdListener receives the load result.
            interstitialAd.loadAd(adRequest);
        } catch (Exception ex) {}
    }

    // Loads the secondary interstitial ad from AdMob.
    public void loadSecondaryInterstitial() {
        try {
            interstitialAdAlt = new InterstitialAd(this);
            interstitialAdAlt.setAdUnitId(secondaryAdUnitId);
            interstitialAdAlt.setAdListener(new SecondaryAdListener(this));
            AdRequest adRequest = new AdRequest.Builder().build();
            // SecondaryAdListener receives the load result.
            interstitialAdAlt.loadAd(adRequest);
        } catch (Exception ex) {}
    }

    // Handles activity results, e.g. from the VPN permission request.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_VPN) {
            // Consent granted, or already present when checkAndConnect calls this directly.
            if (resultCode == Activity.RESULT_OK) {
                // VPN permission granted
                setupVpnProfile();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // VPN permission denied
                VpnStatus.a("USER_VPN_PERMISSION_CANCELLED", "",
                        R.string.state_user_vpn_permission_cancelled,
                        w.LEVEL_NOTCONNECTED);
                // Declining consent ends the whole process, not only this screen.
                finish();
                System.exit(0);
            }
        } else if (requestCode == REQUEST_CODE_PROFILE) {
            // A null data intent throws here.
            r.a(this, data.getStringExtra("vpn.openvpn.profileUUID"));
        }
    }

    @Override
    public void onBackPressed() {

        // When the ad manager handles the back press, the activity stays open.
        if (adManager == null || !adManager.onBackPressed()) {
            super.onBackPressed();
        }
    }

    // Initializes core components: username, ad manager, and IDs.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_connection);
        // Turns off HTTP keep-alive for the platform URL connections in this process.
        System.setProperty("http.keepAlive", "false");


        settings = new SettingsStore(this);
        // This file holds the connection flags and ad settings, separate from defaultPrefs.
        prefs = getApplicationContext().getSharedPreferences(MainActivity.PREFS_NAME, Context.MODE_PRIVATE);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());



        loadAdProbabilities();
        try {
            username = settings.getValue("username");
        } catch (Exception ex) {
            showErrorMessage(ex.getMessage());
        }
        adManager = new AdManager(this, loadingAdUnitId);
        updateUi();
        refreshAdViews();
        // An empty username goes to registration and skips the main view setup.
        if (username.isEmpty()) {
            registerUser();
        } else {
            setupMainView();
        }

        try {
            com.flurry.android.b.a(false);
            com.flurry.android.b.a(this, "FLURRY_API_KEY");
        } catch (Exception ex){

        }
        // Runs on every create, including the registration path.
        trackLaunch();

    }

    // Destroys ad views and unbinds from OpenVPN service to prevent leaks.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner is destroyed and cleared so the later pause and resume checks skip it.
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
        try {
            VpnStatus.b(this);
        } catch (Exception ex){

        }
        try {
            // serviceConnection is cleared after unbinding, so a later unbind does not repeat.
            if (serviceConnection != null) {
                unbindService(serviceConnection);
                serviceConnection = null;
                vpnService = null;
            }
        } catch (Exception ex){

        }

        if (adManager != null) {
            adManager.onDestroy();
            // Cleared so that null checks in later callbacks skip the ad manager.
            adManager = null;
        }
        settings = null;
    }

    // Pauses ad views and unbinds from the VPN service.
    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
        // Preloads the secondary interstitial so that onStart can show it; before the first pause
        // it is still null, so the first onStart shows nothing.
        if (resumeAdProb != 0) {
            if (interstitialAdAlt == null)
                loadSecondaryInterstitial();
        }
        if (bannerAd != null) {
            bannerAd.pause();
            bannerAd.setEnabled(false);
        }
        try {
            VpnStatus.b(this);
        } catch (Exception ex) {

        }
        try {
            // Clearing vpnService here makes onStop skip its own unbind after a pause.
            if (serviceConnection != null) {
                unbindService(serviceConnection);
                serviceConnection = null;
                vpnService = null;
            }
        } catch (Exception ex){

        }
        if (adManager != null) adManager.onPause();
    }

    // Refreshes UI and re-binds to the VPN service when resuming.
    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;

        if (bannerAd != null) {
            bannerAd.resume();
            bannerAd.setEnabled(true);
        }
        if (adManager != null) adManager.onResume();
        try {
            // Each resume builds a new connection object, since onPause cleared the previous one.
            serviceConnection = new VpnServiceConnection(this);
            VpnStatus.a(this);
            // Bind to the OpenVPN service
            Intent intent = new Intent(this, OpenVPNService.class);
            intent.setAction("de.blinkt.openvpn.START_SERVICE");
            // BIND_AUTO_CREATE creates the service if it is not running yet.
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            refreshUi();
        } catch (Exception ex) {}
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (adManager != null) adManager.onStart();
        // Shows the preloaded ad only on a winning roll, and only if it has finished loading.
        if (rollChance(resumeAdProb)) {
            showSecondaryInterstitial();
        }
    }

    // Cleanup when the app is no longer visible to the user.
    @Override
    public void onStop() {
        super.onStop();
        if (adManager != null) adManager.onStop();
        try {
            VpnStatus.b(this);
            // Only unbinds while vpnService is still set; after onPause it is null and this step
            // is skipped.
            if (vpnService != null) {
                unbindService(serviceConnection);
            }
        } catch (Exception ex){

        }
    }

    public void showSecondaryInterstitial() {
        // Shows nothing until the ad has finished loading.
        if (this.interstitialAdAlt != null && this.interstitialAdAlt.isLoaded()) {
            this.interstitialAdAlt.show();
        }
    }

    public void onAdsReady() {
        try {
            // The loading screen is only hidden here when isLoading was set.
            this.showSplash = false;
            if (this.isLoading) {
                RelativeLayout relativeLayout = findViewById(R.id.loadingScreen);
                relativeLayout.setVisibility(View.GONE);
                refreshUi();
            }
        } catch (Exception ex){

        }
    }
}
