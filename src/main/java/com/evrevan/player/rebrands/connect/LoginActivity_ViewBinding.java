/*
 * Connects `LoginActivity` to its layout. The constructor, reached through `ButterKnife.bind` in
 * `onCreate`, looks up twenty views by id and stores each in the activity's public field of the
 * same name; `unbind` sets those fields back to null. The ids bound here are the same ones
 * `LoginActivity.onClick` branches on, e.g. `id0304` for `text_connect` and `id0168` for
 * `iv_back`.
 */
package com.evrevan.player.rebrands.connect;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.evrevan.customers2.rebrands.R;

import butterknife.internal.Utils;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Cleared on the first `unbind`, which is how a second call is detected.
     */
    private LoginActivity target;

    public LoginActivity_ViewBinding(LoginActivity target, View source) {
        this.target = target;
        // `findRequiredViewAsType` throws `IllegalStateException` when the id is missing or the
        // view has a different type, naming the quoted field in the message. A layout without any
        // of these views therefore fails at bind time rather than later.
        target.iv_back = Utils.findRequiredViewAsType(source, R.id.id0168, "field 'iv_back'", ImageView.class);
        target.et_friendly_name = Utils.findRequiredViewAsType(source, R.id.id00f0, "field 'et_friendly_name'", EditText.class);
        target.et_portal_url = Utils.findRequiredViewAsType(source, R.id.id00f3, "field 'et_portal_url'", EditText.class);
        target.login_checkbox = Utils.findRequiredViewAsType(source, R.id.id01fb, "field 'login_checkbox'", CheckBox.class);
        target.linear_username = Utils.findRequiredViewAsType(source, R.id.id01aa, "field 'linear_username'", LinearLayout.class);
        target.et_username = Utils.findRequiredViewAsType(source, R.id.id00f7, "field 'et_username'", EditText.class);
        target.linear_password = Utils.findRequiredViewAsType(source, R.id.id01a4, "field 'linear_password'", LinearLayout.class);
        target.et_password = Utils.findRequiredViewAsType(source, R.id.id00f2, "field 'et_password'", EditText.class);
        target.linear_epg_mode = Utils.findRequiredViewAsType(source, R.id.id019e, "field 'linear_epg_mode'", LinearLayout.class);
        target.tv_epg_mode = Utils.findRequiredViewAsType(source, R.id.id0358, "field 'tv_epg_mode'", TextView.class);
        target.linear_epg_offset = Utils.findRequiredViewAsType(source, R.id.id019f, "field 'linear_epg_offset'", LinearLayout.class);
        target.tv_epg_offset = Utils.findRequiredViewAsType(source, R.id.id0359, "field 'tv_epg_offset'", TextView.class);
        target.linear_group_numbering = Utils.findRequiredViewAsType(source, R.id.id01a1, "field 'linear_group_numbering'", LinearLayout.class);
        target.tv_group_numbering = Utils.findRequiredViewAsType(source, R.id.id035c, "field 'tv_group_numbering'", TextView.class);
        target.text_connect = Utils.findRequiredViewAsType(source, R.id.id0304, "field 'text_connect'", TextView.class);
        target.text_clear_data = Utils.findRequiredViewAsType(source, R.id.id0303, "field 'text_clear_data'", TextView.class);
        target.text_exit_app = Utils.findRequiredViewAsType(source, R.id.id0312, "field 'text_exit_app'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.id0262, "field 'progressBar'", ProgressBar.class);
        target.text_version_name = Utils.findRequiredViewAsType(source, R.id.id0332, "field 'text_version_name'", TextView.class);
        target.text_version_code_back = Utils.findRequiredViewAsType(source, R.id.id0331, "field 'text_version_code_back'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // A second `unbind` throws instead of silently clearing an activity that has already been
        // released.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.iv_back = null;
        target.et_friendly_name = null;
        target.et_portal_url = null;
        target.login_checkbox = null;
        target.linear_username = null;
        target.et_username = null;
        target.linear_password = null;
        target.et_password = null;
        target.linear_epg_mode = null;
        target.tv_epg_mode = null;
        target.linear_epg_offset = null;
        target.tv_epg_offset = null;
        target.linear_group_numbering = null;
        target.tv_group_numbering = null;
        target.text_connect = null;
        target.text_clear_data = null;
        target.text_exit_app = null;
        target.progressBar = null;
        target.text_version_name = null;
        target.text_version_code_back = null;
    }
}
