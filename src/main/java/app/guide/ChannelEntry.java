/*
 * Pairs a Channel with its list of Program objects and carries both through a Parcel.
 */
package app.guide;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A channel with its guide programmes (ordered by start time). Crosses screens as the
 * "liveChannelWithEpgModel" argument.
 */
public class ChannelEntry implements Parcelable {
    public Channel channel;
    public List<Program> programs;

    public ChannelEntry(Channel channel, List<Program> programs) {
        this.channel = channel;
        this.programs = programs;
    }

    /**
     * Reads in the same order writeToParcel writes: the channel first, then the programme list.
     */
    protected ChannelEntry(Parcel in) {
        channel = in.readParcelable(Channel.class.getClassLoader());
        programs = in.createTypedArrayList(Program.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(channel, flags);
        // A null list is written as a count of -1 and comes back as null from
        // createTypedArrayList.
        dest.writeTypedList(programs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChannelEntry> CREATOR = new Creator<ChannelEntry>() {
        @Override
        public ChannelEntry createFromParcel(Parcel in) {
            return new ChannelEntry(in);
        }

        @Override
        public ChannelEntry[] newArray(int size) {
            return new ChannelEntry[size];
        }
    };
}
