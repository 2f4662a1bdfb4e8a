/*
 * Stand-in for the Play services Task (com.google.android.gms.tasks) that Firebase Remote
 * Config's fetch and activate return; Play services are not served here. A listener added with an
 * Activity is called on the main thread, after the task completes, unless that Activity has
 * finished by then (the real Task drops activity-scoped listeners when the activity stops).
 */
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {

    private final boolean successful;
    private final Exception exception;

    private Task(boolean successful, Exception exception) {
        this.successful = successful;
        this.exception = exception;
    }

    public static <TResult> Task<TResult> failed(Exception exception) {
        return new Task<>(false, exception);
    }

    public boolean isSuccessful() {
        return successful;
    }

    /** Why the task failed, null when it succeeded. */
    public Exception getException() {
        return exception;
    }

    public Task<TResult> addOnCompleteListener(final Activity activity, final OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The real Task removes this listener at onStop; here only a finishing activity is
                // skipped.
                if (activity == null || !activity.isFinishing()) {
                    listener.onComplete(Task.this);
                }
            }
        });
        return this;
    }
}
