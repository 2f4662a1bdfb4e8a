/*
 * Stand-in for Firebase Remote Config's metadata client (ConfigMetadataClient), which keeps the
 * settings the client was given.
 */
package com.google.firebase.remoteconfig;

public class ConfigMetadata {

    private ConfigSettings configSettings = new ConfigSettings(new ConfigSettings.Builder());

    public void setConfigSettings(ConfigSettings settings) {
        this.configSettings = settings;
    }

    public ConfigSettings getConfigSettings() {
        return configSettings;
    }
}
