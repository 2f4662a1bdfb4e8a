/*
 * Lets the user change the parental control PIN using three text fields. A click on the save
 * button checks, in order, that each field is non-blank, that the current PIN matches the stored
 * one, and that the new PIN equals its confirmation. It stops at the first failure, showing a
 * field error or a toast, and writes the new PIN to preferences only when every check passes.
 */
package app.guide;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.evrevan.customers2.rebrands.R;
import com.evrevan.player.rebrands.AppComponent;

public class ParentalPinFragment extends Fragment implements View.OnClickListener {


    public EditText currentPin;
    public EditText newPin;
    public EditText confirmPin;
    public TextView saveButton;
    public Context context;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout0076, container, false);
        FrameLayout modalPanel = (FrameLayout) rootView.findViewById(R.id.id0113);
        currentPin = (EditText) rootView.findViewById(R.id.id00ad);
        newPin = (EditText) rootView.findViewById(R.id.id00ac);
        confirmPin = (EditText) rootView.findViewById(R.id.id00ab);
        saveButton = (TextView) rootView.findViewById(R.id.id00aa);
        saveButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is kept as the context for error texts and toasts; onClick needs it to be
        // set.
        context = getActivity();
        if (getArguments() != null) {
            getArguments().getString("req_tag");

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id00aa: {
                // Fields that are blank after trimming get an inline error, checked in field order
                // so that only the first blank one is flagged. For example, an empty current PIN
                // means the other two fields are not checked.
                if (StringUtils.trimmedLength(currentPin) <= 0) {
                    currentPin.setError(context.getString(R.string.str0146));
                } else if (StringUtils.trimmedLength(newPin) <= 0) {
                    newPin.setError(context.getString(R.string.str0145));
                } else if (StringUtils.trimmedLength(confirmPin) <= 0) {
                    confirmPin.setError(context.getString(R.string.str0144));
                }  else {

                    AppPreferences settingsStore = AppComponent.getInstance().getPreferences();
                    String pin = settingsStore.getParentalPassword();
                    // Both comparisons ignore letter case: the current PIN against the stored one,
                    // and the new PIN against its confirmation.
                    if (!currentPin.getText().toString().equalsIgnoreCase(pin)) {
                        Toast.makeText(context, context.getString(R.string.str0148), Toast.LENGTH_LONG).show();

                    } else if (!newPin.getText().toString().equalsIgnoreCase(confirmPin.getText().toString())) {
                        Toast.makeText(context, context.getString(R.string.str00d9), Toast.LENGTH_LONG).show();
                    } else {
                        // The new PIN is stored untrimmed, so any spaces around it are kept even
                        // though the blank checks trimmed them.
                        String pinSuccess = newPin.getText().toString();
                        AppPreferences settings = AppComponent.getInstance().getPreferences();
                        settings.editor.putString("key_parental_control_password", pinSuccess);
                        settings.editor.commit();
                        Toast.makeText(context, context.getString(R.string.str014a), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            }
        }
    }
}
