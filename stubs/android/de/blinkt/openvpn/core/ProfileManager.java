/*
 * Stand-in for ics-openvpn's de.blinkt.openvpn.core.ProfileManager (OpenVPN for Android, not
 * served here): the profiles known to this process, by UUID. The library also saves them to
 * its preferences; this stand-in keeps them in memory, which is where OpenVPNService reads them.
 */
package de.blinkt.openvpn.core;

import android.content.Context;

import java.util.HashMap;

import de.blinkt.openvpn.VpnProfile;

public class ProfileManager {
    private static ProfileManager instance;
    private final HashMap<String, VpnProfile> profiles = new HashMap<>();

    private ProfileManager() {
    }

    public static synchronized ProfileManager getInstance(Context context) {
        if (instance == null)
            instance = new ProfileManager();
        return instance;
    }

    public synchronized void addProfile(VpnProfile profile) {
        profiles.put(profile.getUUIDString(), profile);
    }

    public synchronized VpnProfile getProfileByUUID(String uuid) {
        return profiles.get(uuid);
    }

    public static VpnProfile get(Context context, String profileUUID) {
        return getInstance(context).getProfileByUUID(profileUUID);
    }
}
