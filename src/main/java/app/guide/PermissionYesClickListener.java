/*
 * Ties one dialog to the shared PermissionDialogCallback: a click hands that dialog to onYes,
 * which dismisses it and has the downloader check its permissions again.
 */
package app.guide;

import android.app.Dialog;
import android.view.View;

/** The yes button of VideoDownloader's permission dialog. */
public class PermissionYesClickListener implements View.OnClickListener {
    public final PermissionDialogCallback callback;
    public final Dialog dialog;

    public PermissionYesClickListener(PermissionDialogCallback callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        callback.onYes(dialog);
    }
}
