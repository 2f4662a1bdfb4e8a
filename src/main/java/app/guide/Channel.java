package app.guide;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A live channel of a connection (a row of the channels table). Group rows of the group list are
 * Channels too, with name = groupName = the group's name.
 */
public class Channel implements ListItem, Parcelable {
    /** Row id; null until stored. */
    public Long id;
    public long connectionId;
    public long num;
    public String name;
    public String streamType;
    /** Stream id on a portal, or the stream's full URL in a playlist. */
    public String streamPath;
    public String icon;
    public String epgChannelId;
    public String added;
    public String categoryId;
    public String groupName;
    public long categoryOrder;
    public String customSid;
    /** "1" when the portal keeps an archive (catch-up) of the channel. */
    public String tvArchive;
    public String directSource;
    public String tvArchiveDuration;
    public boolean favourite;
    public boolean locked;

    public Channel() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A field added on one side
     * must be added on the other side at the same place.
     */
    protected Channel(Parcel in) {
        // The nullable id travels as a flag byte, followed by the long only when the flag is
        // nonzero.
        id = in.readByte() != 0 ? in.readLong() : null;
        connectionId = in.readLong();
        num = in.readLong();
        name = in.readString();
        streamType = in.readString();
        streamPath = in.readString();
        icon = in.readString();
        epgChannelId = in.readString();
        added = in.readString();
        categoryId = in.readString();
        groupName = in.readString();
        categoryOrder = in.readLong();
        customSid = in.readString();
        tvArchive = in.readString();
        directSource = in.readString();
        tvArchiveDuration = in.readString();
        favourite = in.readByte() != 0;
        locked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes flag byte 1 and then the id, or 0 with no long, so a null id (a channel not yet
        // stored) comes back as null.
        dest.writeByte((byte) (id != null ? 1 : 0));
        if (id != null) {
            dest.writeLong(id);
        }
        dest.writeLong(connectionId);
        dest.writeLong(num);
        dest.writeString(name);
        dest.writeString(streamType);
        dest.writeString(streamPath);
        dest.writeString(icon);
        dest.writeString(epgChannelId);
        dest.writeString(added);
        dest.writeString(categoryId);
        dest.writeString(groupName);
        dest.writeLong(categoryOrder);
        dest.writeString(customSid);
        dest.writeString(tvArchive);
        dest.writeString(directSource);
        dest.writeString(tvArchiveDuration);
        // Booleans travel as one byte each, 1 for true. The constructor reads any nonzero byte as
        // true.
        dest.writeByte((byte) (favourite ? 1 : 0));
        dest.writeByte((byte) (locked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Channel> CREATOR = new Creator<Channel>() {
        @Override
        public Channel createFromParcel(Parcel in) {
            return new Channel(in);
        }

        @Override
        public Channel[] newArray(int size) {
            return new Channel[size];
        }
    };
}
