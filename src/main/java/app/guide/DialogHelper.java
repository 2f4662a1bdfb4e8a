/*
 * Builds three full-screen themed dialogs. The first collects a recording name and length and
 * starts RecordingService. The second checks a typed PIN against the stored parental password, and
 * the third asks the user to confirm a message. Each method inflates its layout, finds its views
 * and wires click listeners that capture the dialog and the caller's arguments. It then stretches
 * the window to fill the screen and shows it. Each call creates a new Dialog, and results reach
 * the caller only through the passed callback or the started service.
 */
package app.guide;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evrevan.customers2.rebrands.R;
import com.evrevan.player.rebrands.AppComponent;

public class DialogHelper {

    public static FileBrowserAdapter fileBrowserAdapter;

    /**
     * Asks for a file name and a length in minutes, then starts RecordingService with the typed
     * name, timestamped.
     */
    public static void showRecordDialog(Context context, String filename, String downloadUrl){
        Dialog dialog = new Dialog(context, R.style.ThemeDialog);
        dialog.setContentView(R.layout.layout0061);
        EditText name = dialog.findViewById(R.id.id00f1);
        EditText duration = dialog.findViewById(R.id.id00ee);
        TextView ok = dialog.findViewById(com.fof.android.vlcplayer.R.id.btn_ok);
        TextView cancel = dialog.findViewById(com.fof.android.vlcplayer.R.id.btn_cancel);

        TextView pick = dialog.findViewById(R.id.id006d);
        TextView path = dialog.findViewById(R.id.id0326);

        name.setText(filename);

        path.setText(AppComponent.getInstance().getPreferences().getStoragePath());
        pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StreamResolver.showStoragePicker(context, path);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel also calls DateUtils.hideKeyboard before closing.
                DateUtils.hideKeyboard(context, cancel);
                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String recordingName = name.getText().toString();
                String minutesText = duration.getText().toString();
                // An empty duration field leaves minutes at 0, which the check below rejects, so
                // the service is never started with a zero length.
                int minutes=0;
                if(!minutesText.equals("")){
                    minutes = Integer.parseInt(minutesText);
                }
                boolean shouldUpdate = true;
                // The name is checked first. With both fields empty only the name error shows, and
                // the duration error appears on a later press once a name is typed.
                if(recordingName.length()==0){
                    name.setError(context.getString(R.string.str006a));
                    shouldUpdate = false;
                }else if(minutes==0){
                    duration.setError(context.getString(R.string.str0068));
                    shouldUpdate = false;
                }
                if(shouldUpdate) {
                    // insert a timestamp before the extension
                    if(recordingName.contains(".")) {
                        String[] parts = recordingName.split("\\.");
                        if (parts.length > 1) {
                            recordingName = parts[0] + "_" + System.currentTimeMillis() + "." + parts[1];
                        }
                    }
                    Intent intent = new Intent(context, RecordingService.class);
                    intent.putExtra("recoding_file_name", recordingName);
                    intent.putExtra("downloadUrl", downloadUrl);
                    intent.putExtra("minute", minutes);
                    context.startService(intent);
                    // The dialog closes only after the service starts. After a validation error it
                    // stays open with the field error showing.
                    dialog.dismiss();
                }
            }
        });

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * Asks for the parental PIN. The callback runs only when the typed text equals the stored
     * parental password, and it receives the dialog, already dismissed, and the PIN.
     */
    public static void showPasswordDialog(Context context, PasswordCallback callback){
        Dialog dialog = new Dialog(context, R.style.ThemeDialog);
        // Back presses and outside touches do not close this dialog. Only the cancel button, or a
        // matching PIN with a non-null callback, closes it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout005f);
        EditText passwordPin = dialog.findViewById(R.id.id00d0);
        TextView cancel = dialog.findViewById(R.id.id00cd);
        TextView ok = dialog.findViewById(R.id.id00ce);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validate
                String p = passwordPin.getText().toString();
                if(p.length()<=0){
                    passwordPin.setError(context.getString(R.string.str01a4));
                }else if(p.equals(AppComponent.getInstance().getPreferences().getParentalPassword())){
                    // With a null callback, a correct PIN does nothing and the dialog stays open.
                    if(callback!=null){
                        dialog.dismiss();
                        callback.onPasswordEntered(dialog, p);
                    }
                }else {
                    // A wrong PIN only shows a toast. The field keeps its text and the dialog
                    // stays open for another try.
                    Toast.makeText(context, context.getString(R.string.str01a9), Toast.LENGTH_LONG).show();
                }
            }
        });

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * OK runs callback.onConfirm, when the callback is non-null, before dismissing. Cancel
     * dismisses without calling anything. The dialog cannot be dismissed by back or an outside
     * touch.
     */
    public static void showConfirmDialog(Context context, String message, ConfirmCallback callback){
        Dialog dialog = new Dialog(context, R.style.ThemeDialog);
        dialog.setContentView(R.layout.layout0065);
        dialog.setCancelable(false);
        TextView text = dialog.findViewById(R.id.id0318);
        TextView ok = dialog.findViewById(com.fof.android.vlcplayer.R.id.btn_ok);
        TextView cancel = dialog.findViewById(com.fof.android.vlcplayer.R.id.btn_cancel);

        // OK holds focus from the start, so a D-pad select without moving confirms.
        ok.requestFocus();
        text.setText(message);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(callback!=null){
                    callback.onConfirm();
                }
                dialog.dismiss();
            }
        });

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

}
