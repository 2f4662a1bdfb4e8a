package com.evrevan.player.rebrands.connect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evrevan.customers2.rebrands.R;

import app.guide.AppDatabase;
import app.guide.BaseActivity;
import app.guide.ConnectionInfo;
import app.guide.StringUtils;

public class AddPortalActivity extends BaseActivity implements View.OnClickListener {
    public Context activity;
    public TextView text_connect;
    public EditText et_friendly_name;
    public EditText et_portal_url;
    public EditText et_epg_url;
    public EditText et_vod_url;
    public ImageView iv_back;
    public TextView tv_epg_mode;
    public TextView tv_epg_offset;
    public TextView tv_group_numbering;
    public LinearLayout linear_epg_mode;
    public LinearLayout linear_epg_offset;
    public LinearLayout linear_group_numbering;
    public ProgressBar progressBar;

    /**
     * Filled by onClick just before SaveConnectionTask runs and read by savePlaylist on the worker
     * thread; they hold null until the first valid submit.
     */
    public String friendlyName, portalUrl, epgUrl, vodUrl;
    public String epgMode, epgOffset, groupNumbering;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout0026);

        activity = this;
        // Binding must follow setContentView because it looks views up in the inflated layout, and
        // the listeners below would hit null fields if set before it.
        ButterKnife.bind(this);

        text_connect.setOnClickListener(this);
        linear_epg_mode.setOnClickListener(this);
        linear_epg_offset.setOnClickListener(this);
        linear_group_numbering.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }


    /**
     * Runs from doInBackground because the database insert must stay off the main thread. With
     * skipConnect false, ConnectionListActivity sets connectEnabled to true for this record when
     * it is picked.
     */
    public final void savePlaylist() {
        ConnectionInfo connectionInfo = new ConnectionInfo();
        connectionInfo.name = friendlyName;
        connectionInfo.domainUrl = portalUrl;
        connectionInfo.epgUrl = epgUrl;
        connectionInfo.vodUrl = vodUrl;
        connectionInfo.type = "playlist";
        connectionInfo.epgMode = epgMode;
        connectionInfo.epgOffset = epgOffset;
        connectionInfo.groupNumbering = groupNumbering;
        connectionInfo.skipConnect = false;

        AppDatabase.getInstance(activity).database.connectionDao().insert(connectionInfo);
    }


    public final void openConnectionList() {
        Intent intent = new Intent(activity, ConnectionListActivity.class);
        startActivity(intent);
        // Finishing here keeps Back from returning to the filled form after the save.
        finish();
    }


    @Override
    public void onBackPressed() {
        finish();
    }


    @SuppressLint("StaticFieldLeak")
    public class SaveConnectionTask extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Hiding the connect view blocks a second tap, which would start another task and
            // insert a duplicate record.
            text_connect.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.requestFocus();
        }

        @Override
        public Void doInBackground(Void... voids) {
            savePlaylist();
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            openConnectionList();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id0304:
                boolean isValid = true;

                // The else-if reports only the first empty field: with both empty, only the name
                // field shows an error.
                if (StringUtils.textLength(et_friendly_name) <= 0) {
                    isValid = false;
                    et_friendly_name.setError(activity.getString(R.string.str00dc));
                } else if (StringUtils.textLength(et_portal_url) <= 0) {
                    isValid = false;
                    et_portal_url.setError(activity.getString(R.string.str00e0));
                }

                if (isValid) {
                    String url = et_portal_url.getText().toString();
                    if (!(url.contains("http://") || url.contains("https://"))) {
                        url = StringUtils.prepend("http://", url);
                    }

                    String _epgUrl = et_epg_url.getText().toString();
                    if (_epgUrl.length() > 0 && !(_epgUrl.contains("http://") || _epgUrl.contains("https://"))) {
                        _epgUrl = StringUtils.prepend("http://", _epgUrl);
                    }

                    String _vodUrl = et_vod_url.getText().toString();
                    if (_vodUrl.length() > 0 && !(_vodUrl.contains("http://") || _vodUrl.contains("https://"))) {
                        _vodUrl = StringUtils.prepend("http://", _vodUrl);
                    }

                    friendlyName = et_friendly_name.getText().toString();
                    portalUrl = url;
                    epgUrl = _epgUrl;
                    vodUrl = _vodUrl;

                    // The option rows store whatever text their TextViews currently display.
                    epgMode = tv_epg_mode.getText().toString();
                    epgOffset = tv_epg_offset.getText().toString();
                    groupNumbering = tv_group_numbering.getText().toString();

                    new SaveConnectionTask().execute();
                }

                break;
            case R.id.id0168:
                finish();
                break;
        }
    }
}
