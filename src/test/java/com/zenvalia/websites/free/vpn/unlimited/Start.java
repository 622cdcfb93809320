/*
 * The test-side host shared by every test. host prepares a paused AsyncTask executor and the
 * OpenVPN binder before a launch. settle pumps tasks, ConnectThreads, the main looper, service
 * starts and activity results until a full pass finds nothing to do. find, root and print let the
 * start test tap views by word and report the screen. The static fields carry state from host to
 * settle, so host must run before each activity is created.
 */
package com.zenvalia.websites.free.vpn.unlimited;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import de.blinkt.openvpn.core.OpenVPNService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The app's start, with Robolectric as its Android host: `mvn -q test -Dtest=Start`, with
 * `-Dtap=word,word` to tap views by id name or text. It starts the backend stand-in where
 * R.string.backend_url points, launches MainActivity, does the host's part until the app has
 * nothing left to do, and prints what the screen shows, again after each tap.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Queue of the app's AsyncTasks, replaced on every host() call and run by settle.
     */
    static PausedExecutorService tasks;
    /**
     * The action that marks an intent as a bind, so settle can tell it apart from a real start.
     */
    static final String BIND = "de.blinkt.openvpn.START_SERVICE";
    /**
     * One created OpenVPNService. Its binder answers binds, and settle sends it the real start
     * commands.
     */
    static ServiceController<OpenVPNService> vpnService;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer backend = new BackendServer(app.getString(R.string.backend_url));
        try {
            host();
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
            // settle runs before print, so the first report shows the app idle.
            settle(activity);
            print(activity, "started");
            // Words come from the tap property split at commas. The empty default gives a single
            // empty word, which is skipped.
            for (String word : System.getProperty("tap", "").split(",")) {
                if (!word.isEmpty()) {
                    // root prefers a showing dialog over the activity, so dialog buttons can be
                    // tapped by their text.
                    find(root(activity), word).performClick();
                    settle(activity);
                    print(activity, "tapped " + word);
                }
            }
        } finally {
            backend.stop();
        }
    }

    // Before a launch: the app's AsyncTasks wait for settle(), and binding OpenVPNService hands over its binder.
    static void host() {
        tasks = new PausedExecutorService();
        // From here on, AsyncTask work waits in tasks instead of running on its own threads.
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, OpenVPNService.class).setAction(BIND);
        vpnService = Robolectric.buildService(OpenVPNService.class, bind).create();
        // bindService to OpenVPNService now answers with this binder, which VpnServiceConnection
        // casts to LocalBinder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, OpenVPNService.class), vpnService.get().onBind(bind));
    }

    // Runs background tasks, threads and the main looper, grants the VPN permission the app asks for
    // and runs the services it starts, until nothing is left.
    static void settle(MainActivity activity) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        boolean busy = true;
        // The loop ends after a pass with no tasks run, no service start and no result request,
        // once the queue is empty too.
        while (busy || tasks.hasQueuedTasks()) {
            // runAll's count of tasks run says whether background work happened. Later steps in
            // the pass may set busy again.
            busy = tasks.runAll() > 0;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread instanceof ConnectThread) {
                    // join waits for each ConnectThread to finish its startService, so the start
                    // is recorded before it is read below.
                    thread.join();
                }
            }
            // Runs the main-thread work, including onPostExecute for the tasks just run.
            shadowOf(getMainLooper()).runToEndOfTasks();
            // Robolectric records each bind as a start too: the host runs only real starts.
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                // Only one service intent is handled per pass, so busy brings the loop back for
                // the next one.
                busy = true;
                if (!BIND.equals(service.getAction())) {
                    // Every real start is delivered with flags 0 and start id 1.
                    vpnService.withIntent(service).startCommand(0, 1);
                }
            }
            // Robolectric records each start as one for a result too. The only real one is the VPN
            // permission dialog, the latest start: the user grants it.
            ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
            if (request != null) {
                busy = true;
                // A negative requestCode marks a plain startActivity, which stays on the started
                // list. A real request is also taken off that list and answered RESULT_OK with no
                // data.
                if (request.requestCode >= 0) {
                    shadowOf(activity).getNextStartedActivity();
                    shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
                }
            }
        }
    }

    static View root(MainActivity activity) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A showing dialog wins, so finds and taps reach its buttons rather than the activity
        // behind it.
        return (dialog != null && dialog.isShowing() ? dialog.getWindow() : activity.getWindow()).getDecorView();
    }

    // The view with the id name word, else the first with the text word.
    static View find(View view, String word) {
        int id = view.getResources().getIdentifier(word, "id", view.getContext().getPackageName());
        // An id name wins outright. Its lookup under this view is returned even when it is null,
        // and text is never tried. Since the id is the same at every level, this happens only in
        // the first call.
        if (id != 0) {
            return view.findViewById(id);
        }
        // contentEquals compares the whole label as it is, so the word must match it exactly.
        if (view instanceof TextView && word.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Searches depth first in child order, so the first match in layout order wins. For a view
        // that isn't a group, the loop ends at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), word);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void print(MainActivity activity, String when) {
        TextView button = activity.findViewById(R.id.connectVpnButton), info = activity.findViewById(R.id.infoText);
        // The username shows whether an account is stored; it is empty before registration.
        System.out.println("== " + when + "; account: " + activity.settings.getValue("username"));
        System.out.println("button: " + button.getText() + " | info: " + info.getText() + " | loading screen: "
                + (activity.findViewById(R.id.loadingScreen).getVisibility() == View.VISIBLE ? "up" : "down"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
        }
        // Drains every activity started since the last read, so each report lists only the new
        // ones.
        for (Intent opened; (opened = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("opened: " + opened.toUri(0));
        }
    }
}
