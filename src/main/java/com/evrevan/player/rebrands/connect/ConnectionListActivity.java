/*
 * Lists saved connections grouped by source type and opens the one the user picks. Unless started
 * with the fromMain extra, LoadConnectionsTask reads the database off the main thread and builds
 * one group per label in sourceTypes, each led by an "Add" menu entry, then hands them to a
 * SectionAdapter. Picking a saved connection whose type matches the string returned by
 * P(AppConstants.keyOne) runs AuthTask, which calls player_api.php with the stored credentials and
 * continues only when the reply reports an Active status; other types open directly.
 * openConnection then either marks the record active and goes to ConnectingActivity, or goes
 * straight to LivePlayerActivity, depending on skipConnect.
 */
package com.evrevan.player.rebrands.connect;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.evrevan.customers2.rebrands.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.guide.AppConstants;
import app.guide.AppDatabase;
import app.guide.BaseActivity;
import app.guide.CollectionUtils;
import app.guide.ConnectionGroup;
import app.guide.ConnectionInfo;
import app.guide.ConnectionItemListener;
import app.guide.DateUtils;
import app.guide.ListItem;
import app.guide.ResetTask;
import app.guide.SectionAdapter;
import app.guide.StringUtils;
import app.guide.UserInfo;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionListActivity extends BaseActivity {

    public ConnectionListActivity activity;
    /**
     * Maps each group label to the type string stored on ConnectionInfo records; as a HashMap its
     * key order, and so the group order on screen, is not insertion order.
     */
    public HashMap<String, String> sourceTypes;

    public TextView ip_text;
    public TextView mac_text;
    public RecyclerView recycler_connections;
    public ProgressBar progressBar;

    public boolean fromMain;
    /**
     * Set from the selected record as the inverse of its skipConnect flag and passed on to
     * openConnection.
     */
    public boolean connectEnabled = true;

    public ArrayList<ConnectionGroup> connectionGroups;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout001e);

        activity = this;
        ButterKnife.bind(this);

        mac_text.setText(DateUtils.getMacAddress());
        ip_text.setText("");

        fromMain = getIntent().getBooleanExtra("fromMain", false);
        // With fromMain the list stays hidden and only ResetTask runs; LoadConnectionsTask is not
        // started, so connectionGroups stays null.
        if (fromMain) {
            recycler_connections.setVisibility(View.GONE);
            new ResetTask(this).execute();
        } else {
            recycler_connections.setVisibility(View.VISIBLE);
            new LoadConnectionsTask().execute();
        }
    }


    public final void onConnectionSelected(ListItem listItem) {
        // Throws ClassCastException if handed anything other than a ConnectionInfo, such as an Add
        // menu entry.
        ConnectionInfo connectionInfo = (ConnectionInfo) listItem;

        connectEnabled = !connectionInfo.skipConnect;

        if (connectionInfo.type.equalsIgnoreCase(P(AppConstants.keyOne))) {// Portal
            authenticate(connectEnabled, connectionInfo);
        } else {
            openConnection(connectEnabled, connectionInfo);
        }
    }


    public final void authenticate(boolean connect, ConnectionInfo connectionInfo) {
        // Uri.encode percent-encodes the credentials so characters such as & or = cannot split the
        // query: a password a&b is sent as a%26b.
        String url = connectionInfo.domainUrl + "/player_api.php?username=" + Uri.encode(connectionInfo.username) + "&password=" + Uri.encode(connectionInfo.password);
        new AuthTask(connectionInfo, connect).execute(url);
    }


    public final void openConnection(boolean connect, ConnectionInfo connectionInfo) {
        // With connect true the record becomes the active connection before ConnectingActivity
        // starts; a null record then does nothing and this screen stays open. With connect false
        // LivePlayerActivity gets the record as is.
        if (connect) {
            if (connectionInfo != null) {
                AppDatabase.getInstance(activity).setActiveConnection(connectionInfo.id);
                Intent intent = new Intent(activity, ConnectingActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                startActivity(intent);
                finish();
            }
        } else {
            Intent intent = new Intent(activity, LivePlayerActivity.class);
            intent.putExtra("connectionInfoModel", connectionInfo);
            startActivity(intent);
            finish();
        }
    }


    public final void openItem(ListItem listItem) {
        // Menu entries carry the type copied from sourceTypes, so the first branch matches the
        // Portal group's Add entry and the second the Playlist one. This screen is not finished,
        // so it stays underneath the login or add screen.
        ConnectionGroup.MenuItem menuItem = (ConnectionGroup.MenuItem) listItem;

        if (menuItem.type.equalsIgnoreCase(P(AppConstants.keyOne))) {
            startActivity(new Intent(activity, LoginActivity.class));
        } else if (menuItem.type.equalsIgnoreCase("playlist")) {
            startActivity(new Intent(activity, AddPortalActivity.class));
        }
    }


    @Override
    public void onBackPressed() {
        // finishAffinity closes this activity and those below it in the task with the same
        // affinity, so Back leaves the connection flow instead of returning to an earlier screen.
        finishAffinity();
    }

    @SuppressLint("StaticFieldLeak")
    public class LoadConnectionsTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... voids) {
            sourceTypes = new HashMap<>();
            sourceTypes.put("Portal", AppConstants.keyOne);
            sourceTypes.put("Playlist", "playlist");

            connectionGroups = new ArrayList<>();
            List<String> keys = CollectionUtils.toList(sourceTypes.keySet());
            for (int i = 0; i < keys.size(); i++) {
                ConnectionGroup connectionGroup = new ConnectionGroup();
                // For the "Playlist" label this yields a group named Playlist whose items are an
                // "Add Playlist" entry of type "playlist" followed by every record findByType
                // returns for "playlist".
                connectionGroup.name = keys.get(i);

                ArrayList<ListItem> items = new ArrayList<>();

                ConnectionGroup.MenuItem menuItem = new ConnectionGroup.MenuItem();
                menuItem.title = StringUtils.newBuilder("Add ").append(keys.get(i)).toString();
                menuItem.type = sourceTypes.get(keys.get(i));
                items.add(menuItem);

                items.addAll(AppDatabase.getInstance(activity).database.connectionDao().findByType(sourceTypes.get(keys.get(i))));

                connectionGroup.items = items;
                connectionGroups.add(connectionGroup);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (activity != null && connectionGroups != null) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                recycler_connections.setLayoutManager(layoutManager);
                SectionAdapter connectionListAdapter = new SectionAdapter(activity, connectionGroups, new ConnectionItemListener(ConnectionListActivity.this, layoutManager));
                recycler_connections.setAdapter(connectionListAdapter);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class AuthTask extends AsyncTask<String, Void, Void> {
        public ConnectionInfo connectionInfo;
        public boolean connect;
        public int result;
        /**
         * status starts empty, so a reply without a string status leaves active false;
         * errorMessage is overwritten on every path that sets result to 0.
         */
        public String status = "", errorMessage = "Unknown Error";
        public boolean active = false;


        public AuthTask(ConnectionInfo connectionInfo, boolean connect) {
            this.connectionInfo = connectionInfo;
            this.connect = connect;
        }


        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The list is hidden while the request runs so no second connection can be picked;
            // every outcome except a successful open shows it again.
            recycler_connections.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(String... params) {
            String authUrl = params[0];

            Request request = new Request.Builder()
                    .url(authUrl)
                    .get()
                    .build();

            try {
                Response reply = new OkHttpClient().newCall(request).execute();
                // A 401 is parsed like a 200, so its body still decides the outcome; any other
                // code fails with message str01ae.
                if (reply.code() == 200 || reply.code() == 401) {
                    // parseUserInfo turns result back to 0 on a body that does not parse
                    result = 1;
                    parseUserInfo(reply.body().string());
                } else {
                    result = 0;
                    errorMessage = activity.getString(R.string.str01ae);
                }
            } catch (IOException e) {
                e.printStackTrace();
                result = 0;
                // Network failures such as an unreachable host or a timeout land here with message
                // str01aa.
                errorMessage = activity.getString(R.string.str01aa);
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Three outcomes: parsed and Active opens the connection; parsed but not Active,
            // including a body without user_info or status, shows str01a8; a failed request or
            // unparseable body shows errorMessage.
            if (result == 1) {
                if (active) {
                    openConnection(connect, connectionInfo);
                } else {
                    recycler_connections.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(activity, activity.getString(R.string.str01a8), Toast.LENGTH_LONG).show();
                }
            } else {
                recycler_connections.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Reads the user_info object and fills a UserInfo from whichever keys are present; nothing
         * is saved unless user_info has a status. is_trial "0" maps to "No" and any other value to
         * "Yes", and rtmp entries, in any letter case, are dropped from the format list.
         */
        public void parseUserInfo(String userinfo) {
            if (userinfo != null) {
                try {
                    JSONObject map = new JSONObject(userinfo);

                    if (map.has("user_info")) {
                        JSONObject dumpItemObject = map.getJSONObject("user_info");
                        if (dumpItemObject.has("status")) {
                            UserInfo userInfo = new UserInfo();
                            if (dumpItemObject.has("username"))
                                userInfo.username = dumpItemObject.getString("username");
                            if (dumpItemObject.has("status") && dumpItemObject.get("status") instanceof String) {
                                status = dumpItemObject.getString("status");
                                userInfo.status = dumpItemObject.getString("status");
                            }
                            if (dumpItemObject.has("exp_date") && dumpItemObject.get("exp_date") instanceof String) {
                                // getLong parses the string, so a non-numeric exp_date such as
                                // "abc" throws JSONException and the whole reply is treated as a
                                // failure.
                                long exp_date = dumpItemObject.getLong("exp_date");
                                userInfo.expDate = dumpItemObject.getString("exp_date");
                            }
                            if (dumpItemObject.has("is_trial")) {
                                String trial = dumpItemObject.getString("is_trial");
                                if (trial != null && trial.equalsIgnoreCase("0")) {
                                    userInfo.isTrial = "No";
                                } else {
                                    userInfo.isTrial = "Yes";
                                }
                            }
                            if (dumpItemObject.has("active_cons"))
                                userInfo.activeConnections = dumpItemObject.getString("active_cons");
                            if (dumpItemObject.has("created_at"))
                                userInfo.createdAt = dumpItemObject.getString("created_at");
                            if (dumpItemObject.has("max_connections"))
                                userInfo.maxConnections = dumpItemObject.getString("max_connections");

                            if (dumpItemObject.has("allowed_output_formats") && dumpItemObject.get("allowed_output_formats") instanceof JSONArray) {
                                List<String> allowedOutputFormats = new ArrayList<>();
                                JSONArray jsonArray = dumpItemObject.getJSONArray("allowed_output_formats");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String format = (String) jsonArray.get(i);
                                    if (!format.equalsIgnoreCase("rtmp")) {
                                        allowedOutputFormats.add(format);
                                    }
                                }
                            }
                            // Only an Active status, in any letter case, links the user info to
                            // the stored connection, found by name and domain URL, and persists
                            // it; active then lets onPostExecute open the connection.
                            if (status.equalsIgnoreCase("Active")) {
                                active = true;
                                userInfo.connectionId = AppDatabase.getInstance(activity).database.connectionDao().findId(connectionInfo.name, connectionInfo.domainUrl);
                                AppDatabase.getInstance(activity).saveUserInfo(userInfo);
                            }
                        }
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                    result = 0;
                    errorMessage = activity.getString(R.string.str01ae);
                }
            }
        }
    }


    // Implemented in native code
    public native String P(String p0);
}
