/*
 * Base class for the app's tests. Each test gets one MainActivity controller, built but not yet
 * created, so it can set prefs, an account or fields before calling launch. launch, tap and
 * tapDialog each end in Start.settle, so assertions see the app idle. After every test the
 * activity is paused, stopped and destroyed.
 */
package com.zenvalia.websites.free.vpn.unlimited;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.zenvalia.websites.free.vpn.unlimited.helper.SettingsStore;

import de.blinkt.openvpn.core.r;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

// What the tests share: MainActivity launched as the start launches it, and put away after each test.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the same prefs file the activity opens through MainActivity.PREFS_NAME, so values
     * written here before launch are what the app reads.
     */
    final SharedPreferences prefs = app.getSharedPreferences(MainActivity.PREFS_NAME, Context.MODE_PRIVATE);
    final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
    /**
     * get() returns the activity before onCreate, so fields such as loadingAdUnitId can be changed
     * ahead of launch.
     */
    final MainActivity activity = controller.get();

    // r keeps its profiles for the life of the class loader: each test starts without any.
    @Before
    public void forgetProfiles() throws Exception {
        // Reflection sets the static field named instance to null. setAccessible lets that work
        // whatever the field's access.
        Field instance = r.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void close() {
        // Takes the activity through the rest of its lifecycle after each test.
        controller.pause().stop().destroy();
    }

    // A stored account makes the launch a later one.
    void signIn() {
        // These are the same three keys RegisterUserTask stores, written straight into the
        // settings file.
        SettingsStore settings = new SettingsStore(app);
        settings.setValue("username", "alice");
        settings.setValue("vpnGroup", "free");
        settings.setValue("serverIp", "127.0.0.1");
    }

    void launch() throws InterruptedException {
        // host() must come first, so the AsyncTask executor is replaced before onCreate queues any
        // task.
        Start.host();
        controller.create().start().resume();
        Start.settle(activity);
    }

    void tap(int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        Start.settle(activity);
    }

    void tapDialog(int button) throws InterruptedException {
        dialog().getButton(button).performClick();
        Start.settle(activity);
    }

    static AlertDialog dialog() {
        // Returns the latest dialog created, whether or not it is still showing.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message() {
        return shadowOf(dialog()).getMessage().toString();
    }
}
