package app.guide;


import com.evrevan.player.rebrands.connect.LauncherActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Told when Remote Config's activate() ends; acts only when it succeeded. The launcher then takes
 * the activated values as its vendor configuration (the same JSON the endpoint sends, held in the
 * parameter CONFIG_KEY) and goes on as after a loaded configuration; the home menu goes on with
 * the reload it was asked for.
 */
public class ConfigSuccessListener implements OnCompleteListener<Boolean> {
    public static final String CONFIG_KEY = "configuration";

    public final LauncherActivity launcher;
    public final InfoGridFragment menu;

    public ConfigSuccessListener(LauncherActivity launcher) {
        this.launcher = launcher;
        this.menu = null;
    }

    public ConfigSuccessListener(InfoGridFragment menu) {
        this.launcher = null;
        this.menu = menu;
    }

    @Override
    public void onComplete(Task<Boolean> task) {
        // Only success acts here. A failed activate() leaves both owners untouched by this
        // listener.
        if (!task.isSuccessful()) {
            return;
        }
        if (launcher != null) {
            // onData gets the JSON before onSuccess, so the launcher holds its configuration by
            // the time it goes on.
            launcher.loadCallback.onData(launcher.remoteConfig.getString(CONFIG_KEY));
            launcher.loadCallback.onSuccess();
        } else if (menu != null) {
            menu.reloadConnection();
        }
    }
}
