package app.guide;

import android.app.Dialog;
import android.view.View;

/** The update dialog's continue button: hands the dialog to the listener's onContinue. */
public class ContinueClickListener implements View.OnClickListener {
    public final DialogActionListener listener;
    public final Dialog dialog;

    public ContinueClickListener(DialogActionListener listener, Dialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The dialog itself is handed on; this listener never dismisses it.
        listener.onContinue(dialog);
    }
}
