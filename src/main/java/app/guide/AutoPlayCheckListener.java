/*
 * Writes the auto play check box state into the app-wide preferences each time the box is toggled.
 */
package app.guide;

import android.widget.CompoundButton;

import com.evrevan.player.rebrands.AppComponent;

/**
 * Stores the auto play setting whenever its check box changes.
 */
public class AutoPlayCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsFragment fragment;

    public AutoPlayCheckListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // setAutoPlayEnabled commits at once, so the new value is stored before this callback
        // returns.
        AppComponent.getInstance().getPreferences().setAutoPlayEnabled(isChecked);
    }
}
