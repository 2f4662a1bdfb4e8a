/*
 * Holds one guide programme as a Parcelable. writeToParcel writes the seven fields in declaration
 * order, and the Parcel constructor reads them back in exactly that order. A new field must
 * therefore be added at the same position in both.
 */
package app.guide;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A guide programme (a row of the programmes table, from the XMLTV guide): channelId is the
 * XMLTV channel id, which equals Channel.epgChannelId; times are epoch ms.
 */
public class Program implements Parcelable {
    public long id;
    public long connectionId;
    public String channelId;
    public String title;
    public String description;
    /**
     * Callers in this code treat startTime as inclusive and endTime as exclusive when finding the
     * programme on air (start <= now < end).
     */
    public long startTime;
    public long endTime;

    public Program() {
    }

    protected Program(Parcel in) {
        id = in.readLong();
        connectionId = in.readLong();
        channelId = in.readString();
        title = in.readString();
        description = in.readString();
        startTime = in.readLong();
        endTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(connectionId);
        dest.writeString(channelId);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Program> CREATOR = new Creator<Program>() {
        @Override
        public Program createFromParcel(Parcel in) {
            return new Program(in);
        }

        @Override
        public Program[] newArray(int size) {
            return new Program[size];
        }
    };
}
