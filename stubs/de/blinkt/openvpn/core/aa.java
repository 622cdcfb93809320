// Stand-in for the OpenVPN library's state listener: VpnStatus tells it every state it records.
package de.blinkt.openvpn.core;

public interface aa {
    void a(String state, String message, int resId, w level);
}
