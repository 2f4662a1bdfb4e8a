/*
 * Stand-in for Firebase Remote Config's component (RemoteConfigComponent), which hands out the
 * app's default Remote Config client. Firebase Remote Config is not served anywhere here.
 */
package com.google.firebase.remoteconfig;

public class ConfigComponent {

    private ServiceConfig defaultConfig;

    /** The default Remote Config client (FirebaseRemoteConfig.getInstance()). */
    public synchronized ServiceConfig getDefault() {
        if (defaultConfig == null) {
            defaultConfig = new ServiceConfig();
        }
        return defaultConfig;
    }
}
