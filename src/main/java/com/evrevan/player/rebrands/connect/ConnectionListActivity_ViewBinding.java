/*
 * Connects ConnectionListActivity's four view fields to the views with matching ids under the
 * given root, failing at binding time if any id is absent or of another type, and nulls them again
 * on unbind.
 */
package com.evrevan.player.rebrands.connect;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.evrevan.customers2.rebrands.R;

import butterknife.internal.Utils;

public class ConnectionListActivity_ViewBinding implements Unbinder {
    private ConnectionListActivity target;

    public ConnectionListActivity_ViewBinding(ConnectionListActivity connectionListActivity, View view) {
        this.target = connectionListActivity;
        connectionListActivity.ip_text = Utils.findRequiredViewAsType(view, R.id.id0165, "field 'ip_text'", TextView.class);
        connectionListActivity.mac_text = Utils.findRequiredViewAsType(view, R.id.id01fe, "field 'mac_text'", TextView.class);
        connectionListActivity.recycler_connections = Utils.findRequiredViewAsType(view, R.id.id026d, "field 'recycler_connections'", RecyclerView.class);
        // id0262 is the same progress bar id that AddPortalActivity's binding uses.
        connectionListActivity.progressBar = Utils.findRequiredViewAsType(view, R.id.id0262, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        // Clearing the target first makes unbind one-shot: a second call finds null and throws.
        ConnectionListActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.ip_text = null;
        target.mac_text = null;
        target.recycler_connections = null;
        target.progressBar = null;
    }
}
