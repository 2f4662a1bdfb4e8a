/*
 * Holds one saved connection's address, login, guide and playlist settings and its download times,
 * and flattens them to a Parcel and back. writeToParcel and the Parcel constructor must list the
 * fields in the same order and with the same types, since a Parcel keeps no field names. Booleans
 * travel as one byte each.
 */
package app.guide;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A saved connection: a portal login (type = the portal type) or an M3U playlist (type
 * "playlist"). Crosses screens as the "connectionInfoModel" extra.
 */
public class ConnectionInfo implements ListItem, Parcelable {
    /**
     * A plain long, unlike Channel's nullable id, so a new object holds 0 until it is set.
     */
    public long id;
    public String name;
    public String domainUrl;
    public String username;
    public String password;
    public String type;
    /** Last channel download (epoch ms); -1 = never. */
    public long timestamp = -1;
    public String epgUrl;
    public String xmltvUrl;
    public String vodUrl;
    public String epgMode;
    public String epgOffset;
    public String groupNumbering;
    public boolean isSelected;
    public String extraInfo;
    public String decodedKey;
    public boolean skipConnect;
    /**
     * Starts at -1 like the timestamps; the Parcel constructor overwrites every default.
     */
    public long lastChannelId = -1;
    public long lastProgramId = -1;
    /** Last movie / series download (epoch ms); -1 = never. */
    public long vodUpdatedAt = -1;
    public long seriesUpdatedAt = -1;

    public ConnectionInfo() {
    }

    /**
     * Each read mirrors the matching write below, so a new field must be added at the same place
     * in both.
     */
    protected ConnectionInfo(Parcel in) {
        id = in.readLong();
        name = in.readString();
        domainUrl = in.readString();
        username = in.readString();
        password = in.readString();
        type = in.readString();
        timestamp = in.readLong();
        epgUrl = in.readString();
        xmltvUrl = in.readString();
        vodUrl = in.readString();
        epgMode = in.readString();
        epgOffset = in.readString();
        groupNumbering = in.readString();
        // Any nonzero byte reads as true, matching the 1 or 0 that writeToParcel writes.
        isSelected = in.readByte() != 0;
        extraInfo = in.readString();
        decodedKey = in.readString();
        skipConnect = in.readByte() != 0;
        lastChannelId = in.readLong();
        lastProgramId = in.readLong();
        vodUpdatedAt = in.readLong();
        seriesUpdatedAt = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(domainUrl);
        dest.writeString(username);
        dest.writeString(password);
        dest.writeString(type);
        dest.writeLong(timestamp);
        dest.writeString(epgUrl);
        dest.writeString(xmltvUrl);
        dest.writeString(vodUrl);
        dest.writeString(epgMode);
        dest.writeString(epgOffset);
        dest.writeString(groupNumbering);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeString(extraInfo);
        dest.writeString(decodedKey);
        dest.writeByte((byte) (skipConnect ? 1 : 0));
        dest.writeLong(lastChannelId);
        dest.writeLong(lastProgramId);
        dest.writeLong(vodUpdatedAt);
        dest.writeLong(seriesUpdatedAt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls this to rebuild the object, or to make arrays of it, when it arrives through a
     * Parcel.
     */
    public static final Creator<ConnectionInfo> CREATOR = new Creator<ConnectionInfo>() {
        @Override
        public ConnectionInfo createFromParcel(Parcel in) {
            return new ConnectionInfo(in);
        }

        @Override
        public ConnectionInfo[] newArray(int size) {
            return new ConnectionInfo[size];
        }
    };
}
