/*
 * Writes the automatic refresh check box state into the app-wide preferences each time the box is
 * toggled.
 */
package app.guide;

import android.widget.CompoundButton;

import com.evrevan.player.rebrands.AppComponent;

/**
 * Stores the automatic refresh setting whenever its check box changes.
 */
public class AutomationListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsFragment3 fragment;

    public AutomationListener(SettingsFragment3 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The same stored flag also backs isNetworkAllowed and isAutoRefreshEnabled, so unchecking
        // it turns both of those getters false.
        AppComponent.getInstance().getPreferences().setAutomationEnabled(isChecked);
    }
}
