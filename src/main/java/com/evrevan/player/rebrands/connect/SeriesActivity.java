/*
 * Shows VideoOptionsFragment for a series, but only when both the series data and the connection
 * arrive as intent extras. The connection's extra key is the string returned by the native method
 * o for AppConstants.connectionExtraKey, so the starting code must use that same key.
 */
package com.evrevan.player.rebrands.connect;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evrevan.customers2.rebrands.R;

import app.guide.AppConstants;
import app.guide.BaseActivity;
import app.guide.ConnectionInfo;
import app.guide.ProgramRepository;
import app.guide.VideoOptionsFragment;

public class SeriesActivity extends BaseActivity {

    public Fragment fragment;
    public FragmentManager fragmentManager;
    public ProgramRepository seriesInfo;
    public ConnectionInfo connectionInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout0028);

        seriesInfo = getIntent().getParcelableExtra("seriesInfoModel");
        connectionInfo = getIntent().getParcelableExtra(o(AppConstants.connectionExtraKey));

        fragmentManager = getSupportFragmentManager();

        // If either extra is missing the layout appears with an empty container.
        if (seriesInfo != null && connectionInfo != null) {
            showVideoOptions();
        }
    }

    private void showVideoOptions() {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragment = new VideoOptionsFragment();

        Bundle bundle = new Bundle();
        bundle.putString("param1", "");
        bundle.putString("param2", "");
        fragment.setArguments(bundle);
        // The fragment gets empty param1 and param2 arguments and is tagged with its class name,
        // so findFragmentByTag can locate it later; commit applies the transaction asynchronously.
        fragmentTransaction.add(R.id.id010f, fragment, fragment.getClass().getName());
        fragmentTransaction.commit();
    }

    // Implemented in native code
    public native String o(String p0);
}
