/*
 * Stand-in for ics-openvpn's de.blinkt.openvpn.core.VpnStatus (OpenVPN for Android, not served
 * here): the last connection state (name, message, label resource, level) that the service or the
 * app reported, the text the library shows for it, and the error log. The library's own state
 * labels are resources of the library; this stand-in carries their English texts.
 */
package de.blinkt.openvpn.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VpnStatus {
    private static String mLaststate = "NOPROCESS";
    private static String mLaststatemsg = "";
    private static int mLastStateresid = 0;
    private static ConnectionStatus mLastLevel = ConnectionStatus.LEVEL_NOTCONNECTED;
    private static final List<Integer> errorLog = new ArrayList<>();

    private static final HashMap<String, String> STATE_LABELS = new HashMap<>();
    static {
        STATE_LABELS.put("CONNECTING", "Connecting");
        STATE_LABELS.put("WAIT", "Waiting for server reply");
        STATE_LABELS.put("CONNECTED", "Connected");
        STATE_LABELS.put("RECONNECTING", "Reconnecting");
        STATE_LABELS.put("EXITING", "Disconnecting");
        STATE_LABELS.put("NOPROCESS", "Not running");
        STATE_LABELS.put("AUTH_FAILED", "Authentication failed");
        STATE_LABELS.put("USER_VPN_PERMISSION", "Waiting for user permission to use VPN API");
    }

    public static synchronized void updateStateString(String state, String msg, int resid, ConnectionStatus level) {
        mLaststate = state;
        mLaststatemsg = msg == null ? "" : msg;
        mLastStateresid = resid;
        // No state listeners are told here, unlike the real VpnStatus. A change reaches the app
        // only through polling or the service's broadcast.
        mLastLevel = level;
    }

    public static synchronized boolean isVPNActive() {
        return mLastLevel != ConnectionStatus.LEVEL_AUTH_FAILED && mLastLevel != ConnectionStatus.LEVEL_NOTCONNECTED;
    }

    public static synchronized ConnectionStatus getLastLevel() {
        return mLastLevel;
    }

    public static synchronized String getLastCleanLogMessage(Context c) {
        String message = mLaststatemsg;
        while (message.endsWith(","))
            message = message.substring(0, message.length() - 1);
        if (mLaststate.equals("NOPROCESS"))
            return message;
        String prefix = mLastStateresid != 0 ? c.getString(mLastStateresid) : STATE_LABELS.get(mLaststate);
        if (prefix == null)
            prefix = mLaststate;
        if (message.length() > 0)
            prefix += ": ";
        return prefix + message;
    }

    public static synchronized void logError(int resourceId) {
        errorLog.add(resourceId);
    }

    /** The resource ids logged through logError, oldest first. */
    public static synchronized List<Integer> getLoggedErrors() {
        return new ArrayList<>(errorLog);
    }
}
