/*
 * Runs as an AsyncTask. onPreExecute shows the owner's loading bar, and doInBackground reads the
 * group's channels for the owner's connection from AppDatabase off the main thread. onPostExecute
 * then hides the bar, shows the schedule of the activity's selected channel and hands the list to
 * setupChannelGrid.
 */
package app.guide;

import android.os.AsyncTask;
import android.view.View;

import java.util.List;

/**
 * Loads one group's channels from the database for LiveTvDetailFragment, then shows the playing
 * channel's schedule and fills the channel list.
 */
public class LoadChannelTask extends AsyncTask<Void, Void, Void> {
    public final LiveTvDetailFragment owner;
    public final String groupName;
    public List<ChannelEntry> channels;

    public LoadChannelTask(LiveTvDetailFragment owner, String groupName) {
        this.owner = owner;
        this.groupName = groupName;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        LiveTvDetailFragment.getLoadingBar(owner).setVisibility(View.VISIBLE);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        ConnectionInfo connectionInfo = LiveTvDetailFragment.getConnectionInfo(owner);
        // Without a connection no query runs, so channels stays null and setupChannelGrid receives
        // null.
        if (connectionInfo != null) {
            channels = AppDatabase.getInstance(owner.activity).getChannelsForGroup(connectionInfo.id, groupName);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        LiveTvDetailFragment.getLoadingBar(owner).setVisibility(View.GONE);
        LiveTvDetailFragment.showScheduleOf(owner, owner.activity.selectedChannel);
        owner.setupChannelGrid(channels, groupName);
    }
}
