package app.guide;

import android.content.Context;
import android.util.Log;

import com.getkeepsafe.relinker.ReLinker;

/** Told by ReLinker whether the native library "vlcl" was loaded; the outcome is logged. */
public class NativeLoadListener implements ReLinker.LoadListener {
    public static final String TAG = "NativeLoadListener";
    /**
     * Used only to name the package in the log lines.
     */
    public final Context context;

    public NativeLoadListener(Context context) {
        this.context = context;
    }

    @Override
    public void success() {
        Log.i(TAG, "native library loaded for " + context.getPackageName());
    }

    @Override
    public void failure(Throwable t) {
        // The throwable is logged with the message, and nothing is retried here.
        Log.e(TAG, "native library not loaded for " + context.getPackageName(), t);
    }
}
