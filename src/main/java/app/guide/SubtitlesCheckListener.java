/*
 * Writes each new check state of the subtitles box to the preferences object that AppComponent
 * provides, so nothing is cached in the listener.
 */
package app.guide;

import android.widget.CompoundButton;

import com.evrevan.player.rebrands.AppComponent;

/**
 * Stores the subtitles setting whenever its check box changes.
 */
public class SubtitlesCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsFragment fragment;

    public SubtitlesCheckListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Android calls this after every state change, including one made by setChecked in code.
        AppComponent.getInstance().getPreferences().setSubtitlesEnabled(isChecked);
    }
}
