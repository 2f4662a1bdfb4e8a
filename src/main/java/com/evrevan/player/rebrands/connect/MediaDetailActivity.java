/*
 * Shows the detail screen for one movie or series. The vod and series models arrive as intent
 * parcelables and are forwarded in an argument Bundle to a new VodDetailFragment, which is added
 * to the container. The connection info is kept only so that back can pass it on to
 * VodBrowseActivity.
 */
package com.evrevan.player.rebrands.connect;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evrevan.customers2.rebrands.R;

import app.guide.BaseActivity;
import app.guide.ConnectionInfo;
import app.guide.SeriesModel;
import app.guide.VodDetailFragment;
import app.guide.VodModel;

public class MediaDetailActivity extends BaseActivity {

	public ConnectionInfo connectionInfo;
	public VodModel vodModel;
	public SeriesModel seriesModel;
	public Fragment detailFragment;
	public FragmentManager fragmentHost;
	public MediaDetailActivity owner;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout002f);
		owner = MediaDetailActivity.this;
		
		connectionInfo = getIntent().getParcelableExtra("connectionInfoModel");
		vodModel = getIntent().getParcelableExtra("vod_model");
		// Either model may be absent. getParcelableExtra then returns null, and that null goes
		// into the arguments as it is.
		seriesModel = getIntent().getParcelableExtra("series_model");
		
		fragmentHost = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentHost.beginTransaction();
		Fragment fragment = new VodDetailFragment();
		Bundle arguments = new Bundle();
		// The argument keys are camel-case, unlike the intent keys "vod_model" and "series_model".
		arguments.putParcelable("vodModel", vodModel);
		arguments.putParcelable("seriesModel", seriesModel);
		fragment.setArguments(arguments);
		detailFragment = fragment;
		transaction.add(R.id.id010f, detailFragment, detailFragment.getClass().getName());
		transaction.commit();
	}

	@Override
	public void onBackPressed() {
		// Back returns to VodBrowseActivity on the movie or series tab matching the model that was
		// passed; with neither, it only finishes.
		if (vodModel != null) {
			Intent intent = new Intent(owner, VodBrowseActivity.class);
			intent.putExtra("connectionInfoModel", connectionInfo);
			intent.putExtra("media_type", "movie");
			startActivity(intent);
		} else if (seriesModel != null) {
			Intent intent = new Intent(owner, VodBrowseActivity.class);
			intent.putExtra("connectionInfoModel", connectionInfo);
			intent.putExtra("media_type", "series");
			startActivity(intent);
		}
		finish();
	}
}
