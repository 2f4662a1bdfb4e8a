package com.evrevan.player.rebrands;

import android.app.Application;

import app.guide.AppPreferences;

/**
 * The application object (the manifest's application class): holds the one preferences object
 * every screen reads through {@code AppComponent.getInstance().getPreferences()}.
 */
public class AppComponent extends Application {

    /**
     * Set in onCreate; getInstance returns null until the application object has been created.
     */
    private static AppComponent instance;
    private AppPreferences preferences;

    public static AppComponent getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        this.preferences = new AppPreferences(this);
    }

    public AppPreferences getPreferences() {
        return this.preferences;
    }
}
