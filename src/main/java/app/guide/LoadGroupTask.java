/*
 * Wraps one database read in an AsyncTask. The activity's loadingProgress is shown first, then the
 * group's channels for activity.connectionInfo are read in the background. Afterwards the bar is
 * hidden and showChannels is called on the main thread.
 */
package app.guide;

import android.os.AsyncTask;
import android.view.View;

import com.evrevan.player.rebrands.connect.LiveTvActivity;

import java.util.List;

/**
 * Loads one group's channels (with their programmes) for the multi-screen's channel list and
 * shows them there.
 */
public class LoadGroupTask extends AsyncTask<Void, Void, Void> {
    public final LiveTvActivity activity;
    public final String group;
    public List<ChannelEntry> channels;

    public LoadGroupTask(LiveTvActivity activity, String group) {
        this.activity = activity;
        this.group = group;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        activity.loadingProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public Void doInBackground(Void... voids) {
        // With no connectionInfo the query is skipped and showChannels receives null.
        if (activity.connectionInfo != null) {
            channels = AppDatabase.getInstance(activity).getChannelsForGroup(activity.connectionInfo.id, group);
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        super.onPostExecute(result);
        activity.loadingProgress.setVisibility(View.GONE);
        activity.showChannels(channels);
    }
}
