/*
 * Runs the app's launch screen, which loads a configuration and then either opens the player or
 * offers a new version to download. onCreate loads a native library and, 100 ms later, runs
 * bindViews and then configureUi, which either starts loading at once or waits for a typed code.
 * The configuration comes from Firebase Remote Config or from a UrlLoadTask whose loadCallback
 * fills the static serverUrls and the static Settings fields. checkForUpdate reads those fields to
 * either open the player or show a dialog, and the dialog can lead to downloadUpdate. Because
 * serverUrls is static, once it is set any later load skips the fetch.
 */
package com.evrevan.player.rebrands.connect;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.getkeepsafe.relinker.MissingLibraryException;
import com.getkeepsafe.relinker.ReLinker;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.evrevan.customers2.rebrands.R;
import com.evrevan.player.rebrands.AppComponent;

import java.util.HashMap;
import java.util.Random;

import app.guide.ActionClickListener;
import app.guide.AppPreferences;
import app.guide.BaseActivity;
import app.guide.ConfigFailureListener;
import app.guide.ConfigFetchListener;
import app.guide.ConfigSuccessListener;
import app.guide.ContinueClickListener;
import app.guide.DialogActionListener;
import app.guide.DownloadListener;
import app.guide.NativeLoadListener;
import app.guide.AppConstants;
import app.guide.Settings;
import app.guide.StreamResolver;
import app.guide.UrlLoadTask;
import app.guide.VideoDownloader;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bundles view setup, the configuration callback, preference bookkeeping and the update dialog in
 * one activity.
 */
public class LauncherActivity extends BaseActivity {

    // up to three server addresses taken from the loaded configuration
    public static String[] serverUrls;
    public EditText codeInput;
    public LinearLayout errorLayout;
    public ProgressBar progressBar;
    public TextView retryButton;
    /**
     * Set to this in onCreate before the delayed view binding. It is the context for toasts,
     * dialogs, load tasks and the downloader, so none of these may run before onCreate.
     */
    public LauncherActivity activity;
    public FirebaseRemoteConfig remoteConfig;
    public VideoDownloader updateDownloader;
    public LinearLayout networkLayout;
    public TextView wifiSettingsButton;
    public TextView submitButton;
    public boolean fetchStarted = false;
    /**
     * Set by startLoading. Until then onError only hides the progress bar and never shows the
     * retry layout.
     */
    public boolean loadStarted = false;
    /**
     * Stays -1 until configureUi or the submit button sets it to 5. It is appended to
     * StreamResolver.getEndpointUrl() to build the request URL, for example endpoint + "5".
     */
    public int sourceId = -1;
    // indices of the JSON keys resolved through StreamResolver.getKeyName
    public int activeKey = 0;
    public int dataKey = 1;
    public int urlKey1 = 2;
    public int urlKey2 = 3;
    public int urlKey3 = 4;
    public int ageLimitKey = 5;
    public int messageKey = 6;
    public int titleKey = 7;
    public int mandatoryKey = 8;
    public int enabledKey = 9;
    public int allowedKey = 10;
    public int errorMessageKey = 11;
    public int infoKey = 12;
    public int planKey = 13;
    public int typeKey = 14;
    public int flagKey = 18;

    /**
     * Callback for the configuration request. The response's first data item supplies the server
     * addresses and the static Settings values read later by checkForUpdate and openPlayer.
     */
    public UrlLoadTask.TaskCallback loadCallback = new UrlLoadTask.TaskCallback() {
        // Starts true, so the update check only runs from onSuccess when the response carries
        // the active key set to true.
        public boolean state = true;
        // set when the response does not parse as a configuration
        public String parseError = null;

        @Override
        public void onSuccess() {
            // A parse error takes precedence over the active flag. With no error and state still
            // true, nothing further happens and the progress bar stays visible.
            if (this.parseError != null) {
                onError(this.parseError);
            } else if (!this.state) {
                LauncherActivity.runUpdateCheck(LauncherActivity.this);
            }
        }

        @Override
        public void onError(String message) {
            // Reached both from the task and from onSuccess when a parse error was stored, so the
            // message is either the task's or the string resource.
            Toast.makeText(LauncherActivity.this.activity, message, Toast.LENGTH_SHORT).show();
            LauncherActivity.this.progressBar.setVisibility(View.GONE);
            if (LauncherActivity.this.loadStarted) {
                LauncherActivity.this.errorLayout.setVisibility(View.VISIBLE);
                LauncherActivity.this.retryButton.requestFocus();
            }

        }

        @Override
        public void onData(String data) {
            // Cleared for each response so that an earlier failure cannot block a later successful
            // retry.
            parseError = null;
            try {
                JSONObject response = new JSONObject(data);
                // The active key is optional. Without it, state keeps whatever value it already
                // had, because the callback object lives as long as the activity.
                if (response.has(StreamResolver.getKeyName(activeKey))) {
                    // Inverted: active = true makes state false, which lets onSuccess continue to
                    // checkForUpdate.
                    state = !response.getBoolean(StreamResolver.getKeyName(activeKey));
                }
                // getJSONArray throws when the data key is missing, so that key is required while
                // the active key is not.
                JSONArray items = response.getJSONArray(StreamResolver.getKeyName(dataKey));
                // Only the first element of the data array is read; an empty array throws
                // JSONException, which is caught below and reported as an error.
                JSONObject item = items.getJSONObject(0);
                // A fresh array replaces any earlier one. Slots are filled in order, so count is
                // both the number of addresses found and the next free index.
                serverUrls = new String[3];
                int count = 0;
                if (item.has(StreamResolver.getKeyName(urlKey1))) {
                    // In the flavorAutoTest flavour, the first slot takes the typed code from
                    // Settings.customUrl instead of the configured address, but only if urlKey1 is
                    // present.
                    if (!"ExampleFlavour".equalsIgnoreCase(AppConstants.flavorAutoTest)) {
                        if (item.getString(StreamResolver.getKeyName(urlKey1)).contains("http://")) {
                            serverUrls[0] = item.getString(StreamResolver.getKeyName(urlKey1));
                            ++count;
                        }
                    } else {
                        serverUrls[0] = Settings.customUrl;
                        ++count;
                    }
                }


                // Worked example: urlKey1 absent and urlKey2 and urlKey3 both valid leaves count
                // at 0, then gives serverUrls = [url2, url3, null].
                if (item.has(StreamResolver.getKeyName(urlKey2)) && item.getString(StreamResolver.getKeyName(urlKey2)).contains("http://")) {
                    serverUrls[count++] = item.getString(StreamResolver.getKeyName(urlKey2));
                }

                if (item.has(StreamResolver.getKeyName(urlKey3)) && item.getString(StreamResolver.getKeyName(urlKey3)).contains("http://")) {
                    serverUrls[count++] = item.getString(StreamResolver.getKeyName(urlKey3));
                }

                // With no usable address, serverUrls is still a non-null array of nulls. Later
                // retries and startLoading therefore go to checkForUpdate instead of fetching
                // again.
                if (count == 0) {
                    // onData runs on the task's background thread; a toast needs the main thread.
                    LauncherActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, LauncherActivity.this.getString(R.string.str01c1), Toast.LENGTH_LONG).show();
                        }
                    });
                }

                if (item.has(StreamResolver.getKeyName(ageLimitKey))) {
                    // getLong throws JSONException on a non-numeric value, and that discards the
                    // whole response as a parse error.
                    Settings.ageLimit = item.getLong(StreamResolver.getKeyName(ageLimitKey));
                }

                if (item.has(StreamResolver.getKeyName(messageKey))) {
                    Settings.message = item.getString(StreamResolver.getKeyName(messageKey));
                }

                // A title is taken only if it contains a space. Otherwise the earlier
                // Settings.title stays.
                if (item.has(StreamResolver.getKeyName(titleKey)) && item.getString(StreamResolver.getKeyName(titleKey)).contains(" ")) {
                    Settings.title = item.getString(StreamResolver.getKeyName(titleKey));
                }

                if (item.has(StreamResolver.getKeyName(mandatoryKey))) {
                    // The value is read as a string and parsed, so only "true" in any letter case
                    // gives true. Anything else, such as "1", gives false.
                    Settings.mandatory = Boolean.parseBoolean(item.getString(StreamResolver.getKeyName(mandatoryKey)));
                }

                if (item.has(StreamResolver.getKeyName(enabledKey))) {
                    Settings.enabled = Boolean.parseBoolean(item.getString(StreamResolver.getKeyName(enabledKey)));
                }

                if (item.has(StreamResolver.getKeyName(flagKey))) {
                    Settings.flag = Boolean.parseBoolean(item.getString(StreamResolver.getKeyName(flagKey)));
                }

                if (item.has(StreamResolver.getKeyName(allowedKey))) {
                    Settings.accessAllowed = Boolean.parseBoolean(item.getString(StreamResolver.getKeyName(allowedKey)));
                }

                if (item.has(StreamResolver.getKeyName(errorMessageKey))) {
                    Settings.errorMessage = item.getString(StreamResolver.getKeyName(errorMessageKey));
                }

                if (item.has(StreamResolver.getKeyName(infoKey))) {
                    Settings.info = item.getString(StreamResolver.getKeyName(infoKey));
                }

                // The plan flags are only ever set to true here, never reset. A later "standard"
                // response leaves an earlier premium flag in place.
                if (item.has(StreamResolver.getKeyName(planKey))) {
                    String plan = item.getString(StreamResolver.getKeyName(planKey));
                    if (plan.equalsIgnoreCase("standard")) {
                        Settings.standardPlan = true;
                    }

                    if (plan.equalsIgnoreCase("premium")) {
                        Settings.premiumPlan = true;
                    }
                }

                if (item.has(StreamResolver.getKeyName(typeKey))) {
                    // the results of these checks are not used
                    String types = item.getString(StreamResolver.getKeyName(typeKey));
                    types.contains("live");
                    types.contains("vod");
                    types.contains("series");
                }
            } catch (JSONException e) {
                // A parse error is shown as a failed load: retry fetches the configuration again.
                e.printStackTrace();
                // Resetting serverUrls to null is what makes the retry button and startLoading
                // fetch again.
                serverUrls = null;
                // The message is stored rather than shown here. onSuccess later passes it to
                // onError.
                parseError = LauncherActivity.this.getString(R.string.str01ae);
            }

        }

        @Override
        public HashMap<String, String> getHeaders() {
            HashMap<String, String> headers = new HashMap<>();
            // One header per request, rebuilt on each call, with both its name and its value taken
            // from the native methods.
            headers.put(LauncherActivity.this.A(), LauncherActivity.this.K());
            return headers;
        }

        @Override
        public RequestBody getCredentials() {
            // The request carries an empty body with no media type.
            return RequestBody.create(null, new byte[0]);
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onCancel() {
        }
    };
    public TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            // Reads the field, not the callback's arguments. Whitespace-only input keeps submit
            // disabled because the text is trimmed.
            String text = LauncherActivity.this.codeInput.getText().toString().trim();
            LauncherActivity.this.submitButton.setEnabled(!text.isEmpty());
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
        }
    };

    /**
     * Static forwarder that lets the dialog and download listeners reach openPlayer.
     */
    public static void continueToPlayer(LauncherActivity launcherActivity) {
        launcherActivity.openPlayer();
    }

    /**
     * Static forwarder used by onSuccess and by the download listener to rerun checkForUpdate.
     */
    public static void runUpdateCheck(LauncherActivity launcherActivity) {
        launcherActivity.checkForUpdate();
    }

    public final void configureUi() {
        // Unless either flavour constant equals ExampleFlavour, loading starts at once with
        // sourceId 5 and networkLayout is hidden. Otherwise nothing is fetched until submit is
        // pressed.
        if (!"ExampleFlavour".equals(AppConstants.flavorTest) && !"ExampleFlavour".equals(AppConstants.flavorAutoTest)) {
            this.networkLayout.setVisibility(View.GONE);
            this.sourceId = 5;
            this.startLoading();
        } else {
            this.networkLayout.setVisibility(View.VISIBLE);
            this.progressBar.setVisibility(View.GONE);
        }

        // Submit starts disabled, and inputWatcher enables it once the trimmed text is non-empty.
        this.submitButton.setEnabled(false);
    }

    /**
     * Must run before configureUi, which uses networkLayout, progressBar and submitButton looked
     * up here.
     */
    public void bindViews() {
        StreamResolver.verifySignature(activity);
        this.networkLayout = (LinearLayout) this.findViewById(R.id.id01f9);
        this.submitButton = (TextView) this.findViewById(R.id.id030a);
        this.progressBar = (ProgressBar) this.findViewById(R.id.id0262);
        this.codeInput = (EditText) this.findViewById(R.id.id00f5);
        this.errorLayout = (LinearLayout) this.findViewById(R.id.id01a2);
        this.retryButton = (TextView) this.findViewById(R.id.id0327);
        this.wifiSettingsButton = (TextView) this.findViewById(R.id.id02fd);
        this.codeInput.addTextChangedListener(this.inputWatcher);
        // Retry repeats the fetch only if no configuration has been parsed yet. Otherwise it goes
        // straight to the update check, so a successful earlier response is never requested again.
        this.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LauncherActivity.this.errorLayout.setVisibility(View.GONE);
                if (LauncherActivity.serverUrls == null) {
                    LauncherActivity.this.fetchStarted = true;
                    LauncherActivity.this.progressBar.setVisibility(View.VISIBLE);
                    // Same branching as startLoading, but without incrementing the stored count or
                    // setting the interval preference.
                    if ("ExampleFlavour".equalsIgnoreCase(AppConstants.flavorFirebase)) {
                        LauncherActivity.this.fetchRemoteConfig();
                    } else {
                        (new UrlLoadTask(LauncherActivity.this.activity, 11111, StreamResolver.getEndpointUrl() + LauncherActivity.this.sourceId, null, LauncherActivity.this.loadCallback)).execute();
                    }
                } else {
                    LauncherActivity.this.checkForUpdate();
                }

            }
        });
        this.wifiSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent("android.settings.WIFI_SETTINGS");
                LauncherActivity.this.startActivity(intent);
            }
        });
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String code = LauncherActivity.this.codeInput.getText().toString().trim();
                if (!code.isEmpty()) {
                    // The trimmed code goes into Settings.customUrl, which onData uses as the
                    // first server address in the flavorAutoTest flavour.
                    Settings.customUrl = code;
                    LauncherActivity.this.sourceId = 5;
                    LauncherActivity.this.startLoading();
                }

            }
        });
    }

    public final void checkForUpdate() {
        // A value of 18 or less goes straight to openPlayer. For example, 19 shows the dialog
        // instead.
        if (Settings.ageLimit <= 18) {
            this.openPlayer();
        } else {
            DialogActionListener listener = new DialogActionListener() {
                public void onContinue(Dialog dialog) {
                    dialog.dismiss();
                    LauncherActivity.continueToPlayer(LauncherActivity.this);
                }

                public void onAction(Dialog dialog) {
                    // The action downloads the new version from the address the configuration
                    // sent (its message key).
                    dialog.dismiss();
                    LauncherActivity.startUpdateDownload(LauncherActivity.this, Settings.message);
                }
            };
            Dialog dialog = new Dialog(activity, R.style.ThemeDialog);
            // Not cancelable, so the back key cannot dismiss it and one of its buttons must be
            // used.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.layout0064);
            TextView titleView = (TextView) dialog.findViewById(R.id.id031d);
            TextView continueButton = (TextView) dialog.findViewById(R.id.id0074);
            TextView actionButton = (TextView) dialog.findViewById(R.id.id007a);
            titleView.setText(Settings.title);
            // When mandatory is set, continue is hidden and only the download action is left.
            if (Settings.mandatory) {
                continueButton.setVisibility(View.GONE);
            } else {
                continueButton.setVisibility(View.VISIBLE);
            }
            continueButton.setOnClickListener(new ContinueClickListener(listener, dialog));
            actionButton.setOnClickListener(new ActionClickListener(listener, dialog));
            // The layout is widened to fill the screen in both directions after setContentView, so
            // the dialog covers the launcher.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.show();
        }
    }

    public final void startLoading() {
        this.progressBar.setVisibility(View.VISIBLE);
        // The count is read before the write, so launchCount is the value before this call and the
        // stored "alc" becomes launchCount + 1.
        int launchCount = AppComponent.getInstance().getPreferences().getOpenCount();
        AppPreferences preferences = AppComponent.getInstance().getPreferences();
        preferences.editor.putInt("alc", launchCount + 1);
        preferences.editor.commit();
        this.loadStarted = true;
        // A non-null serverUrls means a configuration was already parsed, perhaps by an earlier
        // instance, so the fetch is skipped.
        if (serverUrls == null) {
            this.fetchStarted = true;
            this.progressBar.setVisibility(View.VISIBLE);
            if ("ExampleFlavour".equalsIgnoreCase(AppConstants.flavorFirebase)) {
                this.fetchRemoteConfig();
            } else {
                (new UrlLoadTask(this.activity, 11111, StreamResolver.getEndpointUrl() + this.sourceId, null, this.loadCallback)).execute();
            }
        } else {
            this.checkForUpdate();
        }

        // An interval is picked only when the count read was 0. nextInt(6) yields 0 to 5, so "ri"
        // is stored as a value from 6 to 11.
        if (launchCount == 0) {
            int interval = (new Random()).nextInt(6) + 6;
            AppPreferences intervalPreferences = AppComponent.getInstance().getPreferences();
            intervalPreferences.editor.putInt("ri", interval);
            intervalPreferences.editor.commit();
        }

    }

    public final void openPlayer() {
        // -1 means no first-open time is stored yet. The time is written once here and never
        // overwritten.
        if (AppComponent.getInstance().getPreferences().getFirstOpenTime() == -1L) {
            AppPreferences preferences = AppComponent.getInstance().getPreferences();
            long currentTimeMillis = System.currentTimeMillis();
            preferences.editor.putLong("app_first_open_time", currentTimeMillis);
            preferences.editor.commit();
        }

        if (Settings.accessAllowed) {
            // 86400000 ms is 24 hours. In that flavour, once more than a day has passed since
            // first open, a toast is shown and the player is not started.
            if ("ExampleFlavour".equalsIgnoreCase(AppConstants.flavorAutoTest) && System.currentTimeMillis() - AppComponent.getInstance().getPreferences().getFirstOpenTime() > 86400000L) {
                Toast.makeText(this.activity, this.getString(R.string.str01c4), Toast.LENGTH_LONG).show();
            } else {
                // Starts the LauncherActivity of the parent package, a different class from this
                // one, and finishes this screen.
                Intent intent = new Intent(this.activity, com.evrevan.player.rebrands.LauncherActivity.class);
                this.startActivity(intent);
                this.activity.finish();
            }
        } else {
            // An empty configured error message falls back to the string resource.
            String message = Settings.errorMessage.equals("") ? this.getString(R.string.str01c3) : Settings.errorMessage;
            Toast.makeText(this.activity, message, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Hides the error layout, applies Remote Config settings, then registers completion listeners
     * on activation and on a fetch. Each listener receives this activity to continue the flow.
     */
    public final void fetchRemoteConfig() {
        this.errorLayout.setVisibility(View.GONE);
        this.remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder settingsBuilder = new FirebaseRemoteConfigSettings.Builder();
        settingsBuilder.setDeveloperModeEnabled(false);
        FirebaseRemoteConfigSettings configSettings = settingsBuilder.build();
        this.remoteConfig.setConfigSettings(configSettings);
        this.remoteConfig.activate().addOnCompleteListener(this.activity, new ConfigSuccessListener(this));
        this.remoteConfig.activate().addOnCompleteListener(this.activity, new ConfigFailureListener(this));
        // 30000 is passed with the fetch call: the cache expiration, in seconds.
        this.remoteConfig.fetch(30000L).addOnCompleteListener(this, new ConfigFetchListener(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either request code restarts this screen: a new instance is started and this one
        // finished. The static serverUrls survives, so the new instance skips the fetch if it is
        // set.
        if (requestCode == 1101 || requestCode == 1102) {
            Intent intent = new Intent(this.activity, LauncherActivity.class);
            this.startActivity(intent);
            this.finish();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context applicationContext = this.getApplicationContext();
        try {
            // The native library is loaded first. A missing library or a link error is caught and
            // ignored, so startup goes on without it.
            ReLinker.loadLibrary(applicationContext, "vlcl", new NativeLoadListener(applicationContext));
        } catch (MissingLibraryException e) {
        } catch (UnsatisfiedLinkError e) {
        }

        this.setContentView(R.layout.layout002c);
        this.activity = this;
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                LauncherActivity.this.bindViews();
                LauncherActivity.this.configureUi();
            }
        }, 100L);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded only if downloadUpdate has created a downloader; otherwise they
        // are ignored.
        if (updateDownloader != null) {
            updateDownloader.onPermissionResult(requestCode, grantResults);
        }

    }

    public static void startUpdateDownload(LauncherActivity launcherActivity, String url) {
        launcherActivity.downloadUpdate(url);
    }

    public final void downloadUpdate(String url) {
        // When the download finishes, the update dialog is shown again if Settings.mandatory is set;
        // otherwise the flow goes straight to openPlayer.
        this.updateDownloader = new VideoDownloader(this.activity, url, false, null, 0, new DownloadListener() {
            public void onFinished() {
                if (Settings.mandatory) {
                    LauncherActivity.runUpdateCheck(LauncherActivity.this);
                } else {
                    LauncherActivity.continueToPlayer(LauncherActivity.this);
                }

            }
        });
    }

    // header name and value for the configuration request
    public native String A();

    public native String K();
}
