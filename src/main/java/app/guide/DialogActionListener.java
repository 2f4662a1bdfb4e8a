package app.guide;

import android.app.Dialog;

/**
 * The two buttons of the launcher's update dialog: continue without updating, or take the update
 * action (download the new version).
 */
public interface DialogActionListener {
    /**
     * Continue without updating.
     */
    void onContinue(Dialog dialog);

    /**
     * Take the update action.
     */
    void onAction(Dialog dialog);
}
