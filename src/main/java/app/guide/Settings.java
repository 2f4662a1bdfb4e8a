package app.guide;

/**
 * Values of the vendor configuration loaded by connect/LauncherActivity, and the build's feature
 * switches. Strings are never null.
 */
public class Settings {
    // from the vendor configuration
    public static boolean accessAllowed = false;
    /**
     * The vendor values stay at these defaults until the launcher loads the configuration, so
     * access stays off until then.
     */
    public static long ageLimit = 0;
    public static String message = "";
    public static String title = "";
    public static boolean mandatory = false;
    public static boolean enabled = false;
    public static boolean flag = false;
    public static String errorMessage = "";
    public static String info = "";
    public static boolean standardPlan = false;
    public static boolean premiumPlan = false;

    // portal address typed on the launcher (test flavours) or the login screen (custom portal)
    public static String customUrl = "";
    public static String portalUrl = "";

    // texts of the branded screens
    public static String brandTitle = "";
    public static String infoTitle = "";
    public static String infoSubtitle = "";
    public static String noticeMessage = "";

    // live TV features
    public static boolean epgEnabled = true;
    /**
     * Live TV features start on, unlike the vendor switches above.
     */
    public static boolean previewEnabled = true;
    public static boolean multiScreenEnabled = true;
}
