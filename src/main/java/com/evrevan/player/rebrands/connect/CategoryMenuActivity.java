/*
 * Lists the settings categories in a one-column VerticalGridView, pairing each label with an icon
 * drawable, and swaps the matching fragment into the container through showCategory. The static
 * showCategory works only through the public fields titleText, owner, fragmentHost and
 * currentFragment, so onCreate must set them before it runs. selectedPosition gates the D-pad-up
 * jump to the back button. Back always relaunches LivePlayerActivity with the stored connection
 * info.
 */
package com.evrevan.player.rebrands.connect;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.VerticalGridView;

import com.evrevan.customers2.rebrands.R;

import java.util.HashMap;
import java.util.LinkedHashMap;

import app.guide.AboutFragment;
import app.guide.AppConstants;
import app.guide.BaseActivity;
import app.guide.IconSelector;
import app.guide.ChildSelectedListener;
import app.guide.ConnectionInfo;
import androidx.fragment.app.FragmentTransaction;
import app.guide.IconMapAdapter;
import app.guide.OptionListFragment;
import app.guide.OptionsFragment;
import app.guide.ParentalControlFragment;
import app.guide.PlayerPickerFragment;
import app.guide.ActiveServer;
import app.guide.SettingsFragment;
import app.guide.SettingsFragment3;
import androidx.fragment.app.FragmentManager;
import app.guide.TimeShiftFragment;
import app.guide.VodDetailFragment2;

public class CategoryMenuActivity extends BaseActivity implements View.OnClickListener {

	public CategoryMenuActivity owner;
	public VerticalGridView menuGrid;
	public ConnectionInfo connectionInfo;
	public TextView titleText;
	public ImageView backButton;
	/**
	 * Map from label to drawable that is handed to the adapter. Being a LinkedHashMap, it iterates
	 * in the order of the put calls below.
	 */
	public HashMap<String, Integer> iconResByLabel;
	public Fragment currentFragment;
	public FragmentManager fragmentHost;
	public int selectedPosition;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout002a);

		owner = CategoryMenuActivity.this;
		backButton = (ImageView) findViewById(R.id.id014c);
		menuGrid = (VerticalGridView) findViewById(R.id.id0275);
		titleText = (TextView) findViewById(R.id.id02b2);

		backButton.setOnClickListener(CategoryMenuActivity.this);
		fragmentHost = getSupportFragmentManager();
		
		// This key goes through the native s method, while onBackPressed writes the same info
		// under the literal "connectionInfoModel".
		connectionInfo = getIntent().getParcelableExtra(s(AppConstants.keyTwo));
		
		iconResByLabel = new LinkedHashMap<>();
		iconResByLabel.put(owner.getString(R.string.str0176), R.drawable.draw00ff);
		iconResByLabel.put(owner.getString(R.string.str017d), R.drawable.draw00fb);
		iconResByLabel.put(owner.getString(R.string.str017e), R.drawable.draw00fc);
		iconResByLabel.put(owner.getString(R.string.str0179), R.drawable.draw00fd);
		iconResByLabel.put(owner.getString(R.string.str0039), R.drawable.draw00fd);
		iconResByLabel.put(owner.getString(R.string.str0180), R.drawable.draw00fd);
		iconResByLabel.put(owner.getString(R.string.str017c), R.drawable.draw00fa);
		// The str017f entry is added only when either ActiveServer flag is set, so the map holds
		// 11 entries with it and 10 without. Three labels share draw00fd. If two labels had equal
		// text, the later put would overwrite the entry and keep the first position.
		if (ActiveServer.settingsEnabled || ActiveServer.altSettingsEnabled)
			iconResByLabel.put(owner.getString(R.string.str017f), R.drawable.draw00fe);
		iconResByLabel.put(owner.getString(R.string.str017b), R.drawable.draw00f9);
		iconResByLabel.put(owner.getString(R.string.str0177), R.drawable.draw00f7);
		iconResByLabel.put(owner.getString(R.string.str0175), R.drawable.draw00f6);

		IconMapAdapter adapter = new IconMapAdapter(owner, iconResByLabel, new IconSelector(this));
		if ("NeutroFlavour".equalsIgnoreCase(AppConstants.flavorName)) {
			menuGrid.setNumColumns(1);
		} else {
			menuGrid.setNumColumns(1);
		}
		menuGrid.setAdapter(adapter);
		// Selection starts at index 0, which is also the default value of selectedPosition that
		// onKeyDown checks.
		menuGrid.setSelectedPosition(0);
		
		menuGrid.setOnChildViewHolderSelectedListener(new ChildSelectedListener(this));
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener. It goes through onBackPressed, so
		// the button and the back key both relaunch LivePlayerActivity.
		if (v.getId() == R.id.id014c) {
			onBackPressed();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			// DPAD_UP from the view with id id011d moves focus to the back button, but only while
			// selectedPosition is 0.
			if (owner.getCurrentFocus() != null && owner.getCurrentFocus().getId() == R.id.id011d && selectedPosition == 0) {
				backButton.requestFocus();
				return true;
			}
		}
		// Other keys, and up presses from another view or from a non-zero position, get the
		// default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shared by the menu listeners; requestTag must be non-null, and each call replaces the
	 * fragment shown in the container.
	 */
	public static void showCategory(CategoryMenuActivity activity, String requestTag) {
		// The title is set before matching, so even a tag with no fragment changes the header.
		activity.titleText.setText(requestTag);
		
		if (requestTag.equals(activity.owner.getString(R.string.str0176))){
			activity.currentFragment =  VodDetailFragment2.newInstance("");
		} else if (requestTag.equals(activity.owner.getString(R.string.str017e))) {
			activity.currentFragment = ParentalControlFragment.newInstance("");
		} else if (requestTag.equals(activity.owner.getString(R.string.str0179))) {
			activity.currentFragment = OptionListFragment.newInstance(activity.owner.getString(R.string.str0179));
		} else if (requestTag.equals(activity.owner.getString(R.string.str0039))) {
			activity.currentFragment = OptionListFragment.newInstance(activity.owner.getString(R.string.str0039));
		} else if (requestTag.equals(activity.owner.getString(R.string.str0180))) {
			activity.currentFragment = OptionListFragment.newInstance(activity.owner.getString(R.string.str0180));
		} else if (requestTag.equals(activity.owner.getString(R.string.str017c))) {
			activity.currentFragment = PlayerPickerFragment.newInstance(activity.owner.getString(R.string.str017c), "");
		} else if (requestTag.equals(activity.owner.getString(R.string.str017f))) {
			activity.currentFragment = OptionsFragment.newInstance("");
		} else if (requestTag.equals(activity.owner.getString(R.string.str017b))) {
			activity.currentFragment = TimeShiftFragment.newInstance(activity.owner.getString(R.string.str017b));
		} else if (requestTag.equals(activity.owner.getString(R.string.str0177))) {
			activity.currentFragment = SettingsFragment3.newInstance(activity.owner.getString(R.string.str0177));
		} else if (requestTag.equals(activity.owner.getString(R.string.str017d))) {
			activity.currentFragment = SettingsFragment.newInstance(activity.owner.getString(R.string.str0177), "");
		} else if (requestTag.equals(activity.owner.getString(R.string.str0175))) {
			activity.currentFragment = AboutFragment.newInstance(activity.owner.getString(R.string.str0175));
		}
		
		// currentFragment keeps its previous value when no tag matches, so that earlier fragment
		// is shown again.
		if (activity.currentFragment != null) {
			FragmentTransaction transaction = activity.fragmentHost.beginTransaction();
			// replace removes whatever fragment the container holds, unlike the add in
			// CategoryActivity, so repeated selections never stack fragments. The tag is the class
			// name.
			transaction.replace(R.id.id010f, activity.currentFragment, activity.currentFragment.getClass().getName());
			transaction.commit();
		}
	}
	
	@Override
	public void onBackPressed() {
		// The default handling runs first. The launch and finish calls still follow it, sending
		// the user to LivePlayerActivity with connectionInfo under "connectionInfoModel".
		super.onBackPressed();
		Intent intent = new Intent(owner, LivePlayerActivity.class);
		intent.putExtra("connectionInfoModel", connectionInfo);
		startActivity(intent);
		finish();
	}

	// Resolves the intent extra key in native code.
	public native String s(String encodedValue);
	
}
