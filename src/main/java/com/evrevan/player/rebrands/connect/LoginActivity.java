/*
 * Runs the login screen: it restores saved credentials, checks the typed username and password,
 * then tries each portal URL in `LauncherActivity.serverUrls` in turn until one answers with an
 * active account. `onClick` builds the first request URL and hands it to a `UrlLoadTask` with the
 * single shared `portalCallback`. In that callback, `onData` parses the JSON reply and saves the
 * connection and user rows. `onSuccess` and `onError` either move on to the next URL or leave the
 * screen. After an accepted login the screen finishes and opens either `ConnectingActivity` or the
 * live player through `launchMainScreen`.
 */
package com.evrevan.player.rebrands.connect;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.fof.android.vlcplayer.R;
import com.fof.android.vlcplayer.utils.UtilMethodsVLC;
import com.evrevan.player.rebrands.AppComponent;
import com.evrevan.player.rebrands.special_views.InfoLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import app.guide.AppDatabase;
import app.guide.BaseActivity;
import app.guide.CheckChangeListener;
import app.guide.ConnectionCheckTask;
import app.guide.ConnectionInfo;
import app.guide.AppConstants;
import app.guide.ServerListFragment;
import app.guide.SessionStore;
import app.guide.Settings;
import app.guide.StringUtils;
import app.guide.UrlLoadTask;
import app.guide.UserInfo;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every clickable view registered in `onCreate` sends its clicks to the single `onClick` below,
 * which branches on the view id.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    public ProgressBar connectProgress;
    public TextView vpnButton;
    public FrameLayout overlayContainer;
    public LinearLayout connectLayout;
    public InfoLayout infoLayout;
    public TextView brandText;
    public Fragment vpnFragment;

    public native String s();

    public native String S(String s);

    public ImageView iv_back;
    public EditText et_friendly_name;
    public EditText et_portal_url;
    public CheckBox login_checkbox;
    public LinearLayout linear_username;
    public EditText et_username;
    public LinearLayout linear_password;
    public EditText et_password;
    public LinearLayout linear_epg_mode;
    public TextView tv_epg_mode;
    public LinearLayout linear_epg_offset;
    public TextView tv_epg_offset;
    public LinearLayout linear_group_numbering;
    public TextView tv_group_numbering;
    public TextView text_connect;
    public TextView text_clear_data;
    public TextView text_exit_app;
    public ProgressBar progressBar;
    public TextView text_version_name;
    public LinearLayout text_version_code_back;

    public Context context;
    public String username, password, epgMode;
    public String epgOffset, groupNumbering;
    /**
     * Set to false in `onCreate` and read only in `onSuccess`, where its only effect is an extra
     * "Refreshing Data" toast before the same `ConnectingActivity` start.
     */
    public boolean refreshing;
    public String errorMessage = "";
    /**
     * Index into `LauncherActivity.serverUrls` of the portal being tried. It is reset to 0 on each
     * connect tap and raised by one after each failed or rejected reply.
     */
    public int portalIndex = 0;
    public String savedUsername, savedPassword;
    /**
     * Stays null until `saveConnectionInfo` runs. Once set, later accepted logins update the user
     * row for its id instead of inserting a new connection.
     */
    public ConnectionInfo connectionInfo;
    public String customPortalUrl;
    /**
     * Chooses the exit after an accepted login: true opens `ConnectingActivity`, false calls
     * `launchMainScreen`.
     */
    public boolean downloadNeeded = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before `ButterKnife.bind`, because the binding looks up its views
        // in it. The binding must run before the `setOnClickListener` calls, because fields such
        // as `text_connect` are filled only there.
        setContentView(com.evrevan.customers2.rebrands.R.layout.layout0027);
        context = this;
        ButterKnife.bind(this);
        connectProgress = findViewById(com.evrevan.customers2.rebrands.R.id.id0265);
        vpnButton = findViewById(com.evrevan.customers2.rebrands.R.id.id0333);
        overlayContainer = findViewById(com.evrevan.customers2.rebrands.R.id.id010f);
        connectLayout = findViewById(com.evrevan.customers2.rebrands.R.id.id01f2);
        infoLayout = findViewById(com.evrevan.customers2.rebrands.R.id.id0161);
        brandText = findViewById(com.evrevan.customers2.rebrands.R.id.id00cb);
        text_connect.setOnClickListener(this);
        text_clear_data.setOnClickListener(this);
        text_exit_app.setOnClickListener(this);
        login_checkbox.setOnClickListener(this);
        linear_epg_mode.setOnClickListener(this);
        linear_epg_offset.setOnClickListener(this);
        linear_group_numbering.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        vpnButton.setOnClickListener(this);


        // This is the same preferences file the connect branch writes, so the last submitted
        // username and password come back here on the next launch.
        SharedPreferences sharedPreferences = getSharedPreferences("autoSavePreferences", Context.MODE_PRIVATE);
        savedUsername = sharedPreferences.getString("username", "");
        savedPassword = sharedPreferences.getString("password", "");
        sharedPreferences.getString("custom_portal_url", "");

        // With no saved username the fields stay empty and only show hints. The password is
        // restored only together with a username.
        if (!savedUsername.equals("")) {

            et_username.setText(savedUsername);
            et_password.setText(savedPassword);
        } else {
            et_username.setHint("Enter Username");
            et_password.setHint("Enter Password");
        }
        login_checkbox.setOnCheckedChangeListener(new CheckChangeListener(this));
        // Each flavour check compares the constant "SampleFlavour" with one `AppConstants` flag,
        // case-insensitively, and changes the look only on a match.
        if ("SampleFlavour".equalsIgnoreCase(AppConstants.flavorTransparentVersion)) {
            text_version_code_back.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.transparent)));
        }
        et_username.requestFocus();
        text_version_name.setText("3.8");

        if ("SampleFlavour".equalsIgnoreCase(AppConstants.flavorInfoOnly)){
            brandText.setVisibility(View.GONE);
            infoLayout.setVisibility(View.VISIBLE);
        }
        else if ("SampleFlavour".equalsIgnoreCase(AppConstants.flavorCustomPortal)){
            infoLayout.setVisibility(View.VISIBLE);
        }
        else {
            infoLayout.setVisibility(View.GONE);
        }
        // An empty brand title keeps whatever text the layout gives `brandText`.
        if (!Settings.brandTitle.equalsIgnoreCase("")){
            brandText.setText(Settings.brandTitle);
        }
        if ("SampleFlavour".equalsIgnoreCase(AppConstants.flavorDimBrandText)){
            brandText.setTextColor(getResources().getColor(R.color.white_opacity_seventy));
        }
        if ("SampleFlavour".equalsIgnoreCase(AppConstants.flavorSoftBrandText)){
            brandText.setTextColor(getResources().getColor(R.color.white_opacity_seventy));
        }
        // This runs after the two dimming checks, so when the info-only flavour also matches one
        // of them, this colour wins.
        if ("SampleFlavour".equalsIgnoreCase(AppConstants.flavorInfoOnly)){
            brandText.setTextColor(getResources().getColor(com.evrevan.customers2.rebrands.R.color.color00c7));
        }
        refreshing = false;
        // The check task starts only after every view and listener above is ready.
        new ConnectionCheckTask(this).execute();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.evrevan.customers2.rebrands.R.id.id0168:
                // The back icon first closes an open server-list overlay; only a second tap closes
                // this activity.
                if (overlayContainer.getVisibility() == View.VISIBLE) {
                    overlayContainer.setVisibility(View.GONE);
                } else {
                    finish();
                }
                break;
            case com.evrevan.customers2.rebrands.R.id.id01fb:
                // the click has already toggled the box: the rows follow its new state
                if (!login_checkbox.isChecked()) {
                    login_checkbox.setChecked(false);
                    linear_username.setVisibility(View.GONE);
                    linear_password.setVisibility(View.GONE);
                } else {
                    login_checkbox.setChecked(true);
                    linear_username.setVisibility(View.VISIBLE);
                    linear_password.setVisibility(View.VISIBLE);
                }
                break;
            case com.evrevan.customers2.rebrands.R.id.id0303:
                // Any exception, including a null service from `requireNonNull`, is ignored,
                // leaving the screen as it was.
                try {
                    ((ActivityManager) Objects.requireNonNull(context.getSystemService
                            (Context.ACTIVITY_SERVICE))).clearApplicationUserData();
                } catch (Exception ignored) {
                }
                break;
            case com.evrevan.customers2.rebrands.R.id.id0312:
                ((Activity) context).finishAffinity();
                break;
            case com.evrevan.customers2.rebrands.R.id.id0333:
                // Makes the overlay visible and adds a new `ServerListFragment` into it, tagged
                // with its class name and given an empty "req_tag" argument.
                overlayContainer.setVisibility(View.VISIBLE);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                vpnFragment = new ServerListFragment();
                Bundle args = new Bundle();
                args.putString("req_tag", "");
                vpnFragment.setArguments(args);
                ft.add(com.evrevan.customers2.rebrands.R.id.id010f, vpnFragment, vpnFragment.getClass().getName());
                ft.commit();
                break;
            case com.evrevan.customers2.rebrands.R.id.id0304:
                boolean inputValid = false;
                // Resetting the index makes every connect tap start again at the first portal URL.
                portalIndex = 0;
                // Username is checked first, so only one field error shows at a time. The password
                // error appears only once a username is present.
                if (StringUtils.textLength(et_username) <= 0) {
                    et_username.setError(context.getString(com.evrevan.customers2.rebrands.R.string.str00df));
                } else {
                    if (StringUtils.textLength(et_password) <= 0) {
                        et_password.setError(context.getString(com.evrevan.customers2.rebrands.R.string.str00dd));
                    } else {
                        inputValid = true;
                    }
                }
                if (inputValid) {
                    String portalUrl = et_portal_url.getText().toString();
                    if (!portalUrl.contains("http://") && !portalUrl.contains("https://")) {
                        portalUrl = "http://" + portalUrl;
                    }
                    customPortalUrl = portalUrl;
                    String friendlyName = et_friendly_name.getText().toString();
                    username = et_username.getText().toString();
                    password = et_password.getText().toString();
                    epgMode = tv_epg_mode.getText().toString();
                    epgOffset = tv_epg_offset.getText().toString();
                    groupNumbering = tv_group_numbering.getText().toString();
                    // The credentials are written before any server replies, so even credentials
                    // that fail are restored on the next launch.
                    SharedPreferences sharedPreferences = getSharedPreferences
                            ("autoSavePreferences", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("username", username);
                    editor.putString("password", password);
                    if ("SampleFlavour".equalsIgnoreCase(AppConstants.flavorCustomPortal)) {
                        editor.putString("custom_portal_url", customPortalUrl);
                    }
                    editor.apply();
                    // In the custom-portal flavour the typed URL replaces the whole list, so
                    // failover has only that one entry to try.
                    if ("SampleFlavour".equalsIgnoreCase(AppConstants.flavorCustomPortal)) {
                        Settings.portalUrl = customPortalUrl;
                        LauncherActivity.serverUrls = new String[1];
                        LauncherActivity.serverUrls[0] = Settings.portalUrl;
                    }
                    // Each attempt sends the base URL plus "/player_api.php" with the credentials
                    // in the query. `Uri.encode` keeps them intact, e.g. a password "a b&c" is
                    // sent as "a%20b%26c".
                    if (LauncherActivity.serverUrls != null && LauncherActivity.serverUrls.length > 0) {
                        String urlServer = LauncherActivity.serverUrls[portalIndex] +
                                "/player_api.php?username=" + Uri.encode(username) + "&password=" + Uri.encode(password);
                        // `onSuccess` reads the `success` flag that `onData` sets, so the outcome
                        // of an attempt depends on `onData` having parsed that attempt's reply.
                        UrlLoadTask task = new UrlLoadTask(context,
                                11011,
                                urlServer, null, portalCallback);
                        task.execute();
                    } else {
                        // An empty or null URL list ends here with a toast, and no request is
                        // made.
                        Toast.makeText(context, "No Portals available to login", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    /**
     * One callback instance serves every attempt. Its `status` and `success` fields are never
     * reset, so a value set by one reply is still there for later calls.
     */
    public UrlLoadTask.TaskCallback portalCallback = new UrlLoadTask.TaskCallback() {
        String status = "";
        boolean success = false;

        @Override
        public void onStart() {
            // The connect button is hidden while the request runs; the failure paths below show it
            // again.
            text_connect.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onError(String message) {
            // A failed request moves to the next URL. For example, with three URLs, failures at 0,
            // 1 and 2 raise the index to 3, which stops the retries and restores the form.
            portalIndex++;
            if (LauncherActivity.serverUrls != null && portalIndex < LauncherActivity.serverUrls.length) {
                String urlServer = LauncherActivity.serverUrls[portalIndex] + "/player_api.php?username=" + Uri.encode(username) + "&password=" + Uri.encode(password);
                UrlLoadTask task = new UrlLoadTask(LoginActivity.this.context, 11011, urlServer, null, portalCallback);
                task.execute();
            } else {
                downloadNeeded = true;
                LoginActivity.this.connectLayout.setVisibility(View.VISIBLE);
                LoginActivity.this.text_connect.setVisibility(View.VISIBLE);
                LoginActivity.this.progressBar.setVisibility(View.GONE);
                LoginActivity.this.connectProgress.setVisibility(View.GONE);
                et_username.requestFocus();
                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onSuccess() {

            if (success) {
                // `runIfNotTempered` becomes true only when the app name resource is exactly 13
                // characters long.
                UtilMethodsVLC.runIfNotTempered = (13 == (context.getResources().getString(R.string.app_name).length())) ? true : false;
                if (downloadNeeded) {
                    if (refreshing) {
                        Toast.makeText(getApplicationContext(), "Refreshing Data", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(context, ConnectingActivity.class);
                        intent.putExtra("connectionInfoModel", connectionInfo);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, ConnectingActivity.class);
                        intent.putExtra("connectionInfoModel", connectionInfo);
                        startActivity(intent);
                    }
                } else {
                    launchMainScreen();
                }
                // Finishing here means Back from the next screen does not return to this login
                // form.
                finish();
            } else {
                // A reply without an "Active" status is treated like a failed request: try the
                // next URL, or restore the form and show the `str01a8` message once the list is
                // used up.
                portalIndex++;
                if (LauncherActivity.serverUrls != null && portalIndex < LauncherActivity.serverUrls.length) {
                    String urlServer = LauncherActivity.serverUrls[portalIndex] + "/player_api.php?username=" + Uri.encode(username) + "&password=" + Uri.encode(password);
                    UrlLoadTask task = new UrlLoadTask(LoginActivity.this.context,
                            11011,
                            urlServer, null, portalCallback);
                    task.execute();
                } else {
                    downloadNeeded = true;
                    LoginActivity.this.connectLayout.setVisibility(View.VISIBLE);
                    LoginActivity.this.text_connect.setVisibility(View.VISIBLE);
                    LoginActivity.this.progressBar.setVisibility(View.GONE);
                    LoginActivity.this.connectProgress.setVisibility(View.GONE);
                    Toast.makeText(context, context.getString(com.evrevan.customers2.rebrands.R.string.str01a8), Toast.LENGTH_LONG).show();
                }
            }
        }

        // Both overrides return null; the credentials travel only in the query string built in
        // `onClick`.
        @Override
        public RequestBody getCredentials() {
            return null;
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onData(String data) {
            // Only a reply whose "user_info" object has a "status" key is looked at further.
            // Anything else leaves `success` untouched.
            if (data != null) {
                try {
                    JSONObject response = new JSONObject(data);
                    if (response.has("user_info")) {
                        JSONObject user_info_obj = response.getJSONObject("user_info");
                        if (user_info_obj.has("status")) {
                            UserInfo userInfo = new UserInfo();
                            if (user_info_obj.has("username")) {
                                userInfo.username = user_info_obj.getString("username");
                            }
                            // Only a string status is taken; a status of another JSON type leaves
                            // the earlier `status` value in place.
                            if (user_info_obj.has("status") && user_info_obj.get("status") instanceof String) {
                                status = user_info_obj.getString("status");
                                userInfo.status = user_info_obj.getString("status");
                            }
                            if (user_info_obj.has("exp_date") && user_info_obj.get("exp_date") instanceof String) {
                                // `getLong` throws on a non-numeric string. The catch below then
                                // ends parsing before the status check, so that reply is not
                                // accepted.
                                user_info_obj.getLong("exp_date");
                                userInfo.expDate = user_info_obj.getString("exp_date");
                            }
                            if (user_info_obj.has("is_trial")) {
                                String is_trial;
                                is_trial = user_info_obj.getString("is_trial");
                                // Only "0" counts as not a trial. Any other value, such as "1", is
                                // stored as "Yes"; a numeric 0 also reads as "0" through
                                // `getString`.
                                if (is_trial != null && is_trial.equalsIgnoreCase("0")) {
                                    userInfo.isTrial = "No";
                                } else {
                                    userInfo.isTrial = "Yes";
                                }
                            }
                            if (user_info_obj.has("active_cons")) {
                                userInfo.activeConnections = user_info_obj.getString("active_cons");
                            }
                            if (user_info_obj.has("created_at")) {
                                userInfo.createdAt = user_info_obj.getString("created_at");
                            }
                            if (user_info_obj.has("max_connections")) {
                                userInfo.maxConnections = user_info_obj.getString("max_connections");
                            }
                            if (user_info_obj.has("allowed_output_formats") && user_info_obj.get("allowed_output_formats") instanceof JSONArray) {
                                ArrayList<String> formats = new ArrayList<>();
                                JSONArray array = user_info_obj.getJSONArray("allowed_output_formats");
                                for (int i = 0; i < array.length(); i++) {
                                    String format = (String) array.get(i);
                                    if (format.equalsIgnoreCase("rtmp")) {
                                        continue;
                                    }
                                    formats.add(format);
                                }
                            }
                            // The status match ignores case. An active account records its expiry
                            // in `SessionStore` and then writes the account details to the
                            // database.
                            if (status.equalsIgnoreCase("Active")) {
                                success = true;
                                SessionStore.expiryDate = userInfo.expDate;
                                boolean newEntry = false;
                                // The first accepted login inserts the connection. Its generated
                                // id is then found by app name and the URL at `portalIndex`, and
                                // copied to both the user row and `connectionInfo`.
                                if (connectionInfo == null) {
                                    saveConnectionInfo();
                                    newEntry = true;
                                }
                                AppDatabase db = AppDatabase.getInstance(context);
                                if (newEntry) {
                                    long connectionId = db.database.connectionDao().findId(context.getString(R.string.app_name), LauncherActivity.serverUrls[portalIndex]);
                                    userInfo.connectionId = connectionId;
                                    connectionInfo.id = connectionId;
                                    db.saveUserInfo(userInfo);
                                } else {
                                    // Later logins with a known connection only update the user
                                    // row for that id.
                                    db.updateUserInfo(userInfo, connectionInfo.id);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * Builds the connection row from the fields that `onClick` captured and the URL at
     * `portalIndex`, so it must run while that index still points at the portal that answered. The
     * row is inserted with no id set; `onData` fills the id in afterwards from a lookup.
     * `decodedKey` and `type` both come from the native `S` call applied to `AppConstants` values.
     */
    public final void saveConnectionInfo() {
        ConnectionInfo connectionInfo = new ConnectionInfo();
        connectionInfo.name = context.getString(R.string.app_name);

        connectionInfo.domainUrl = LauncherActivity.serverUrls[portalIndex];

        connectionInfo.username = username;
        connectionInfo.password = password;
        connectionInfo.decodedKey = S(AppConstants.encodedKey);
        // the portal type every reader compares with its own native call on keyOne
        connectionInfo.type = S(AppConstants.keyOne);

        connectionInfo.epgMode = epgMode;
        connectionInfo.epgOffset = epgOffset;
        connectionInfo.groupNumbering = groupNumbering;
        connectionInfo.isSelected = false;
        connectionInfo.extraInfo = "";

        AppDatabase.getInstance(context).database.connectionDao().insert(connectionInfo);
        this.connectionInfo = connectionInfo;
    }

    /**
     * Opens `LivePlayerActivity` with a boolean extra, whose key comes from the native `s()` call,
     * and the current connection.
     */
    public void launchMainScreen() {
        Intent openMainActivity = new Intent(context, LivePlayerActivity.class);
        openMainActivity.putExtra(s(), true);
        openMainActivity.putExtra("connectionInfoModel", connectionInfo);
        // a changed app name counts as tampering; past the stored limit the user is sent back to login
        if (context.getResources().getString(R.string.app_name).length() != 13){
            // The limit is the "ri" preference, read with a default of 0. When it is missing, any
            // open count meets it and the login screen opens instead. The toast length 0 is
            // `Toast.LENGTH_SHORT`.
            if (AppComponent.getInstance().getPreferences().getOpenCount() >= AppComponent.getInstance().getPreferences().prefs.getInt("ri",0)){
                Toast.makeText(context,getString(com.evrevan.customers2.rebrands.R.string.str01b2),0).show();
                openMainActivity = new Intent(context,LoginActivity.class);
            }
        }
        startActivity(openMainActivity);
    }

    @Override
    public void onBackPressed() {
        // Like the back icon, Back first closes an open overlay. Otherwise it closes the whole
        // task, whereas the back icon closes only this activity.
        if (overlayContainer.getVisibility() == View.VISIBLE) {
            overlayContainer.setVisibility(View.GONE);
        } else {
            finishAffinity();
        }
    }
}
