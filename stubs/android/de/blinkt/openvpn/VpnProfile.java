/*
 * Stand-in for ics-openvpn's de.blinkt.openvpn.VpnProfile (OpenVPN for Android, not served by any
 * registry here): a parsed OpenVPN profile with its name, id and remotes, and the intent that
 * starts the (stand-in) OpenVPNService for it.
 */
package de.blinkt.openvpn;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.UUID;

import de.blinkt.openvpn.core.Connection;
import de.blinkt.openvpn.core.OpenVPNService;

public class VpnProfile implements Serializable {
    public String mName;
    public Connection[] mConnections = new Connection[0];
    private UUID mUuid;

    public VpnProfile(String name) {
        mUuid = UUID.randomUUID();
        mName = name;
    }

    public UUID getUUID() {
        return mUuid;
    }

    public String getUUIDString() {
        return mUuid.toString();
    }

    public Intent getStartServiceIntent(Context context) {
        Intent intent = new Intent(context, OpenVPNService.class);
        intent.putExtra(context.getPackageName() + ".profileUUID", mUuid.toString());
        return intent;
    }

    public Intent prepareStartService(Context context) {
        return getStartServiceIntent(context);
    }

    @Override
    public String toString() {
        return mName;
    }
}
