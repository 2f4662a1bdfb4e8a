/*
 * Passes a click on the progress dialog's cancel button to the ProgressDialogListener, along with
 * the dialog it was built with.
 */
package app.guide;

import android.app.Dialog;
import android.view.View;

/** The cancel button of VideoDownloader's progress dialog. */
public class ProgressCancelClickListener implements View.OnClickListener {
    public final ProgressDialogListener listener;
    public final Dialog dialog;

    public ProgressCancelClickListener(ProgressDialogListener listener, Dialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The clicked view is ignored; the listener gets the stored dialog.
        listener.onCancel(dialog);
    }
}
