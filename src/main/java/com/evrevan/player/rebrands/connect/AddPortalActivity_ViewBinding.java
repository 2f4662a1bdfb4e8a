package com.evrevan.player.rebrands.connect;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.evrevan.customers2.rebrands.R;

import app.guide.ViewFinder;

public class AddPortalActivity_ViewBinding implements Unbinder {
    public AddPortalActivity_ViewBinding(AddPortalActivity activity, View view) {
        activity.iv_back = ViewFinder.find(view, R.id.id0168, "field 'iv_back'", ImageView.class);
        activity.et_friendly_name = ViewFinder.find(view, R.id.id00f0, "field 'et_friendly_name'", EditText.class);
        activity.et_portal_url = ViewFinder.find(view, R.id.id00f3, "field 'et_portal_url'", EditText.class);
        activity.et_epg_url = ViewFinder.find(view, R.id.id00ef, "field 'et_epg_url'", EditText.class);
        activity.et_vod_url = ViewFinder.find(view, R.id.id00f8, "field 'et_vod_url'", EditText.class);
        activity.linear_epg_mode = ViewFinder.find(view, R.id.id019e, "field 'linear_epg_mode'", LinearLayout.class);
        activity.tv_epg_mode = ViewFinder.find(view, R.id.id0358, "field 'tv_epg_mode'", TextView.class);
        activity.linear_epg_offset = ViewFinder.find(view, R.id.id019f, "field 'linear_epg_offset'", LinearLayout.class);
        activity.tv_epg_offset = ViewFinder.find(view, R.id.id0359, "field 'tv_epg_offset'", TextView.class);
        activity.linear_group_numbering = ViewFinder.find(view, R.id.id01a1, "field 'linear_group_numbering'", LinearLayout.class);
        activity.tv_group_numbering = ViewFinder.find(view, R.id.id035c, "field 'tv_group_numbering'", TextView.class);
        activity.text_connect = ViewFinder.find(view, R.id.id0304, "field 'text_connect'", TextView.class);
        activity.progressBar = ViewFinder.find(view, R.id.id0262, "field 'progressBar'", ProgressBar.class);
    }
}
