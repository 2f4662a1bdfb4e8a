package app.guide;

import android.os.AsyncTask;
import android.view.View;

import com.evrevan.customers2.rebrands.R;
import com.evrevan.player.rebrands.AppComponent;
import com.evrevan.player.rebrands.connect.LauncherActivity;
import com.evrevan.player.rebrands.connect.LoginActivity;

public class ConnectionCheckTask extends AsyncTask<Void, Void, Void> {

    public final LoginActivity owner;
    public ConnectionInfo connectionInfo;

    public ConnectionCheckTask(LoginActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // While the check runs, the progress view is shown and the connect layout is hidden. Both
        // branches of onPostExecute reset them except the reload branch.
        owner.connectProgress.setVisibility(View.VISIBLE);
        owner.connectLayout.setVisibility(View.GONE);
    }

    @Override
    public Void doInBackground(Void... voidArr) {
        connectionInfo = AppDatabase.getInstance(owner.context).loadConnectionInfo();
        if (connectionInfo != null && connectionInfo.timestamp != -1L) {
            // 12 * 60 * 60 * 1000 = 43,200,000 ms, which is 12 hours. A saved connection newer
            // than that does not trigger a refresh.
            if (System.currentTimeMillis() - connectionInfo.timestamp < 12 * 60 * 60 * 1000) {
                owner.downloadNeeded = false;
            } else if (AppComponent.getInstance().getPreferences().isNetworkAllowed()) {
                owner.downloadNeeded = owner.refreshing = true;
            } else {
                owner.downloadNeeded = false;
            }
        } else {
            // With no saved connection, or a timestamp of -1, downloadNeeded is set to true.
            owner.downloadNeeded = true;
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        super.onPostExecute(result);

        if (connectionInfo != null) {
            // the saved connection is only reused while its base URL is still a known stream URL
            boolean isValid = false;
            for (int i = 0; LauncherActivity.serverUrls != null && i < LauncherActivity.serverUrls.length; i++) {
                if (connectionInfo != null && connectionInfo.domainUrl.equals(LauncherActivity.serverUrls[i])) {
                    isValid = true;
                    break;
                }
            }
            if (isValid) {
                owner.connectionInfo = connectionInfo;
                String loadUrl = connectionInfo.domainUrl + "/player_api.php?username=" + connectionInfo.username + "&password=" + connectionInfo.password;
                owner.errorMessage = "Internet Connection Error";
                new UrlLoadTask(owner.context, 11011, loadUrl, null, owner.portalCallback).execute();
            } else {
                // If no saved connection is valid, it is cleared from settings and the connect
                // layout is shown again.
                AppComponent.getInstance().getPreferences().setConnectionInfo(null);
                owner.downloadNeeded = true;
                owner.connectLayout.setVisibility(View.VISIBLE);
                owner.connectProgress.setVisibility(View.GONE);
                owner.errorMessage = owner.getString(R.string.str01b2);
            }
        } else {
            AppComponent.getInstance().getPreferences().setConnectionInfo(null);
            owner.downloadNeeded = true;
            owner.connectLayout.setVisibility(View.VISIBLE);
            owner.connectProgress.setVisibility(View.GONE);
            owner.errorMessage = owner.getString(R.string.str01b2);
        }
    }
}
