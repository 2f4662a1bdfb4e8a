/*
 * Ties one dialog to the shared PermissionDialogCallback: a click hands that dialog to onNo, which
 * dismisses it and reports the download as failed.
 */
package app.guide;

import android.app.Dialog;
import android.view.View;

/** The no button of VideoDownloader's permission dialog. */
public class PermissionNoClickListener implements View.OnClickListener {
    public final PermissionDialogCallback callback;
    public final Dialog dialog;

    public PermissionNoClickListener(PermissionDialogCallback callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        callback.onNo(dialog);
    }
}
