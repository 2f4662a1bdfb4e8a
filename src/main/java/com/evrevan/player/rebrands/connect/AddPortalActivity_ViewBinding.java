/*
 * Connects each view field of AddPortalActivity to the view with the matching id under the given
 * root, and clears those fields again on unbind. Each lookup is required, so a layout lacking an
 * id or holding a view of another type fails at binding time with the quoted field name in the
 * message. The constructor runs when ButterKnife.bind is called in onCreate, after the layout is
 * set; unbind may be called only once.
 */
package com.evrevan.player.rebrands.connect;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.evrevan.customers2.rebrands.R;

import butterknife.internal.Utils;

public class AddPortalActivity_ViewBinding implements Unbinder {
    private AddPortalActivity target;

    public AddPortalActivity_ViewBinding(AddPortalActivity activity, View view) {
        this.target = activity;
        // id0168 and id0304 are also the ids that AddPortalActivity.onClick switches on, so
        // changing them here requires changing them there.
        activity.iv_back = Utils.findRequiredViewAsType(view, R.id.id0168, "field 'iv_back'", ImageView.class);
        activity.et_friendly_name = Utils.findRequiredViewAsType(view, R.id.id00f0, "field 'et_friendly_name'", EditText.class);
        activity.et_portal_url = Utils.findRequiredViewAsType(view, R.id.id00f3, "field 'et_portal_url'", EditText.class);
        activity.et_epg_url = Utils.findRequiredViewAsType(view, R.id.id00ef, "field 'et_epg_url'", EditText.class);
        activity.et_vod_url = Utils.findRequiredViewAsType(view, R.id.id00f8, "field 'et_vod_url'", EditText.class);
        activity.linear_epg_mode = Utils.findRequiredViewAsType(view, R.id.id019e, "field 'linear_epg_mode'", LinearLayout.class);
        activity.tv_epg_mode = Utils.findRequiredViewAsType(view, R.id.id0358, "field 'tv_epg_mode'", TextView.class);
        activity.linear_epg_offset = Utils.findRequiredViewAsType(view, R.id.id019f, "field 'linear_epg_offset'", LinearLayout.class);
        activity.tv_epg_offset = Utils.findRequiredViewAsType(view, R.id.id0359, "field 'tv_epg_offset'", TextView.class);
        activity.linear_group_numbering = Utils.findRequiredViewAsType(view, R.id.id01a1, "field 'linear_group_numbering'", LinearLayout.class);
        activity.tv_group_numbering = Utils.findRequiredViewAsType(view, R.id.id035c, "field 'tv_group_numbering'", TextView.class);
        activity.text_connect = Utils.findRequiredViewAsType(view, R.id.id0304, "field 'text_connect'", TextView.class);
        activity.progressBar = Utils.findRequiredViewAsType(view, R.id.id0262, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        // The target is read into a local and the field cleared before the views are nulled; a
        // second unbind finds null and throws.
        AddPortalActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.iv_back = null;
        target.et_friendly_name = null;
        target.et_portal_url = null;
        target.et_epg_url = null;
        target.et_vod_url = null;
        target.linear_epg_mode = null;
        target.tv_epg_mode = null;
        target.linear_epg_offset = null;
        target.tv_epg_offset = null;
        target.linear_group_numbering = null;
        target.tv_group_numbering = null;
        target.text_connect = null;
        target.progressBar = null;
    }
}
