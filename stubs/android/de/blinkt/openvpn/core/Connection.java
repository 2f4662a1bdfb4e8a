/*
 * Stand-in for ics-openvpn's de.blinkt.openvpn.core.Connection (OpenVPN for Android, not served
 * by any registry here): one "remote" of a profile, the address the stand-in service connects to.
 */
package de.blinkt.openvpn.core;

import java.io.Serializable;

public class Connection implements Serializable {
    public String mServerName = "openvpn.example.com";
    public String mServerPort = "1194";
    public boolean mUseUdp = true;
    public boolean mEnabled = true;
    public int mConnectTimeout = 0;
}
