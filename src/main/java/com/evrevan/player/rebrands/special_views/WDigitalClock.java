package com.evrevan.player.rebrands.special_views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Date;

import app.guide.StreamResolver;

/**
 * A digital clock: the current time in the app's chosen time format, refreshed at each minute
 * while it is attached.
 */
public class WDigitalClock extends TextView {
    public final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            setText(StreamResolver.createTimeFormat(getContext()).format(new Date(now)));
            postDelayed(this, 60000L - now % 60000L);
        }
    };

    public WDigitalClock(Context context) {
        super(context);
    }

    public WDigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WDigitalClock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(ticker);
        ticker.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }
}
