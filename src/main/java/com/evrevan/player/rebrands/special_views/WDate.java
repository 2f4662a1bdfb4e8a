/*
 * ticker writes the text through format and then posts itself on the view to run again at the next
 * whole minute, so a subclass only overrides format. Attaching starts the loop and detaching stops
 * it.
 */
package com.evrevan.player.rebrands.special_views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A label showing today's date, refreshed every minute while it is attached, so it turns over at
 * midnight.
 */
public class WDate extends TextView {
    /**
     * Day and month names follow the locale that is the default when the view is created.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy", Locale.getDefault());

    public final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            setText(format(new Date(now)));
            // Waits until the next whole minute: at 10:15:42.300, now % 60000 is 42300, so it
            // waits 17,700 ms.
            postDelayed(this, 60000L - now % 60000L);
        }
    };

    public WDate(Context context) {
        super(context);
    }

    public WDate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WDate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The text shown for this moment. */
    public String format(Date date) {
        return dateFormat.format(date);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing any pending run first keeps a re-attach from starting a second loop.
        removeCallbacks(ticker);
        ticker.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }
}
