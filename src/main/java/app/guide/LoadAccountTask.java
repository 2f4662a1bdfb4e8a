package app.guide;

import android.os.AsyncTask;

import com.evrevan.player.rebrands.connect.LiveTvActivity;

/**
 * Loads the portal account of the multi-screen's connection. An account that allows more than one
 * connection at a time gets the four panes at once; an account limited to one (whose other panes
 * the portal may refuse) is warned first, and OK builds the panes.
 */
public class LoadAccountTask extends AsyncTask<Void, Void, Void> {
    public final LiveTvActivity activity;
    public UserInfo userInfo;

    public LoadAccountTask(LiveTvActivity activity) {
        this.activity = activity;
    }

    @Override
    public Void doInBackground(Void... voids) {
        // Runs off the main thread and reads the account saved for this connection.
        userInfo = AppDatabase.getInstance(activity).getUserInfo(activity.connectionInfo.id);
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        super.onPostExecute(result);
        // maxConnections is stored as text, and only exactly "1" warns. A missing account or any
        // other value builds the panes at once.
        if (userInfo != null && "1".equals(userInfo.maxConnections)) {
            DialogHelper.showConfirmDialog(activity, "Your account allows one connection at a time: the other screens may not play.",
                    new PlaylistDialogListener(activity));
        } else {
            LiveTvActivity.addChannelLayouts(activity);
        }
    }
}
