/*
 * Stand-in for com.fof.android.vlcplayer.utils.UtilMethodsVLC, the helper class of the maker's own
 * VLC player module (not served by any registry here), with the members the app uses: the time
 * label format of the player's controls and the "app not tampered" flag that LoginActivity and
 * ConnectingActivity set from the app-name length check.
 */
package com.fof.android.vlcplayer.utils;

import java.util.Locale;

public class UtilMethodsVLC {

    /** Set by the app: true while the app-name length check passes. */
    public static boolean runIfNotTempered;

    /** Milliseconds as "m:ss", or "h:mm:ss" from one hour on. */
    public static String convertMiliToTime(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        if (hours > 0)
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        return String.format(Locale.US, "%d:%02d", minutes, secs);
    }
}
