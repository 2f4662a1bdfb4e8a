/*
 * Stand-in for the Firebase Remote Config client (FirebaseRemoteConfig). Firebase Remote Config
 * is not served anywhere here, so fetch(long) and activate() always fail: their tasks complete
 * unsuccessfully and every listener added to them is told so. No value is ever activated, so
 * getString answers the default, "", as the real client does for an unknown key.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    public static final String NOT_SERVED = "Firebase Remote Config is not served here";

    private static FirebaseRemoteConfig instance;

    private FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();

    private final Map<String, String> activeValues = new HashMap<>();

    /** The app's default Remote Config client. */
    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.configSettings = settings;
    }

    /** Fetches the config; a cached fetch younger than cacheExpirationSeconds would be reused. */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        // The argument is ignored; every call fails, even right after another call.
        return Task.failed(new IllegalStateException(NOT_SERVED + ": fetch failed"));
    }

    /** Makes the last fetched config active; nothing was ever fetched here. */
    public Task<Boolean> activate() {
        return Task.failed(new IllegalStateException(NOT_SERVED + ": nothing fetched to activate"));
    }

    /** The active value of a parameter, "" when it has none. */
    public String getString(String key) {
        String value = activeValues.get(key);
        return value != null ? value : "";
    }
}
