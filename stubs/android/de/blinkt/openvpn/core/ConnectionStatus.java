/*
 * Stand-in for ics-openvpn's de.blinkt.openvpn.core.ConnectionStatus (the OpenVPN for Android
 * library, which no registry here serves): the connection levels in the library's order, so
 * ordinal 0 is LEVEL_CONNECTED and ordinal 5 is LEVEL_NOTCONNECTED as the app's status code reads them.
 */
package de.blinkt.openvpn.core;

public enum ConnectionStatus {
    LEVEL_CONNECTED,
    LEVEL_VPNPAUSED,
    LEVEL_CONNECTING_SERVER_REPLIED,
    LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
    LEVEL_NONETWORK,
    LEVEL_NOTCONNECTED,
    LEVEL_START,
    LEVEL_AUTH_FAILED,
    LEVEL_WAITING_FOR_USER_INPUT,
    UNKNOWN_LEVEL
}
