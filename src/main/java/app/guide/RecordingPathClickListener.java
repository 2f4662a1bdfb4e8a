/*
 * Confirms a recording-path dialog by showing the text of pathView in the callback's label after
 * the recording_path_prefix string. It also saves that text under "key_recording_storage_path" in
 * the shared preferences through a synchronous commit(). With a null callback nothing is shown or
 * saved, but the dialog is still dismissed.
 */
package app.guide;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.evrevan.customers2.rebrands.R;
import com.evrevan.player.rebrands.AppComponent;

public final class RecordingPathClickListener implements View.OnClickListener {

    public final TextView pathView;
    public final Dialog dialog;
    public final StreamResolver.RecordingPathCallback callback;

    public RecordingPathClickListener(StreamResolver.RecordingPathCallback callback,
                               TextView pathView, Dialog dialog) {

        this.callback = callback;
        this.pathView = pathView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {

        if (callback != null) {

            String path = pathView.getText().toString();

            callback.pathLabel.setText(callback.context.getString(R.string.recording_path_prefix) + path);

            AppPreferences prefManager = AppComponent.getInstance().getPreferences();
            prefManager.editor.putString("key_recording_storage_path", path);
            prefManager.editor.commit();

        }

        //Dismiss Dialog
        dialog.dismiss();
    }
}
