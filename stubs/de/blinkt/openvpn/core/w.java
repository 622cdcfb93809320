// Stand-in for the OpenVPN library's connection levels: the ones the app and the stand-in service name.
package de.blinkt.openvpn.core;

public enum w {
    LEVEL_CONNECTED,
    LEVEL_CONNECTING,
    LEVEL_WAITING_FOR_USER_INPUT,
    LEVEL_AUTH_FAILED,
    LEVEL_NOTCONNECTED,
    UNKNOWN_LEVEL
}
