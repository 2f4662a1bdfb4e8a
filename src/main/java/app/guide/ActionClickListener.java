package app.guide;

import android.app.Dialog;
import android.view.View;

/** The update dialog's action button: hands the dialog to the listener's onAction. */
public class ActionClickListener implements View.OnClickListener {
    public final DialogActionListener listener;
    public final Dialog dialog;

    public ActionClickListener(DialogActionListener listener, Dialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Passes the dialog without dismissing it, so any closing is up to onAction.
        listener.onAction(dialog);
    }
}
