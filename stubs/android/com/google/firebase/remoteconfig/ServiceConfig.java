/*
 * Stand-in for the Firebase Remote Config client (FirebaseRemoteConfig). Firebase Remote Config
 * is not served anywhere here, so fetch(long) and activate() always fail: their tasks complete
 * unsuccessfully and every listener added to them is told so. No value is ever activated, so
 * getString answers the default, "", as the real client does for an unknown key.
 */
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

public class ServiceConfig {

    public static final String NOT_SERVED = "Firebase Remote Config is not served here";

    public final ConfigMetadata metadata = new ConfigMetadata();

    private final Map<String, String> activeValues = new HashMap<>();

    /** Fetches the config; minimumFetchIntervalMillis is when a cached fetch would be reused. */
    public ConfigTask fetch(long minimumFetchIntervalMillis) {
        return ConfigTask.failed(new IllegalStateException(NOT_SERVED + ": fetch failed"));
    }

    /** Makes the last fetched config active; nothing was ever fetched here. */
    public ConfigTask activate() {
        return ConfigTask.failed(new IllegalStateException(NOT_SERVED + ": nothing fetched to activate"));
    }

    /** The active value of a parameter, "" when it has none. */
    public String getString(String key) {
        String value = activeValues.get(key);
        return value != null ? value : "";
    }
}
