package app.guide;

import android.os.AsyncTask;
import android.view.View;

/**
 * The reload button of ChannelGridFragment: reads the connection's channel list from the database
 * again and shows it, or the empty text when there is none.
 */
public class ChannelRefreshTask extends AsyncTask<Void, Void, Void> {
    public final ChannelGridFragment owner;

    public ChannelRefreshTask(ChannelGridFragment owner) {
        this.owner = owner;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ChannelGridFragment.getProgressBar(owner).setVisibility(View.VISIBLE);
        // The empty text is hidden before loading, so only the spinner shows while reading.
        owner.emptyText.setVisibility(View.GONE);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Without a session, owner.channels keeps its previous value, and that list, or the empty
        // text, is shown again.
        ConnectionInfo session = ChannelGridFragment.getSession(owner);
        if (session != null) {
            owner.channels = AppDatabase.getInstance(owner.hostActivity).database.channelDao().getPlayedChannels(session.id);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        ChannelGridFragment.getProgressBar(owner).setVisibility(View.GONE);
        // A null list and an empty list both show the empty text.
        if (owner.channels != null && owner.channels.size() > 0) {
            owner.showChannels(owner.channels);
        } else {
            owner.emptyText.setVisibility(View.VISIBLE);
        }
    }
}
