package com.evrevan.player.rebrands.special_views;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Date;

import app.guide.StreamResolver;

/**
 * A digital clock: the current time in the app's chosen time format, refreshed at each minute
 * while it is attached.
 */
public class WDigitalClock extends WDate {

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
    public String format(Date date) {
        // The time format is fetched on every tick rather than held, so the text follows whatever
        // createTimeFormat returns at that minute.
        return StreamResolver.createTimeFormat(getContext()).format(date);
    }
}
