package app.guide;

import android.os.AsyncTask;

/**
 * Loads the account of the screen's connection from the database and shows it.
 */
public class DetailLoadTask extends AsyncTask<Void, Void, UserInfo> {
    public final VodDetailFragment2 fragment;

    public DetailLoadTask(VodDetailFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    protected UserInfo doInBackground(Void... voids) {
        // Runs off the main thread, and connectionInfo is read there too.
        return AppDatabase.getInstance(fragment.hostActivity).getUserInfo(fragment.connectionInfo.id);
    }

    @Override
    protected void onPostExecute(UserInfo userInfo) {
        // The fragment may have been detached while the query ran. Nothing is bound then, and
        // nothing is bound for a missing account either.
        if (userInfo != null && fragment.isAdded()) {
            fragment.bindDetails(userInfo);
        }
    }
}
