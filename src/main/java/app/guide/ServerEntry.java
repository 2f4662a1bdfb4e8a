package app.guide;

/**
 * A VPN server of the VPNGate list (one CSV row): the row's fields as text, the list it came
 * from (source) and the rank computed from its speed, ping and sessions (tier).
 */
public class ServerEntry {
    public String hostName;
    public String ip;
    public String score;
    public String ping;
    public String speed;
    public String country;
    public String countryShort;
    public String numVpnSessions;
    public String uptime;
    public String totalUsers;
    public String totalTraffic;
    public String logType;
    public String operator;
    public String message;
    public String configData;
    /**
     * The list the row came from.
     */
    public int source;
    /**
     * Rank derived from speed, ping and sessions.
     */
    public int tier;
}
