package app.guide;

import android.os.AsyncTask;

import com.evrevan.player.rebrands.connect.LivePlayerActivity;

/**
 * Started by LivePlayerActivity each time a channel starts playing: stores the time it was played,
 * which puts it at the top of the history screen (ChannelGridFragment).
 */
public class ChannelStatsTask extends AsyncTask<Void, Void, Void> {
    public final LivePlayerActivity activity;
    public final ChannelEntry entry;

    public ChannelStatsTask(LivePlayerActivity activity, ChannelEntry entry) {
        this.activity = activity;
        this.entry = entry;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        Channel channel = entry.channel;
        // Wall-clock milliseconds. getPlayedChannels orders by this value, newest first, so this
        // channel moves to the top.
        AppDatabase.getInstance(activity).setLastPlayed(channel.connectionId, channel.id, System.currentTimeMillis());
        return null;
    }
}
