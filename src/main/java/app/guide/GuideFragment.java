package app.guide;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.customers2.rebrands.R;
import com.evrevan.player.rebrands.connect.LivePlayerActivity;
import com.evrevan.player.rebrands.special_views.LiveVerticalGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Live screen 7, opened over the live detail screen: the programme guide of one channel, a strip
 * of the days its programmes fall on and the list of the chosen day's programmes. The channel is
 * the one chosen in the detail screen's list, else the playing one. A programme's click tunes to
 * its channel and closes the guide.
 */
public class GuideFragment extends Fragment {
    public LivePlayerActivity activity;
    public ChannelEntry channel;
    public TextView channelName;
    public TextView emptyText;
    public RecyclerView dayList;
    public LiveVerticalGridView programList;
    public List<Long> days = new ArrayList<>();
    public List<Program> dayPrograms = new ArrayList<>();

    public GuideFragment() {
    }

    /**
     * Shows the programmes of the day that starts at day (local midnight) on the given screen.
     */
    public static void showDay(GuideFragment screen, long day) {
        screen.showDay(day);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast only succeeds when the host is a LivePlayerActivity; chosenChannel and the
        // click handler read its fields.
        activity = (LivePlayerActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide, container, false);
        channelName = view.findViewById(R.id.guide_channel);
        dayList = view.findViewById(R.id.guide_days);
        programList = view.findViewById(R.id.guide_programs);
        emptyText = view.findViewById(R.id.guide_empty);
        channel = chosenChannel();
        if (channel != null) {
            channelName.setText(channel.channel.name);
            if (channel.programs != null) {
                // Each programme adds the local day its start falls on, once. A programme running
                // past midnight counts only for the day it starts.
                for (Program program : channel.programs) {
                    long day = dayOf(program.startTime);
                    if (!days.contains(day)) {
                        days.add(day);
                    }
                }
            }
        }
        // Days are collected in programme order; sorting puts the strip in calendar order whatever
        // order the programmes came in.
        Collections.sort(days);
        // With no channel or no programmes, only the empty text shows. showDay is never reached
        // then, so it can rely on channel and its programmes being set.
        if (days.isEmpty()) {
            dayList.setVisibility(View.GONE);
            programList.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            return view;
        }
        emptyText.setVisibility(View.GONE);
        dayList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        dayList.setAdapter(new DateAdapter(activity, days, new DateClickHandler(this, days)));
        // Today is matched by local midnight, the same key the strip uses. When no programme
        // starts today, the earliest day is shown and the strip is not scrolled.
        long today = dayOf(System.currentTimeMillis());
        int todayIndex = days.indexOf(today);
        if (todayIndex != -1) {
            dayList.scrollToPosition(todayIndex);
        }
        showDay(todayIndex != -1 ? today : days.get(0));
        programList.requestFocus();
        return view;
    }

    /**
     * The channel whose guide is shown: the row selected in the live detail screen this screen
     * opens over, else the playing channel.
     */
    public final ChannelEntry chosenChannel() {
        // The detail screen's row is used only when its adapter and grid exist and the selected
        // position is inside its items; otherwise the playing channel is used.
        if (activity.previousFragment instanceof LiveTvDetailFragment) {
            LiveTvDetailFragment detail = (LiveTvDetailFragment) activity.previousFragment;
            if (detail.channelAdapter != null && detail.channelGrid != null) {
                int position = detail.channelGrid.getSelectedPosition();
                if (position >= 0 && position < detail.channelAdapter.items.size()) {
                    return detail.channelAdapter.items.get(position);
                }
            }
        }
        return activity.selectedChannel;
    }

    /**
     * Local midnight of the day holding the given time.
     */
    public static long dayOf(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Rebuilds the list with the programmes whose start falls on day, in stored order. It needs
     * channel and its programmes set, which onCreateView only allows with at least one day.
     */
    public final void showDay(long day) {
        dayPrograms = new ArrayList<>();
        int onAir = -1;
        long now = System.currentTimeMillis();
        for (Program program : channel.programs) {
            if (dayOf(program.startTime) == day) {
                // The end is exclusive, so a programme ending exactly now is not on air. If
                // entries overlap, the last one on air wins.
                if (program.startTime <= now && now < program.endTime) {
                    onAir = dayPrograms.size();
                }
                dayPrograms.add(program);
            }
        }
        // A new adapter is set on each day change, so the list only moves off its first row when a
        // programme is on air.
        programList.setAdapter(new ProgramListAdapter(activity, dayPrograms, new ProgramClickHandler(this)));
        // Today's list opens on the programme on air.
        if (onAir != -1) {
            programList.setSelectedPosition(onAir);
        }
    }

    /**
     * UP on the first programme moves to the day strip; other keys and rows are left to the list.
     */
    public boolean handleUpKey(int keyCode) {
        // UP leaves the list only at position 0 or with nothing selected (-1). The return value
        // says whether the strip took focus.
        if (keyCode != KeyEvent.KEYCODE_DPAD_UP || programList == null || !programList.hasFocus()
                || programList.getSelectedPosition() > 0) {
            return false;
        }
        return dayList.requestFocus();
    }

    /**
     * A click on a programme of the list: tunes to the guide's channel and closes the guide.
     */
    public static class ProgramClickHandler implements ProgramListAdapter.OnProgramClickListener {
        public final GuideFragment screen;

        public ProgramClickHandler(GuideFragment screen) {
            this.screen = screen;
        }

        /**
         * The position is not used: any row tunes the guide's channel, not the clicked programme.
         */
        public void onProgramClick(RecyclerView.ViewHolder holder, int position) {
            LivePlayerActivity activity = screen.activity;
            activity.playChannel(screen.channel, screen.channel.channel.groupName);
            activity.hideCurrentFragment();
        }
    }
}
