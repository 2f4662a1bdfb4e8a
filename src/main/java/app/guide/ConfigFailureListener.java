package app.guide;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.evrevan.player.rebrands.connect.LauncherActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Told when Remote Config's activate() ends; acts only when it failed. The launcher shows the
 * failure as a failed configuration load (message, error panel, retry); the home menu drops its
 * progress dialog and shows the message.
 */
public class ConfigFailureListener implements OnCompleteListener<Boolean> {
    public final LauncherActivity launcher;
    public final InfoGridFragment menu;

    public ConfigFailureListener(LauncherActivity launcher) {
        this.launcher = launcher;
        this.menu = null;
    }

    public ConfigFailureListener(InfoGridFragment menu) {
        this.launcher = null;
        this.menu = menu;
    }

    @Override
    public void onComplete(Task<Boolean> task) {
        if (task.isSuccessful()) {
            return;
        }
        // A failure without an exception yields an empty message, never null.
        String message = task.getException() != null ? task.getException().getMessage() : "";
        // Exactly one of launcher and menu is set, depending on the constructor used.
        if (launcher != null) {
            launcher.loadCallback.onError(message);
        } else if (menu != null) {
            ProgressDialog dialog = menu.progressDialog;
            // The menu may have no dialog open, hence the null check before dismissing.
            if (dialog != null) {
                dialog.dismiss();
            }
            Toast.makeText(menu.context, message, Toast.LENGTH_LONG).show();
        }
    }
}
