/*
 * Stand-in for the Firebase Android SDK's com.google.firebase.FirebaseApp (its component
 * registry), which no registry here serves. It holds the one component the app asks it for,
 * the Remote Config component (ConfigComponent). Nothing here reaches a Firebase server.
 */
package com.google.firebase;

import com.google.firebase.remoteconfig.ConfigComponent;

public class FirebaseApp {

    private static FirebaseApp instance;

    private final ConfigComponent configComponent = new ConfigComponent();

    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }

    /** The registered component of the given type. */
    public <T> T get(Class<T> type) {
        if (type == ConfigComponent.class) {
            return type.cast(configComponent);
        }
        throw new IllegalArgumentException("No component of type " + type.getName() + " is registered");
    }
}
