package app.guide;

import java.util.List;

/**
 * The data the guide grid (epg_views.epg_mobile.EPG) draws: its channels in order, each with its
 * programmes ordered by start time.
 */
public class EpgData {
    public final List<ChannelEntry> entries;

    public EpgData(List<ChannelEntry> entries) {
        this.entries = entries;
    }

    public int getChannelCount() {
        // A null list counts as no channels.
        return entries == null ? 0 : entries.size();
    }

    public Channel getChannel(int channelPosition) {
        // Valid only for 0 <= position < getChannelCount().
        return entries.get(channelPosition).channel;
    }

    public List<Program> getEvents(int channelPosition) {
        // Returns the entry's own list, not a copy.
        return entries.get(channelPosition).programs;
    }
}
