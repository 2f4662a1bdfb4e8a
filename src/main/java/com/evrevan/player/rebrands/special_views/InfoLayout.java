/*
 * A frame that inflates a two-text layout into itself and fills the title and subtitle from the
 * static Settings.infoTitle and Settings.infoSubtitle.
 */
package com.evrevan.player.rebrands.special_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrevan.customers2.rebrands.R;

import app.guide.Settings;

public class InfoLayout extends FrameLayout {

    public TextView titleView = null;
    public TextView subtitleView = null;

    public InfoLayout(Context context) {
        super(context);

        initViews(context);
    }

    public InfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public InfoLayout(Context context, AttributeSet attrs,
                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    public void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout0085, this, true);

        titleView = findViewById(R.id.id0323);
        subtitleView = findViewById(R.id.id032b);

        // The values are read once, at construction; later changes to Settings appear only if
        // titleView or subtitleView are set again.
        titleView.setText(Settings.infoTitle);
        subtitleView.setText(Settings.infoSubtitle);
    }
}
