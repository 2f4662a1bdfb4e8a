/*
 * Lets the user pick a country and a server, turns the chosen server's Base64 config into an
 * OpenVPN profile, and starts or stops the VPN service. ServerFetchTask fills serversByCountry
 * from saved rows or, when none are saved, from a downloaded comma-separated list. Its results
 * feed the two popups, and the connect handler later matches their labels back to a server.
 * ActiveServer.server and the static vpnService carry the current connection across screens.
 * handleStatus reads a status intent and switches between the connect button, a progress bar and
 * the disconnect button. AutoSwitchTask gives each connection attempt a time limit and disconnects
 * if the connected flag is still false when it ends.
 */
package app.guide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.VpnService;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.customers2.rebrands.R;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class ServerListFragment extends Fragment implements View.OnClickListener {

    TextView countryText, serverText;
    ProgressBar connectingProgress, loadingProgress;
    Context context;
    TextView connectButton, disconnectButton, statusText, emptyText;
    /**
     * The server the connect handler uses. It is set from ActiveServer.server on resume, or by
     * matching the "(ip)" part of the server label, and it keeps its old value when nothing
     * matches.
     */
    ServerEntry selectedServer;
    VpnProfile selectedProfile;
    /**
     * Popup labels: countryNames holds the map keys in map order, and serverNames holds the "host
     * (ip)" strings for the current country, built by populateServers.
     */
    ArrayList<String> countryNames, serverNames;
    /**
     * Replaced by a new LinkedHashMap at the start of each fetch, so countries keep the order in
     * which their first server was read.
     */
    public HashMap<String, ArrayList<ServerEntry>> serversByCountry;

    LinearLayout listLayout;
    PopupWindow popupWindow;

    BroadcastReceiver statusReceiver;

    /**
     * connected is written by handleStatus and read by AutoSwitchTask when its wait ends.
     */
    boolean paused, connected;
    AutoSwitchTask autoSwitchTask;

    /**
     * Static so other code can reach the running service; it is set when the bind made in onResume
     * completes and cleared when the service disconnects.
     */
    public static OpenVPNService vpnService;
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            vpnService = ((OpenVPNService.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            vpnService = null;
        }
    };
    /**
     * True only while a bind from onResume is outstanding, so onPause unbinds at most once per
     * bind.
     */
    boolean serviceBound = false;


    public ServerListFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        Bundle args = getArguments();
        if (args != null) {
            args.getString("req_tag");
        }
    }



    /**
     * True only when a server is marked active, its host name equals the selected server's, and
     * the VPN status reports active; a different server running under the VPN counts as not
     * active.
     */
    boolean isSelectedServerActive() {
        ServerEntry active = ActiveServer.server;
        return (active != null && active.hostName.equals(selectedServer.hostName) && VpnStatus.isVPNActive());
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreateView.
        context.unregisterReceiver(statusReceiver);

        if (popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();

    }



    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        // The flag is cleared before unbinding, so the next onResume binds afresh.
        if (serviceBound) {
            serviceBound = false;
            Objects.requireNonNull(getActivity()).unbindService(serviceConnection);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        paused = false;

        // A connection made earlier is shown in both labels, and because selectedServer is then
        // set, the fetch's onPostExecute will not replace it with the first country.
        if (ActiveServer.server != null) {
            selectedServer = ActiveServer.server;
            countryText.setText(selectedServer.country);
            serverText.setText(selectedServer.hostName + " (" + selectedServer.ip + ")");

        }

        Intent intent = new Intent(context, OpenVPNService.class);
        intent.setAction(OpenVPNService.START_SERVICE);
        // BIND_AUTO_CREATE creates the service if needed; the returned flag decides whether
        // onPause unbinds.
        serviceBound = Objects.requireNonNull(getActivity()).bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);


        // When the selected server looks active, the check is repeated after a one-second wait on
        // this thread. If the VPN has dropped in that time, the active server is cleared and the
        // connect state is shown instead of the disconnect state.
        if (isSelectedServerActive()) {
            try {
                TimeUnit.SECONDS.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (!isSelectedServerActive()) {
                ActiveServer.server = null;
                showOnly(connectButton);
                statusText.setText(R.string.str016e);
            } else {
                showOnly(disconnectButton);
                statusText.setText(R.string.str018b);
            }
        } else {
            showOnly(connectButton);
            statusText.setText(R.string.str016e);
        }
    }



    void disconnect(){

        // The lastConnectedProfile key is reset first, so it is cleared even when no management
        // interface is available to stop the tunnel.
        SharedPreferences.Editor prefsedit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        prefsedit.putString("lastConnectedProfile", null);
        prefsedit.apply();

        // Without a bound service or management interface the stop call is skipped.
        if (vpnService != null && vpnService.getManagement() != null) {
            vpnService.getManagement().stopVPN(false);
        }


    }


    @Override
    public void onClick(View v) {

        // The ids match the views found in onCreateView: the country label, the server label, the
        // connect button and the disconnect button.
        switch (v.getId()) {

            case R.id.id0362:

                if (countryNames != null) {
                    showPopup(countryNames, countryText, true);
                }
                break;

            case R.id.id0364:

                if (serverNames != null) {
                    showPopup(serverNames, serverText, false);
                }
                break;

            case R.id.id0352:

                // A country is required, and the server label must be longer than nine characters.
                // A shorter label gets an error, and the click ends at the break below without
                // changing the buttons.
                boolean fieldsOK = true;
                if (countryText.getText().toString().length() <= 0) {
                    countryText.setError(context.getString(R.string.str01e3));
                    fieldsOK = false;
                } else if (serverText.getText().toString().length() <= 9) {
                    serverText.setError(context.getString(R.string.str01e5));
                    fieldsOK = false;
                }

                if (fieldsOK) {
                    String selectedCountry = countryText.getText().toString();
                    String selectedServerText = serverText.getText().toString();
                    if (serversByCountry != null) {
                        ArrayList<ServerEntry> servers = serversByCountry.get(selectedCountry);
                        if (servers != null) {
                            for (int j = 0; j < servers.size(); j++) {
                                // Labels have the form "host (ip)" from populateServers, so the
                                // server is found by its IP in parentheses; if several servers
                                // match, the last one wins.
                                if (selectedServerText.contains("(" + servers.get(j).ip + ")")) {
                                    selectedServer = servers.get(j);
                                }
                            }
                        }

                    }
                } else {
                    break;
                }

                // From here the progress bar is the only one of the three controls shown, until a
                // status update or the failure branch below changes it.
                showOnly(connectingProgress);

                boolean profileSuccess = false;
                if (selectedServer != null) {
                    byte[] data = null;
                    try {
                        // configData holds the whole OpenVPN config as Base64; a decode failure
                        // leaves data null and ends the attempt with a toast.
                        data = Base64.decode(selectedServer.configData, Base64.DEFAULT);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (data != null) {
                        ConfigParser cp = new ConfigParser();

                        InputStreamReader ir = new InputStreamReader(new ByteArrayInputStream(data));
                        try {
                            cp.parseConfig(ir);
                            selectedProfile = cp.convertProfile();

                            // The profile is named after the country, not the host.
                            selectedProfile.mName = selectedServer.country;

                            ProfileManager vpl = ProfileManager.getInstance(context);



                            // Success is marked only after the profile has been added; an
                            // IOException or a parse error leaves profileSuccess false.
                            vpl.addProfile(selectedProfile);
                            profileSuccess = true;

                        } catch (IOException | ConfigParser.ConfigParseError e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (profileSuccess) {
                    // Any earlier timer is cancelled so only the newest attempt can trigger an
                    // automatic disconnect; a cancelled AsyncTask does not run onPostExecute.
                    if (autoSwitchTask != null) {
                        autoSwitchTask.cancel(false);
                    }
                    autoSwitchTask = new AutoSwitchTask();
                    autoSwitchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    // Marked active before permission is granted, so isSelectedServerActive
                    // matches it as soon as the VPN reports active.
                    ActiveServer.server = selectedServer;

                    // VpnService.prepare returns an Intent only when the user still has to grant
                    // VPN permission. Request code 70 is the one onActivityResult accepts, and
                    // when no permission is needed the result path is called directly, as if it
                    // had been granted.
                    Intent intent = VpnService.prepare(context);
                    if (intent != null) {
                        VpnStatus.updateStateString("USER_VPN_PERMISSION", "", R.string.str0196, ConnectionStatus.LEVEL_WAITING_FOR_USER_INPUT);
                        try {
                            startActivityForResult(intent, 70);
                        } catch (ActivityNotFoundException ane) {


                            VpnStatus.logError(R.string.str0133);
                        }
                    } else {
                        onActivityResult(70, Activity.RESULT_OK, null);
                    }

                } else {
                    showOnly(connectButton);
                    Toast.makeText(context, getString(R.string.str016d), Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.id0353:
                disconnect();
                break;
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The ids looked up here are the same ones onClick switches on.
        View rootView = inflater.inflate(R.layout.layout007f, container, false);
        countryText = (TextView) rootView.findViewById(R.id.id0362);
        serverText = (TextView) rootView.findViewById(R.id.id0364);
        connectingProgress = (ProgressBar) rootView.findViewById(R.id.id0262);
        loadingProgress = (ProgressBar) rootView.findViewById(R.id.id0265);
        connectButton = (TextView) rootView.findViewById(R.id.id0352);
        disconnectButton = (TextView) rootView.findViewById(R.id.id0353);
        listLayout = (LinearLayout) rootView.findViewById(R.id.id01fa);
        emptyText = (TextView) rootView.findViewById(R.id.id0363);
        statusText = (TextView) rootView.findViewById(R.id.id0365);

        countryText.setOnClickListener(this);
        serverText.setOnClickListener(this);
        connectButton.setOnClickListener(this);
        disconnectButton.setOnClickListener(this);


        // Listens for the OpenVPN library's VPN_STATUS broadcast action; it is unregistered in
        // onDestroy.
        statusReceiver = new StatusReceiver(this);
        context.registerReceiver(statusReceiver, new IntentFilter("de.blinkt.openvpn.VPN_STATUS"));

        // Every new view starts a fetch, which rebuilds serversByCountry from saved rows or from
        // the network.
        new ServerFetchTask().execute(StreamResolver.getVpnGateUrl());


        return rootView;
    }


    /**
     * Hides the progress bar and both buttons, then shows the given view, so passing one of those
     * three leaves it as the only one visible.
     */
    void showOnly(View view){
        connectingProgress.setVisibility(View.GONE);
        connectButton.setVisibility(View.GONE);
        disconnectButton.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);

    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a granted permission for request code 70 starts the service; a refusal returns
        // without starting anything.
        if (resultCode == Activity.RESULT_OK && requestCode == 70) {


            // selectedProfile is the one built by the latest connect click; a null intent means
            // nothing is started.
            Intent intent = selectedProfile.prepareStartService(context);


            if (intent != null) {
                context.startService(intent);
            }

        }

    }


    /**
     * Builds the "host (ip)" labels for one country and shows the first. A country missing from
     * the map leaves an empty label list and the text unchanged, and a null country or map changes
     * nothing.
     */
    private void populateServers(String countryName) {
        if (countryName !=null && serversByCountry != null) {
            ArrayList<ServerEntry> servers = serversByCountry.get(countryName);
            serverNames = new ArrayList<>();
            if (servers != null) {
                for (int m = 0; m < servers.size(); m++) {
                    ServerEntry server = servers.get(m);
                    String name = server.hostName + " (" + server.ip + ")";
                    serverNames.add(name);
                }

                if (serverNames.size() > 0) {
                    serverText.setText(serverNames.get(0));
                }
            }

        }

    }

    /**
     * Shows items in a dropdown under anchor, at the anchor's width, replacing any open popup. A
     * pick writes the label into anchor, and when selectOnPick is true (the country popup) the
     * server list is rebuilt for that country.
     */
    private void showPopup(final ArrayList<String> items, final TextView anchor, final boolean selectOnPick) {
        if (popupWindow != null)
            popupWindow.dismiss();

        LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.layout_popup_recycler, null);
        RecyclerView recyclerView = layout.findViewById(R.id.recycler_popup);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        popupWindow = new PopupWindow(layout, anchor.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);

        PopupListAdapter listAdapter = new PopupListAdapter(context, items, new PopupListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(PopupListAdapter.ItemViewHolder itemViewHolder, int position) {
                String selectedItem = items.get(position);
                anchor.setText(selectedItem);

                if (selectOnPick) {
                    populateServers(selectedItem);
                }
                popupWindow.dismiss();
            }
        });

        recyclerView.setAdapter(listAdapter);
        if (popupWindow != null) {
            popupWindow.showAsDropDown(anchor, 0, 0);
        }

    }

    /**
     * Reads the "status" extra as a ConnectionStatus name, but only when the selected server is
     * the active one. LEVEL_CONNECTED sets connected and shows the disconnect button,
     * LEVEL_NOTCONNECTED shows the connect button, and any other level shows the progress bar and
     * clears connected. The status line then takes the last log message.
     */
    public static void handleStatus(ServerListFragment fragment, Context context, Intent intent) {
        if (fragment.isSelectedServerActive()) {
            // react to the reported status by its position in the status enum
            int ordinal = ConnectionStatus.valueOf(intent.getStringExtra("status")).ordinal();
            if (ordinal != ConnectionStatus.LEVEL_CONNECTED.ordinal()) {
                if (ordinal != ConnectionStatus.LEVEL_NOTCONNECTED.ordinal()) {
                    fragment.showOnly(fragment.connectingProgress);
                    fragment.connected = false;
                } else {
                    fragment.showOnly(fragment.connectButton);
                }
            } else {
                fragment.connected = true;
                fragment.showOnly(fragment.disconnectButton);
            }
            fragment.statusText.setText(VpnStatus.getLastCleanLogMessage(fragment.context));
        }
        // A NOPROCESS detail triggers a one-second wait on the calling thread. If the VPN is still
        // inactive afterwards, the timer is cancelled, the connect state is restored and the
        // active server is cleared, whether or not it was the selected one.
        if (intent.getStringExtra("detailstatus").equals("NOPROCESS")) {
            try {
                TimeUnit.SECONDS.sleep(1);
                if (!VpnStatus.isVPNActive()) {
                    fragment.connected = false;
                    if (fragment.autoSwitchTask != null) {
                        fragment.autoSwitchTask.cancel(false);
                    }
                    fragment.showOnly(fragment.connectButton);
                    fragment.statusText.setText(R.string.str016e);
                    ActiveServer.server = null;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Loads the server list off the main thread. state ends as 1 when servers were loaded and 0 on
     * any failure, and onPostExecute uses it to choose between the list and the empty message.
     */
    @SuppressLint("StaticFieldLeak")
    public class ServerFetchTask extends AsyncTask<String, Void, Void> {

        int state = 0;

        List<ServerEntry> parsedServers;

        /**
         * Turns one comma-separated row into a ServerEntry; rows without exactly 15 fields are
         * skipped. Each entry is added both to parsedServers and to its country's list in
         * serversByCountry.
         */
        private void parseLine(String line, int source) {
            if (line == null)
                return;

            String[] parts = line.split(",");

            if (parts.length == 15) {
                ServerEntry entry = new ServerEntry();
                entry.hostName = parts[0];
                entry.ip = parts[1];
                entry.score = parts[2];
                entry.ping = parts[3];
                entry.speed = parts[4];
                entry.country = parts[5];
                entry.countryShort = parts[6];
                entry.numVpnSessions = parts[7];
                entry.uptime = parts[8];
                entry.totalUsers = parts[9];
                entry.totalTraffic = parts[10];
                entry.logType = parts[11];
                entry.operator = parts[12];
                entry.message = parts[13];
                entry.configData = parts[14];
                entry.source = source;

                // Speed and session count must parse as int, and a NumberFormatException here
                // reaches the catch in doInBackground, which sets state to 0 for the whole fetch.
                // A ping of "-" or an empty ping counts as 0.
                int spd = Integer.parseInt(parts[4]);
                int numUsers = Integer.parseInt(parts[7]);
                int ping = 0;
                if (!parts[3].equals("-") && !parts[3].equals("")) {
                    ping = Integer.parseInt(parts[3]);
                }

                // rank the server by speed, ping and session count
                if (spd > 10000000 && (ping < 30) && numUsers != 0 && numUsers < 100) {
                    // For example, speed 12000000, ping 20 and 50 sessions gives tier 3; speed
                    // 2000000, ping 80 and 120 sessions gives tier 2; any row with 0 sessions
                    // falls to tier 1.
                    entry.tier = 3;
                } else if (spd >= 1000000 && (ping <= 100) && numUsers != 0 && numUsers <= 150) {
                    entry.tier = 2;
                } else {
                    entry.tier = 1;
                }

                parsedServers.add(entry);

                // A country's list is created when its first server is seen, so servers stay in
                // input order within each country.
                String country = entry.country;
                if (serversByCountry.containsKey(country)) {
                    ArrayList<ServerEntry> existingServers = serversByCountry.get(country);
                    if (existingServers != null) {
                        existingServers.add(entry);
                    }
                } else {
                    ArrayList<ServerEntry> newList = new ArrayList<>();
                    newList.add(entry);
                    serversByCountry.put(country, newList);
                }
            }
        }


        @Override
        protected Void doInBackground(String... strings) {
            // A fresh map on each run, so a repeated fetch does not append to an earlier list.
            serversByCountry = new LinkedHashMap<>();

            List<ServerEntry> savedServers = AppDatabase.getInstance(context).database.getServerDao().getAll();


            // Saved rows take priority: when any exist, the network is not contacted and state
            // becomes 1, so a filled database keeps serving the same list.
            if (savedServers != null && savedServers.size() > 0) {

                for (int i = 0; i < savedServers.size(); i++) {
                    ServerEntry server = savedServers.get(i);
                    String country = server.country;
                    if (serversByCountry.containsKey(country)) {
                        ArrayList<ServerEntry> existingServers = serversByCountry.get(country);
                        if (existingServers != null) {
                            existingServers.add(server);
                        }
                    } else {
                        ArrayList<ServerEntry> newList = new ArrayList<>();
                        newList.add(server);
                       serversByCountry.put(country, newList);
                    }
                }
                state = 1;


            } else {
                 parsedServers = new ArrayList<>();

                String url = strings[0];
                if (url == null || (!url.contains("http://") && !url.contains("https://"))) {
                    state = 0;
                    context.getString(R.string.str01ab);
                    return null;
                }
                Request request;
                Request.Builder builder = new Request.Builder();
                builder.url(url);
                builder.get();
                request = builder.build();


                OkHttpClient httpClient = new OkHttpClient();
                // try-with-resources closes the response, and with it the body stream, on every
                // exit path.
                try (Response reply = httpClient.newCall(request).execute()) {

                    if (reply == null || reply.body() == null) {
                        state = 0;
                        context.getString(R.string.str01aa);
                        return null;

                    }

                    int statusCode = reply.code();
                    // Only status 200 is read; any other code ends with state 0.
                    if (statusCode == 200) {

                        InputStream in = reply.body().byteStream();
                        BufferedReader br = new BufferedReader(new InputStreamReader(in));
                        String line;
                        int d = 0;
                        while ((line = br.readLine()) != null) {
                            Log.d("line1234_" + d, line);
                            // server entries start on the third line
                            if ( d >= 2) {
                                parseLine(line, 0);
                            }
                            d++;
                        }

                        // Rows are saved only after the whole body has been read, so the next run
                        // takes the saved-rows branch above.
                        AppDatabase.getInstance(context).database.getServerDao().insertAll(parsedServers);

                        state = 1;
                        return null;

                    } else {
                        state = 0;
                        context.getString(R.string.str01ae);
                        return null;

                    }

                } catch (Exception ex) {
                    // Any exception, including a number format error from parseLine, lands here
                    // with state 0, and rows parsed before it are not saved.
                    state = 0;
                    ex.printStackTrace();
                    context.getString(R.string.str01aa);
                }

            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            loadingProgress.setVisibility(View.GONE);
            // With state 1, country names come from the map keys in insertion order. The first
            // country is preselected only when no server is selected yet, for example when none
            // was restored from ActiveServer in onResume.
            if (state == 1 && serversByCountry != null) {
               emptyText.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);

                Set<String> keys = serversByCountry.keySet();
                ArrayList<String> list = CollectionUtils.toList(keys);
                countryNames = new ArrayList<>(list);
                if (countryNames.size() > 0 && selectedServer == null) {
                    countryText.setText(countryNames.get(0));
                    populateServers(countryNames.get(0));
                }


            } else {
              emptyText.setVisibility(View.VISIBLE);
               listLayout.setVisibility(View.GONE);

            }



        }

        /**
         * Runs on the main thread before doInBackground, leaving only the loading bar visible.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            listLayout.setVisibility(View.GONE);
              emptyText.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Times one connection attempt. It sleeps for the automaticSwitchingSeconds preference (40
     * when unset), then disconnects and shows a toast unless handleStatus has set connected in the
     * meantime.
     */
    @SuppressLint("StaticFieldLeak")
    public class AutoSwitchTask extends AsyncTask<Void, Void, Void> {


        @Override

        protected Void doInBackground(Void... params) {

            try {
                // cancel(false) does not interrupt this sleep; cancelling only keeps onPostExecute
                // from running afterwards.
                TimeUnit.SECONDS.sleep(AppPreferences.getPreferences(context).getInt("automaticSwitchingSeconds", 40));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (!connected) {
                disconnect();
                Toast.makeText(context, context.getString(R.string.str01e6), Toast.LENGTH_LONG).show();

            }
        }
    }
}
