/*
 * Stand-in for the Play services Task that Firebase Remote Config's fetch and activate return.
 * A listener added with an Activity is called on the main thread, after the task completes, unless
 * that Activity has finished by then (the real Task drops activity-scoped listeners when the
 * activity stops).
 */
package com.google.firebase.remoteconfig;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ConfigTask {

    public interface Listener {
        void onComplete(ConfigTask task);
    }

    private final boolean successful;
    private final Exception exception;

    private ConfigTask(boolean successful, Exception exception) {
        this.successful = successful;
        this.exception = exception;
    }

    static ConfigTask failed(Exception exception) {
        return new ConfigTask(false, exception);
    }

    public boolean isSuccessful() {
        return successful;
    }

    /** Why the task failed, null when it succeeded. */
    public Exception getException() {
        return exception;
    }

    public ConfigTask addListener(final Activity activity, final Listener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity == null || !activity.isFinishing()) {
                    listener.onComplete(ConfigTask.this);
                }
            }
        });
        return this;
    }
}
