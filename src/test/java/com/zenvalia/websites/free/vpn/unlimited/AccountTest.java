/*
 * Checks both launch paths, with a server answering at R.string.backend_url or with none. A first
 * launch with no stored account registers; a later one after signIn only fetches settings.
 * AppTest's launch runs until the app is idle, so each assertion sees the final state.
 */
package com.zenvalia.websites.free.vpn.unlimited;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import backend.BackendServer;

import com.zenvalia.websites.free.vpn.unlimited.helper.SettingsStore;

import java.util.Map;

import org.junit.Test;

public class AccountTest extends AppTest {
    @Test
    public void firstLaunchRegistersWithTheBackendAndShowsTheMainView() throws Exception {
        // The server lives only for the length of launch(). Stopping it in finally keeps it from
        // carrying over into other tests even if launch throws.
        BackendServer backend = new BackendServer(app.getString(R.string.backend_url));
        try {
            launch();
        } finally {
            backend.stop();
        }
        SettingsStore settings = new SettingsStore(app);
        // The username is checked by its prefix only, while the group and server address must
        // match exactly.
        assertTrue(settings.getValue("username").startsWith("user-"));
        assertEquals("free", settings.getValue("vpnGroup"));
        assertEquals("127.0.0.1", settings.getValue("serverIp"));
        assertNotNull(activity.connectButton);
    }

    @Test
    public void backendDownShowsAnErrorWhoseDismissalTakesTheLoadingScreenDown() throws Exception {
        activity.loadingAdUnitId = null; // no ad loads, so nothing else takes the loading screen down
        launch();
        View loadingScreen = activity.findViewById(R.id.loadingScreen);
        // With no ad loading, the loading screen stays up until the positive button is tapped, and
        // only that tap takes it down.
        assertTrue(message().startsWith("Cannot register with the server"));
        assertEquals(View.VISIBLE, loadingScreen.getVisibility());
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog().isShowing());
        assertEquals(View.GONE, loadingScreen.getVisibility());
    }

    @Test
    public void laterLaunchStoresTheBackendSettings() throws Exception {
        signIn();
        BackendServer backend = new BackendServer(app.getString(R.string.backend_url));
        try {
            launch();
        } finally {
            backend.stop();
        }
        // Each setting the server sent must come back from prefs under the same key with an equal
        // value.
        for (Map.Entry<String, Object> setting : backend.settings.entrySet()) {
            assertEquals(setting.getKey(), setting.getValue(), prefs.getAll().get(setting.getKey()));
        }
        // A later launch doesn't register, so the account written by signIn is kept.
        assertEquals("alice", new SettingsStore(app).getValue("username"));
    }

    @Test
    public void laterLaunchWithTheBackendDownKeepsTheDefaults() throws Exception {
        signIn();
        launch();
        // No server is running here, so the failed fetch writes nothing and neither key exists.
        assertFalse(prefs.contains("connectAdProb"));
        assertFalse(prefs.contains("adInterval"));
        assertNotNull(activity.connectButton);
    }
}
