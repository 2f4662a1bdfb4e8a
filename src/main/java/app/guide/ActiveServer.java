package app.guide;

/**
 * Process-wide switches: whether request results are delivered ({@link #isActive}) or requests
 * are held back ({@link #isBusy}), the features the screens offer, and the VPN server in use.
 */
public class ActiveServer {
    /** Results of UrlLoadTask reach their callbacks only while true. */
    public static boolean isActive = true;
    /** UrlLoadTask starts no request while true. */
    public static boolean isBusy = false;
    /** Set when the channel data is older than a day. */
    public static boolean needsRefresh = false;

    /** The programme guide screen (screen 7) can be opened from the detail pane. */
    public static boolean guideScreenEnabled = true;
    /**
     * These flags start true and are mutable statics, so every screen sees the same value for the
     * life of the process.
     */
    public static boolean trailersEnabled = true;
    public static boolean youtubeEnabled = true;
    public static boolean settingsEnabled = true;
    public static boolean altSettingsEnabled = true;
    public static boolean hintsEnabled = true;

    /** The VPN server connected or being connected (ServerListFragment); null when none. */
    public static ServerEntry server;
}
