package com.evrevan.player.rebrands.connect;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.evrevan.customers2.rebrands.R;

import app.guide.ViewFinder;

public class ConnectingActivity_ViewBinding implements Unbinder {
  public ConnectingActivity_ViewBinding(ConnectingActivity target, View source) {
    target.iv_back = ViewFinder.findRequiredView(source, R.id.id0168, "field 'iv_back'", ImageView.class);
    target.text_connecting_to = ViewFinder.findRequiredView(source, R.id.id0305, "field 'text_connecting_to'", TextView.class);
    target.progressBar = ViewFinder.findRequiredView(source, R.id.id0262, "field 'progressBar'", ProgressBar.class);
  }
}
