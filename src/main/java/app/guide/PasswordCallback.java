package app.guide;

import android.app.Dialog;

/**
 * Told by DialogHelper.showPasswordDialog when the parental password typed into its dialog matches.
 */
public interface PasswordCallback {
    /**
     * Gets the open dialog and the password that was typed.
     */
    void onPasswordEntered(Dialog dialog, String password);
}
