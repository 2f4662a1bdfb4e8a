package app.guide;

import android.os.AsyncTask;
import android.view.View;

import com.evrevan.player.rebrands.connect.ConnectionListActivity;

/**
 * Run when the connection list opens at app start: no saved connection stays marked active from
 * the last run (the user picks one again), then the list is shown and loaded.
 */
public class ResetTask extends AsyncTask<Void, Void, Void> {
    public final ConnectionListActivity activity;

    public ResetTask(ConnectionListActivity activity) {
        this.activity = activity;
    }

    @Override
    public Void doInBackground(Void... voids) {
        // -1 marks that no connection is active. Kept off the main thread because it writes to the
        // database.
        AppDatabase.getInstance(activity).setActiveConnection(-1L);
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        // Runs on the main thread once the reset is stored, so the loaded list shows no connection
        // as active.
        activity.recycler_connections.setVisibility(View.VISIBLE);
        // A new task each time, because an AsyncTask runs only once.
        activity.new LoadConnectionsTask().execute();
    }
}
