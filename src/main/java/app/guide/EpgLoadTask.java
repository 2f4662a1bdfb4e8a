package app.guide;

import android.os.AsyncTask;
import android.widget.Toast;

import com.evrevan.customers2.rebrands.R;

public class EpgLoadTask extends AsyncTask<Void, Void, Void> {
    public final EpgFragment fragment;
    public final String groupName;

    public EpgLoadTask(EpgFragment fragment, String groupName) {
        this.fragment = fragment;
        this.groupName = groupName;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public Void doInBackground(Void... voidArr) {
        // Without connection info, channels keeps its old value, and onPostExecute decides from
        // that.
        if (EpgFragment.getConnectionInfo(fragment) != null) {
            fragment.channels = AppDatabase.getInstance(fragment.activity).getChannelsForGroup(EpgFragment.getConnectionInfo(fragment).id, groupName);
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        super.onPostExecute(result);
        // An empty or null result shows a toast and leaves the guide unchanged.
        if (fragment.channels != null && fragment.channels.size() > 0) {
            // The first channel becomes the selection only when no channel is selected yet.
            if (fragment.activity.selectedChannel == null) {
                fragment.activity.selectedChannel = fragment.channels.get(0);
            }
            fragment.epgView.setEntries(fragment.channels, fragment.activity.selectedChannel);
            fragment.groupButton.setText(String.format(fragment.activity.getString(R.string.str00d1), groupName));
        } else {
            Toast.makeText(fragment.activity, "No EPG data found.", Toast.LENGTH_LONG).show();
        }
    }
}
