/*
 * Stand-in for com.fof.android.vlcplayer.VLCPlayer, the player view of the maker's own VLC player
 * module (not served by any registry here). It decodes and draws no video: it is a plain
 * FrameLayout that keeps what it was told (the source URI and headers, whether it is playing,
 * paused, stopped or released, the kinds of track asked for) where a test can read it, and shows a
 * controller overlay holding the media name. Like the module, it plays only while the app's
 * UtilMethodsVLC.runIfNotTempered check holds: otherwise a source leaves it IDLE, not prepared.
 * Used by PlayerActivity and LivePlayerActivity.
 */
package com.fof.android.vlcplayer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fof.android.vlcplayer.utils.UtilMethodsVLC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VLCPlayer extends FrameLayout {

    public enum State { IDLE, PLAYING, PAUSED, STOPPED, RELEASED }

    /** True once a source has been set on an initialised, untampered player (prepared at once). */
    public boolean isPrepared;

    private boolean initialised;
    private boolean showBufferingText;
    private boolean liveContent;
    private Uri source;
    private Map<String, String> headers = new HashMap<>();
    private State state = State.IDLE;
    private final List<String> trackRequests = new ArrayList<>();
    private final LinearLayout controller;
    private final TextView mediaNameTextView;

    public VLCPlayer(Context context) {
        this(context, null);
    }

    public VLCPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        controller = new LinearLayout(context);
        controller.setOrientation(LinearLayout.VERTICAL);
        controller.setVisibility(View.GONE);
        mediaNameTextView = new TextView(context);
        controller.addView(mediaNameTextView);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // A click shows or hides the controller, until a caller sets its own click listener.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isControllerShown()) hideControl(); else showControl();
            }
        });
    }

    public void initPlayer() {
        initialised = true;
        state = State.IDLE;
    }

    public void setShowBufferingText(boolean show) {
        showBufferingText = show;
    }

    public void setLiveContent(boolean live) {
        liveContent = live;
    }

    /** Takes a new source and starts playing it, as the module does. */
    public void setSource(Uri uri, Map<String, String> requestHeaders) {
        source = uri;
        headers = requestHeaders == null ? new HashMap<String, String>() : new HashMap<>(requestHeaders);
        isPrepared = initialised && uri != null && UtilMethodsVLC.runIfNotTempered;
        state = isPrepared ? State.PLAYING : State.IDLE;
    }

    public void start() {
        if (isPrepared && state != State.RELEASED) state = State.PLAYING;
    }

    public void pause() {
        if (state == State.PLAYING) state = State.PAUSED;
    }

    public void stop() {
        if (state != State.RELEASED) state = State.STOPPED;
    }

    public void release() {
        state = State.RELEASED;
        isPrepared = false;
    }

    public boolean isPlaying() {
        return state == State.PLAYING;
    }

    public TextView getMediaNameTextView() {
        return mediaNameTextView;
    }

    public boolean isControllerShown() {
        return controller.getVisibility() == View.VISIBLE;
    }

    public void showControl() {
        controller.setVisibility(View.VISIBLE);
    }

    public void hideControl() {
        controller.setVisibility(View.GONE);
    }

    /** Asks for the tracks of one kind ("audio", "subtitle"); the module shows them, the stand-in keeps the request. */
    public void getTrackInfo(String type) {
        trackRequests.add(type);
    }

    public Uri getSource() {
        return source;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public State getState() {
        return state;
    }

    public boolean isInitialised() {
        return initialised;
    }

    public boolean isShowBufferingText() {
        return showBufferingText;
    }

    public boolean isLiveContent() {
        return liveContent;
    }

    public List<String> getTrackRequests() {
        return trackRequests;
    }
}
