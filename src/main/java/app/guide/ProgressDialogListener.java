package app.guide;

import android.app.Dialog;

/** The download progress dialog's cancel button: the download is stopped and the dialog closed. */
public interface ProgressDialogListener {
    /**
     * Called with the dialog whose cancel button was pressed.
     */
    void onCancel(Dialog dialog);
}
