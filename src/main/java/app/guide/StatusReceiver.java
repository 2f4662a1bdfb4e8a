package app.guide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the OpenVPN service's "de.blinkt.openvpn.VPN_STATUS" broadcasts for the free VPN
 * screen and hands each to ServerListFragment.handleStatus.
 */
public class StatusReceiver extends BroadcastReceiver {
    public final ServerListFragment fragment;

    public StatusReceiver(ServerListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Static handler, so the fragment is passed along explicitly.
        ServerListFragment.handleStatus(fragment, context, intent);
    }
}
