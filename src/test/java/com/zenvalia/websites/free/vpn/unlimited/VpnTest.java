/*
 * Robolectric tests of the VPN screen: each test signs in and launches, then taps the connect
 * button or pushes states through VpnStatus as the service would. Each checks the profile that r
 * holds under the name "vpn", the started service's intent, the button and info texts, or the
 * dialog.
 */
package com.zenvalia.websites.free.vpn.unlimited;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import de.blinkt.openvpn.core.VpnStatus;
import de.blinkt.openvpn.core.r;
import de.blinkt.openvpn.core.w;

import org.junit.Test;

public class VpnTest extends AppTest {
    /**
     * The profile is looked up again on each call, so it shows what the app changed in it after
     * launch.
     */
    VpnProfile profile() {
        return r.a(app).a("vpn");
    }

    /**
     * portIndex is committed before launch and the tap, so it is set before the activity starts
     * and connects.
     */
    void connect(int portIndex) throws InterruptedException {
        signIn();
        prefs.edit().putInt("portIndex", portIndex).commit();
        launch();
        tap(R.id.connectVpnButton);
    }

    @Test
    public void launchImportsTheBundledProfile() throws Exception {
        signIn();
        launch();
        assertEquals("vpn.example.net", profile().serverName);
        assertEquals("1194", profile().serverPort);
        assertTrue(profile().useTcp);
        assertFalse(profile().useUdp);
    }

    @Test
    public void connectStartsTheServiceWithTheProfileAndShowsConnected() throws Exception {
        connect(3);
        // The service finds its profile by this UUID extra, so the extra must match the imported
        // profile's UUID.
        assertEquals(profile().uuid.toString(), Start.vpnService.getIntent().getStringExtra("vpn.openvpn.profileUUID"));
        assertEquals("alice free", profile().userName);
        assertEquals("127.0.0.1", profile().serverName);
        assertEquals("80", profile().serverPort);
        assertTrue(profile().useTcp);
        assertEquals("Disconnect", activity.connectButton.getText().toString());
        assertEquals("Connected", activity.infoTextView.getText().toString());
    }

    @Test
    public void tapWhileConnectedStopsTheTunnel() throws Exception {
        connect(0);
        assertSame(Start.vpnService.get(), activity.vpnService);
        tap(R.id.connectVpnButton);
        // The second tap closes the service's connection, so e() returns null.
        assertNull(Start.vpnService.get().e());
        assertEquals("Connect", activity.connectButton.getText().toString());
        assertEquals("Not connected", activity.infoTextView.getText().toString());
    }

    @Test
    public void fatalStateAndTunFailureShowErrors() throws Exception {
        signIn();
        launch();
        // States go straight to the activity's listener. A "Cannot open TUN" message gets its own
        // text, even at the connecting level.
        VpnStatus.a("FATAL", "", 0, w.LEVEL_NOTCONNECTED);
        assertEquals("The VPN connection failed. Please try again.", message());
        VpnStatus.a("CONNECTING", "Cannot open TUN", 0, w.LEVEL_CONNECTING);
        assertTrue(message().startsWith("Cannot open the VPN interface"));
    }

    @Test
    public void failureWhileConnectingFreesTheConnectButton() throws Exception {
        signIn();
        launch();
        activity.findViewById(R.id.connectVpnButton).performClick();
        assertEquals("Connecting...", activity.connectButton.getText().toString());
        // A failure level while the button shows "Connecting..." must put it back to "Connect".
        VpnStatus.a("AUTH_FAILED", "", 0, w.LEVEL_AUTH_FAILED);
        assertEquals("Connect", activity.connectButton.getText().toString());
    }

    @Test
    public void portIndexOutOfRangeFallsBackToUdpOnPort80() throws Exception {
        // 12 is past the port indexes this file uses, and the expected fallback is UDP on port 80.
        connect(12);
        assertEquals("80", profile().serverPort);
        assertTrue(profile().useUdp);
        assertFalse(profile().useTcp);
    }

    @Test
    public void profileWithoutServerOpensTheConfigErrorDialog() throws Exception {
        signIn();
        launch();
        // serverName is cleared after import, so the profile check fails only when the user
        // connects.
        profile().serverName = null;
        tap(R.id.connectVpnButton);
        assertEquals(app.getString(R.string.config_error_found), shadowOf(dialog()).getTitle().toString());
        assertEquals(app.getString(R.string.no_server_found), message());
        // No service may start when the profile is rejected.
        assertNull(shadowOf(app).getNextStartedService());
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog().isShowing());
        assertEquals("Connect", activity.connectButton.getText().toString());
    }
}
