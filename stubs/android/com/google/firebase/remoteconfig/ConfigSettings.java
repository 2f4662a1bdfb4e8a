/*
 * Stand-in for Firebase Remote Config's settings object (FirebaseRemoteConfigSettings and its
 * Builder): the developer-mode switch the app sets before fetching.
 */
package com.google.firebase.remoteconfig;

public class ConfigSettings {

    public final boolean developerModeEnabled;

    public ConfigSettings(Builder builder) {
        this.developerModeEnabled = builder.developerModeEnabled;
    }

    public static class Builder {
        public boolean developerModeEnabled;
    }
}
