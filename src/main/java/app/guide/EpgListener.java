/*
 * Each check or uncheck of the box writes its new state to the app's preferences through
 * AppComponent, with no other action.
 */
package app.guide;

import android.widget.CompoundButton;

import com.evrevan.player.rebrands.AppComponent;

/**
 * Stores the guide download setting whenever its check box changes.
 */
public class EpgListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsFragment3 fragment;

    public EpgListener(SettingsFragment3 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppComponent.getInstance().getPreferences().setEpgEnabled(isChecked);
    }
}
