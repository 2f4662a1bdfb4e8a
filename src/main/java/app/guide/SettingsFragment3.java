/*
 * Settings screen with two toggles, automation and EPG, plus a select-all action. Clicking a row
 * flips the stored preference and its checkbox together, and select-all turns both on.
 * onCreateView attaches the AutomationListener and EpgListener change listeners, then sets each
 * checkbox from the stored values.
 */
package app.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evrevan.customers2.rebrands.R;
import com.evrevan.player.rebrands.AppComponent;

public class SettingsFragment3 extends Fragment implements View.OnClickListener {
	public TextView selectAllText;
	public LinearLayout automationRow;
	public LinearLayout epgRow;
	public CheckBox automationCheck;
	public CheckBox epgCheck;

	public static SettingsFragment3 newInstance(String str) {
		SettingsFragment3 settingsFragment3 = new SettingsFragment3();
		Bundle bundle = new Bundle();
		bundle.putString("req_tag", str);
		settingsFragment3.setArguments(bundle);
		return settingsFragment3;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity();
		if (getArguments() != null) {
			getArguments().getString("req_tag");
		}
	}

	@Override
	public void onClick(View v) {
		// The rows carry the click listener, not the checkboxes; the ids switched on here are the
		// two rows and the select-all text.
		switch (v.getId()) {
			case R.id.id01e0:
				// Toggles by reading the stored value rather than the checkbox. The checkbox is
				// set to the opposite of what preferences held, and that new value is written
				// back.
				if (AppComponent.getInstance().getPreferences().isAutomationEnabled()) {
					automationCheck.setChecked(false);
					AppComponent.getInstance().getPreferences().setAutomationEnabled(false);
					return;
				}
				automationCheck.setChecked(true);
				AppComponent.getInstance().getPreferences().setAutomationEnabled(true);
				return;
			case R.id.id01e1:
				// Reads the raw "automation_epg" boolean, which counts as true when it has never
				// been stored.
				if (AppComponent.getInstance().getPreferences().prefs.getBoolean("automation_epg", true)) {
					epgCheck.setChecked(false);
					AppComponent.getInstance().getPreferences().setEpgEnabled(false);
					return;
				}
				epgCheck.setChecked(true);
				AppComponent.getInstance().getPreferences().setEpgEnabled(true);
				return;
			// Select-all only enables; it never turns either option off.
			case R.id.id0355:
				AppComponent.getInstance().getPreferences().setAutomationEnabled(true);
				AppComponent.getInstance().getPreferences().setEpgEnabled(true);
				automationCheck.setChecked(true);
				epgCheck.setChecked(true);
				return;
			default:
				return;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout0078, container, false);
		epgRow = view.findViewById(R.id.id01e1);
		automationRow = view.findViewById(R.id.id01e0);
		automationCheck = view.findViewById(R.id.id0089);
		epgCheck = view.findViewById(R.id.id008a);
		selectAllText = view.findViewById(R.id.id0355);
		selectAllText.setOnClickListener(this);
		epgRow.setOnClickListener(this);
		automationRow.setOnClickListener(this);
		// The listeners are attached before the initial setChecked calls, so a checkbox whose
		// stored state differs from its layout default notifies its listener during setup.
		automationCheck.setOnCheckedChangeListener(new AutomationListener(this));
		epgCheck.setOnCheckedChangeListener(new EpgListener(this));
		if (AppComponent.getInstance().getPreferences().isAutomationEnabled()) {
			automationCheck.setChecked(true);
		} else {
			automationCheck.setChecked(false);
		}
		if (AppComponent.getInstance().getPreferences().isEpgEnabled()) {
			epgCheck.setChecked(true);
		} else {
			epgCheck.setChecked(false);
		}
		return view;
	}
}
