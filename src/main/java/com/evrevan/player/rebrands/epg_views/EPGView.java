/*
 * Shows a TV program guide inside a frame. It is either a leanback grid of channel rows over a
 * sliding time window or, when grid mode is off at inflation, a separate mobile guide view.
 * setEntries supplies the channels; in grid mode it picks the starting row and builds an
 * EpgAdapter for the window that starts at baseTime. Left and right keys move that window by an
 * hour when the focused program reaches its edge, then rebuild the adapter. Program clicks and
 * focus changes update the shared selection fields and are reported through OnActionListener.
 */
package com.evrevan.player.rebrands.epg_views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.customers2.rebrands.R;
import com.evrevan.player.rebrands.connect.LivePlayerActivity;
import com.evrevan.player.rebrands.epg_views.epg_mobile.EPG;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.guide.Channel;
import app.guide.ChannelEntry;
import app.guide.EPGClickListener;
import app.guide.EPGKeyPadListener;
import app.guide.EpgAdapter;
import app.guide.EpgAdapter.EventViewHolder;
import app.guide.EpgData;
import app.guide.Program;
import app.guide.StreamResolver;

public class EPGView extends FrameLayout {
    public EpgAdapter adapter;

    public EPG mobileEpg;
    public TextView dateText;
    /**
     * One label per half hour of the window, filled by setBaseTime.
     */
    public TextView[] timeLabels = new TextView[5];
    public VerticalGridView gridView;

    public Context context;

    public List<ChannelEntry> entries;
    /**
     * Start of the visible window in epoch milliseconds; 0 means not yet set.
     */
    public long baseTime = 0;

    public int selectedIndex = 0;
    /**
     * pendingProgram and pendingIndex hold the last clicked program and row, so a repeated click
     * on them can be told apart from a first one.
     */
    public int pendingIndex = 0;
    public Program selectedProgram;
    public Program pendingProgram;
    /**
     * Must already be false when inflation finishes for the list layout to be inflated; later
     * reads assume the views for that mode exist.
     */
    public boolean isGridMode = true;

    public View selectedView;
    /**
     * Empty listeners handed to the mobile guide in setEntries, so its clicks and keys do nothing
     * in this view.
     */
    public EPGClickListener clickListener = new EPGClickListener() {
        @Override
        public void onChannelClicked(int position, Channel channel) {

        }

        @Override
        public void onClicked() {

        }
    };

    public EPGKeyPadListener keyPadListener = new EPGKeyPadListener() {
    };

    public EPGView(Context context) {
        super(context);
        this.context = context;
        setFocusable(true);
    }

    public EPGView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setFocusable(true);
    }

    public EPGView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setFocusable(true);
    }

    /**
     * Returns the position of the last entry whose channel id equals the given one, and 0 when
     * either input is null or nothing matches, so an unknown channel selects the first row.
     */
    public int indexOf(ChannelEntry entry) {
        int idx = -1;
        if (this.entries == null || entry == null) return 0;
        for (int i = 0; i < this.entries.size(); i++) {
            if (entry.channel.id.equals(this.entries.get(i).channel.id)) idx = i;
        }
        return idx == -1 ? 0 : idx;
    }

    private void setEPGAdapter(List<ChannelEntry> entries) {
        // A null or empty list only shows a toast; any earlier adapter stays on the grid.
        if (entries == null || entries.size() <= 0) {
            Toast.makeText(context, "No EPG data found.", Toast.LENGTH_LONG).show();
        } else {
            // The window runs from baseTime to baseTime plus 9,000,000 ms (2 h = 7,200,000 plus 30
            // min = 1,800,000). A fresh adapter is built on every call, seeded with the remembered
            // program and row.
            adapter = new EpgAdapter(context, entries, baseTime, baseTime + 2 * 60 * 60 * 1000 + 30 * 60 * 1000, selectedProgram, selectedIndex, new EpgAdapter.EpgListener() {
                @Override
                public void onProgramClicked(Channel entry, Program program, int slot) {
                    Toast.makeText(context, program.title, Toast.LENGTH_LONG).show();
                    // A second click on the pending program in the same row opens fragment 1 on
                    // the host, so the context must be a LivePlayerActivity. Any other click
                    // records the program and row and reports them. Neither path acts while no
                    // action listener is set.
                    if (pendingProgram != null && pendingProgram.id == program.id && slot == pendingIndex) {
                        if (EPGView.this.actionListener != null)
                            ((LivePlayerActivity) context).showFragment(1);
                    } else {
                        if (EPGView.this.actionListener != null) {
                            pendingProgram = program;
                            pendingIndex = slot;
                            EPGView.this.actionListener.onChannelSelected(slot, program);
                        }
                    }
                }

                @SuppressLint("LongLogTag")
                @Override
                public void onProgramSelected(Channel entry, Program program, int slot) {
                    // The first selection also records the pending program; every selection shows
                    // program details through the fragment.
                    if (selectedProgram == null) {
                        if (actionListener != null) {
                            pendingProgram = program;
                            pendingIndex = slot;
                        }
                    }
                    if (EPGView.this.actionListener != null)
                        EPGView.this.actionListener.onProgramFocused(slot, program);
                    // selectedProgram is what scrollTime tests against the window edges.
                    selectedProgram = program;
                }
            });
            gridView.setAdapter(adapter);
            // Selecting the stored row again keeps the same channel focused after the adapter is
            // replaced.
            gridView.setSelectedPosition(selectedIndex);
            gridView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                @SuppressLint("LongLogTag")
                @Override
                public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                    selectedIndex = position;
                    // Clearing the previous container first leaves only the current row's
                    // container marked selected; the cast expects every holder from this adapter
                    // to be an EventViewHolder.
                    if (selectedView != null) selectedView.setSelected(false);
                    selectedView = ((EventViewHolder) child).container;
                    selectedView.setSelected(true);
                }
            });
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (isGridMode) {
            View view = inflater.inflate(R.layout.epg_view_grid, this, false);
            dateText = view.findViewById(R.id.date_text);
            timeLabels[0] = view.findViewById(R.id.time_0);
            timeLabels[1] = view.findViewById(R.id.time_1);
            timeLabels[2] = view.findViewById(R.id.time_2);
            timeLabels[3] = view.findViewById(R.id.time_3);
            timeLabels[4] = view.findViewById(R.id.time_4);
            gridView = view.findViewById(R.id.grid_view);
            addView(view);
            // With baseTime still 0 this snaps it to the current hour and fills the labels, so it
            // must come after dateText and timeLabels are bound.
            setBaseTime(0);
        } else {
            View view = inflater.inflate(R.layout.epg_view_list, this, false);
            mobileEpg = view.findViewById(R.id.mobile_epg);
            addView(view);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (isGridMode) {
                    result = scrollTime(false, true);
                    // The adapter is rebuilt only when the window actually moved; otherwise false
                    // leaves the key unhandled.
                    if (result) setEPGAdapter(entries);
                    return result;
                }
                return super.onKeyDown(keyCode, event);
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (isGridMode) {
                    result = scrollTime(true, false);
                    if (result) setEPGAdapter(entries);
                    return result;
                }
                return super.onKeyDown(keyCode, event);
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Down first pulls focus into the grid; when the grid already has focus it breaks
                // out and returns false.
                if (!gridView.isFocused()) {
                    result = gridView.requestFocus();
                    return result;
                }
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * Both directions need a focused program, and left is checked first. Example: with a window of
     * 18:00 to 20:30, a focused program ending at 21:00 moves the window right to 19:00, and one
     * starting at 17:30 moves it left to 17:00.
     */
    public boolean scrollTime(boolean left, boolean right) {
        if (left && selectedProgram != null) {
            long pStart = selectedProgram.startTime;
            if (pStart <= baseTime) {
                setBaseTime(-1 * 60 * 60 * 1000);
                return true;
            }
        } else if (right && selectedProgram != null) {
            long pEnd = selectedProgram.endTime;
            if (pEnd >= baseTime + 2 * 60 * 60 * 1000 + 30 * 60 * 1000) {
                setBaseTime(1 * 60 * 60 * 1000);
                return true;
            }
        }

        return false;
    }

    private void setBaseTime(long offset) {
        // On the first call the offset is ignored and now is rounded down to a whole epoch hour:
        // 18:47:12 minus its remainder modulo 3,600,000 ms (47:12) gives 18:00.
        if (baseTime == 0) {
            long now = StreamResolver.getNowMillis();
            baseTime = now - (now % (1 * 60 * 60 * 1000));
        } else baseTime += offset;
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.US);
        SimpleDateFormat formatAP = null;
        // On a 12-hour device each label is hour and minutes plus a lowercase marker, such as
        // 06:30pm.
        if (!android.text.format.DateFormat.is24HourFormat(context)) {
            format = new SimpleDateFormat("hh:mm");
            formatAP = new SimpleDateFormat("a");
        }
        dateText.setText(dateFormatter.format(new Date(baseTime)));
        for (int i = 0; timeLabels.length > i; i++) {
            // Labels sit at 0, 30, 60, 90 and 120 minutes past baseTime; the window itself ends 30
            // minutes after the last label.
            Date timeDate = new Date(baseTime + (i * 30 * 60 * 1000));
            if (formatAP != null)
                timeLabels[i].setText(format.format(timeDate) + formatAP.format(timeDate).toLowerCase());
            else timeLabels[i].setText(format.format(timeDate));
        }
    }

    public void setOnActionListener(OnActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * While this is null, program clicks and first selections record no pending state and nothing
     * is reported.
     */
    public OnActionListener actionListener;

    /**
     * onChannelSelected receives the row index and program of a first click; onProgramFocused
     * receives those of every focus change.
     */
    public interface OnActionListener {
        void onChannelSelected(int channelIndex, Program program);

        void onProgramFocused(int channelIndex, Program program);
    }

    /**
     * In grid mode the row matching entry becomes the selected one before the adapter is built. In
     * list mode the whole list goes to the mobile guide together with the no-op click and keypad
     * listeners.
     */
    public void setEntries(List<ChannelEntry> entries, ChannelEntry entry) {
        this.entries = entries;
        if (isGridMode) {
            selectedIndex = indexOf(entry);
            setEPGAdapter(entries);
        } else {
            mobileEpg.setData(new EpgData(entries), false);
            mobileEpg.redraw(false);
            mobileEpg.setEPGClickListener(clickListener);
            mobileEpg.setEPGKeyPadListener(keyPadListener);
        }

    }
}
