// Stand-in for the OpenVPN library's VPN service. It opens no tunnel: started with a profile's UUID it
// reports connecting, then connected, through VpnStatus; e().c() stops it and reports not connected.
package de.blinkt.openvpn.core;

import android.content.Intent;
import android.net.VpnService;
import android.os.Binder;
import android.os.IBinder;

import com.zenvalia.websites.free.vpn.unlimited.VpnProfile;

public class OpenVPNService extends VpnService {
    private final IBinder binder = new LocalBinder();
    private Connection connection;

    public class LocalBinder extends Binder {
        public OpenVPNService getService() {
            return OpenVPNService.this;
        }
    }

    // The running connection.
    public class Connection {
        public void c() {
            connection = null;
            VpnStatus.a("NOPROCESS", "Disconnected", 0, w.LEVEL_NOTCONNECTED);
            stopSelf();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VpnProfile profile = r.a(this, intent.getStringExtra("vpn.openvpn.profileUUID"));
        VpnStatus.a("CONNECTING", profile.serverName + ":" + profile.serverPort, 0, w.LEVEL_CONNECTING);
        connection = new Connection();
        VpnStatus.a("CONNECTED", profile.serverName, 0, w.LEVEL_CONNECTED);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        if ("de.blinkt.openvpn.START_SERVICE".equals(intent.getAction())) {
            return binder;
        }
        return super.onBind(intent);
    }

    public Connection e() {
        return connection;
    }
}
