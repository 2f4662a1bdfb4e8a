/*
 * Binds the back image, the connecting text and the progress bar of ConnectingActivity to its
 * fields by id, and clears them again on unbind. findRequiredViewAsType throws if a view is
 * missing or of another type.
 */
package com.evrevan.player.rebrands.connect;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.evrevan.customers2.rebrands.R;

import butterknife.internal.Utils;

public class ConnectingActivity_ViewBinding implements Unbinder {
  private ConnectingActivity target;

  public ConnectingActivity_ViewBinding(ConnectingActivity target, View source) {
    this.target = target;
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.id0168, "field 'iv_back'", ImageView.class);
    target.text_connecting_to = Utils.findRequiredViewAsType(source, R.id.id0305, "field 'text_connecting_to'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.id0262, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ConnectingActivity target = this.target;
    // target is cleared on the first unbind, so a second call throws instead of clearing the
    // fields again.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    target.iv_back = null;
    target.text_connecting_to = null;
    target.progressBar = null;
  }
}
