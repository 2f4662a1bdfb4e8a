/*
 * Shows one settings screen picked by the "req_tag" intent extra. The tag becomes the title and is
 * compared with a fixed set of string resources, and the matching fragment is added to the
 * container. The connection info extra is kept in a field, and "isFromPlayerSelection" is handed
 * to the player picker as finishAfterSelect. Back is handled by the activity, which looks at the
 * fragment chosen in onCreate through currentFragment.
 */
package com.evrevan.player.rebrands.connect;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evrevan.customers2.rebrands.R;

import app.guide.AboutFragment;
import app.guide.BackButtonListener;
import app.guide.BaseActivity;
import app.guide.ConnectionInfo;
import androidx.fragment.app.FragmentTransaction;
import app.guide.OptionListFragment;
import app.guide.OptionsFragment;
import app.guide.ParentalControlFragment;
import app.guide.PlayerPickerFragment;
import app.guide.SettingsFragment;
import app.guide.SettingsFragment3;
import androidx.fragment.app.FragmentManager;
import app.guide.TimeShiftFragment;
import app.guide.VodDetailFragment2;

public class CategoryActivity extends BaseActivity{

	/**
	 * Points at this activity itself; it is the Context for every getString call and is handed to
	 * the back button listener.
	 */
	public CategoryActivity owner;
	public String requestTag;
	public ConnectionInfo connectionInfo;
	public TextView titleText;
	public ImageView backButton;
	/**
	 * After onCreate both hold the same fragment, and both stay null when the tag matches none of
	 * the strings.
	 */
	public Fragment currentFragment, pendingFragment;
	public FragmentManager fragmentHost;
	
	@Override
	public void onBackPressed() {
		boolean handled = false;
		
		if (currentFragment instanceof PlayerPickerFragment) {
			PlayerPickerFragment picker = (PlayerPickerFragment) currentFragment;
			// Only a picker that is choosing a new player and was not opened from player selection
			// goes back to its saved list. For example, with isFromPlayerSelection true,
			// finishAfterSelect is true, so back finishes the activity instead.
			if (picker.selectingNew && !picker.finishAfterSelect) {
				picker.loadSavedPlayers();
				handled = true;
			}
		}
		
		if (!handled) {
			finish();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout002b);

		owner = CategoryActivity.this;
		backButton = findViewById(R.id.id014c);
		titleText = findViewById(R.id.id02b2);

		backButton.setOnClickListener(new BackButtonListener(owner));
		
		fragmentHost = getSupportFragmentManager();
		
		requestTag = getIntent().getStringExtra("req_tag");
		
		connectionInfo = getIntent().getParcelableExtra("connectionInfoModel");
		
		boolean fromPlayerSelection = getIntent().getBooleanExtra("isFromPlayerSelection", false);
		
		// Without a tag, only the layout is shown: the title keeps its layout text and no fragment
		// is added.
		if (requestTag != null) {
			titleText.setText(requestTag);
			if (requestTag.equals(owner.getString(R.string.str0176))){
				pendingFragment =  VodDetailFragment2.newInstance("");
			} else if (requestTag.equals(owner.getString(R.string.str017e))) {
				pendingFragment = ParentalControlFragment.newInstance("");
			} else if (requestTag.equals(owner.getString(R.string.str0179))) {
				pendingFragment = OptionListFragment.newInstance(owner.getString(R.string.str0179));
			} else if (requestTag.equals(owner.getString(R.string.str0039))) {
				pendingFragment = OptionListFragment.newInstance(owner.getString(R.string.str0039));
			} else if (requestTag.equals(owner.getString(R.string.str0180))) {
				pendingFragment = OptionListFragment.newInstance(owner.getString(R.string.str0180));
			} else if (requestTag.equals(owner.getString(R.string.str017c))) {
				pendingFragment = PlayerPickerFragment.newInstance(owner.getString(R.string.str017c), "");
				((PlayerPickerFragment) pendingFragment).finishAfterSelect = fromPlayerSelection;
			} else if (requestTag.equals(owner.getString(R.string.str017f))) {
				pendingFragment = OptionsFragment.newInstance("");
			} else if (requestTag.equals(owner.getString(R.string.str017b))) {
				pendingFragment = TimeShiftFragment.newInstance(owner.getString(R.string.str017b));
			} else if (requestTag.equals(owner.getString(R.string.str0177))) {
				pendingFragment = SettingsFragment3.newInstance(owner.getString(R.string.str0177));
			} else if (requestTag.equals(owner.getString(R.string.str017d))) {
				pendingFragment = SettingsFragment.newInstance(owner.getString(R.string.str0177), "");
			} else if (requestTag.equals(owner.getString(R.string.str0175))) {
				pendingFragment = AboutFragment.newInstance(owner.getString(R.string.str0175));
			}
			
			currentFragment = pendingFragment;
			// An unmatched tag still sets the title but adds no fragment. The fragment is tagged
			// with its class name.
			if (pendingFragment != null) {
				FragmentTransaction transaction = fragmentHost.beginTransaction();
				transaction.add(R.id.id010f, pendingFragment, pendingFragment.getClass().getName());
				transaction.commit();
			}
		}
	}
}
