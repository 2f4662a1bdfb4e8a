package app.guide;

import android.util.Log;

import com.evrevan.player.rebrands.connect.LauncherActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Told when Remote Config's fetch() ends. The callers activate what an earlier fetch brought
 * before fetching again, so a fetched config takes effect on the next activate(); this listener
 * only records how the fetch went.
 */
public class ConfigFetchListener implements OnCompleteListener<Void> {
    public static final String TAG = "ConfigFetchListener";

    public final LauncherActivity launcher;
    public final InfoGridFragment menu;

    public ConfigFetchListener(LauncherActivity launcher) {
        this.launcher = launcher;
        this.menu = null;
    }

    public ConfigFetchListener(InfoGridFragment menu) {
        this.launcher = null;
        this.menu = menu;
    }

    @Override
    public void onComplete(Task<Void> task) {
        // "home menu" is assumed whenever launcher is null, because each constructor sets exactly
        // one of the two.
        String owner = launcher != null ? "launcher" : "home menu";
        if (task.isSuccessful()) {
            Log.i(TAG, "remote config fetched for the " + owner);
        } else {
            // A failure is only logged. This listener changes no state and starts no retry.
            Log.w(TAG, "remote config fetch failed for the " + owner, task.getException());
        }
    }
}
