package app.guide;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

/**
 * The app's settings object (AppComponent.getPreferences()): typed getters and setters over one
 * SharedPreferences file. Callers also read {@link #prefs} and write through {@link #editor}
 * directly, so each value keeps the key those callers use.
 */
public class AppPreferences {

    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    public AppPreferences(Context context) {
        this.prefs = getPreferences(context);
        // One editor is shared by every setter and by outside callers. Each commit() writes
        // synchronously and blocks the calling thread. It also writes any changes still pending on
        // that editor.
        this.editor = this.prefs.edit();
    }

    /** The default shared preferences of the app (the VPN screen keeps its values there). */
    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** The parental PIN; null until one is set. */
    public String getParentalPassword() {
        // Null, not an empty string, means that no PIN has been set.
        return this.prefs.getString("key_parental_control_password", null);
    }

    /** Launches counted by the launcher (key "alc", written by connect/LauncherActivity). */
    public int getOpenCount() {
        return this.prefs.getInt("alc", 0);
    }

    public void setOpenCount(int count) {
        this.editor.putInt("alc", count);
        this.editor.commit();
    }

    /** The launch count limit drawn on the first launch (key "ri"). */
    public int getOpenLimit() {
        return this.prefs.getInt("ri", 0);
    }

    /** When the app was first opened (epoch ms); -1 when not yet stored. */
    public long getFirstOpenTime() {
        // The value -1 means "not stored". Check for it before working out elapsed time from it.
        return this.prefs.getLong("app_first_open_time", -1L);
    }

    /** When the channel data was last updated (epoch ms); 0 when never. */
    public long getLastUpdateTime() {
        // With 0, now minus the value is the whole epoch, so any "older than" check treats
        // never-updated data as stale.
        return this.prefs.getLong("last_update_time", 0L);
    }

    /** The chosen sort order of the lists ("Default", "A - Z", "Z - A"). */
    public String getSortOrder() {
        return this.prefs.getString("key_sort_by", "Default");
    }

    /** The guide's time shift in hours as shown ("0", "+3", "-5"). */
    public String getTimeShift() {
        return this.prefs.getString("time_shift", "0");
    }

    /** The folder recordings and HLS downloads are written to. */
    public String getStoragePath() {
        // The default is worked out on every call, so it follows the primary external storage
        // until a path is saved.
        return this.prefs.getString("key_recording_storage_path", Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    /** The storage access tree URI granted for a removable volume; null when none. */
    public String getStorageUri() {
        return this.prefs.getString("key_storage_uri", null);
    }

    /** The number of the channel played last (as text); null when none was played yet. */
    public String getLastChannel() {
        return this.prefs.getString("last_channel", null);
    }

    public void saveLastChannel(long number) {
        // This is stored as a string, not a long, because getLastChannel reads it with getString.
        // A getter of another type would throw ClassCastException.
        this.editor.putString("last_channel", String.valueOf(number));
        this.editor.commit();
    }

    /** Remembers the connection in use by its id; null forgets it. */
    public void setConnectionInfo(ConnectionInfo connectionInfo) {
        if (connectionInfo == null) {
            // Removing the key lets readers fall back to their own default, rather than seeing a
            // made-up id.
            this.editor.remove("connection_id");
        } else {
            this.editor.putLong("connection_id", connectionInfo.id);
        }
        this.editor.commit();
    }

    public boolean isFavouritesOnly() {
        return this.prefs.getBoolean("favourites_only", false);
    }

    /** The same flag as {@link #isFavouritesOnly()}: start in the Favourites group. */
    public boolean isFavouritesFirst() {
        // This uses the same key as isFavouritesOnly, so setting one changes both.
        return isFavouritesOnly();
    }

    public void setFavouritesOnly(boolean favouritesOnly) {
        this.editor.putBoolean("favourites_only", favouritesOnly);
        this.editor.commit();
    }

    public void setShowClassicFragment(boolean show) {
        this.editor.putBoolean("to_show_classic_fragment", show);
        this.editor.commit();
    }

    public void setOpenedFromPlayer(boolean fromPlayer) {
        this.editor.putBoolean("opened_from_player", fromPlayer);
        this.editor.commit();
    }

    /** Automatic refresh of stale channel, movie and series data. */
    public boolean isAutomationEnabled() {
        // The default is true, so refreshing stays on until the user turns it off.
        // isNetworkAllowed and isAutoRefreshEnabled read this same key.
        return this.prefs.getBoolean("automation_channels", true);
    }

    public void setAutomationEnabled(boolean enabled) {
        this.editor.putBoolean("automation_channels", enabled);
        this.editor.commit();
    }

    /** Whether a stale saved connection may be reloaded over the network (the automation setting). */
    public boolean isNetworkAllowed() {
        return isAutomationEnabled();
    }

    /** Whether stale movies and series are fetched again (the automation setting). */
    public boolean isAutoRefreshEnabled() {
        return isAutomationEnabled();
    }

    /** Automatic EPG update; SettingsFragment3 reads the same key with the same default. */
    public boolean isEpgEnabled() {
        // Keep this default true in step with the default that SettingsFragment3 reads.
        return this.prefs.getBoolean("automation_epg", true);
    }

    public void setEpgEnabled(boolean enabled) {
        this.editor.putBoolean("automation_epg", enabled);
        this.editor.commit();
    }

    public boolean isSubtitlesEnabled() {
        return this.prefs.getBoolean("key_subtitles", false);
    }

    public void setSubtitlesEnabled(boolean enabled) {
        this.editor.putBoolean("key_subtitles", enabled);
        this.editor.commit();
    }

    public boolean isAutoPlayEnabled() {
        return this.prefs.getBoolean("key_auto_play", true);
    }

    public void setAutoPlayEnabled(boolean enabled) {
        this.editor.putBoolean("key_auto_play", enabled);
        this.editor.commit();
    }

    /** Whether the player shows its buffering text. */
    public boolean isShowBufferingText() {
        return this.prefs.getBoolean("show_buffering_text", true);
    }
}
