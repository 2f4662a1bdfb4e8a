package app.guide;

/**
 * What the app keeps of the current portal session: the account's expiry date as the portal
 * gives it (epoch seconds as text, or "N/A"), set on login and shown by the home menu.
 */
public class SessionStore {
    /**
     * Null until a login sets it. Held only in memory, so it is lost with the process.
     */
    public static String expiryDate;
}
