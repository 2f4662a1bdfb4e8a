package app.guide;

/** The portal account of a connection, as the portal's user_info reports it. */
public class UserInfo {
    public long connectionId;
    public String username;
    public String status;
    public String expDate;
    public String isTrial;
    public String activeConnections;
    public String createdAt;
    public String maxConnections;
}
