/*
 * Stand-in for ics-openvpn's de.blinkt.openvpn.core.OpenVPNManagement (OpenVPN for Android, not
 * served here): the handle OpenVPNService.getManagement() gives to stop the running connection.
 */
package de.blinkt.openvpn.core;

public interface OpenVPNManagement {
    boolean stopVPN(boolean replaceConnection);
}
