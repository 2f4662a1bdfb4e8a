/*
 * Drives the live TV panel, which pairs a channel grid for one group with a now/next/later
 * schedule pane. onCreate takes the host LivePlayerActivity and builds the time format, then
 * onCreateView binds the views and calls loadChannel for the activity's selected group.
 * loadChannel either fills the grid from the activity's channelsByGroup map or starts a
 * LoadChannelTask when that map is empty. Moving the grid selection calls showSchedule, and
 * clicking a row plays the channel. handleKey switches between the group list and the detail pane
 * on D-pad Left and Right. Static helpers expose showSchedule, loadingBar and connectionInfo to
 * other classes in the package.
 */
package app.guide;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.customers2.rebrands.R;
import com.evrevan.player.rebrands.AppComponent;
import com.evrevan.player.rebrands.connect.LivePlayerActivity;
import com.evrevan.player.rebrands.special_views.LiveVerticalGridView;
import com.evrevan.player.rebrands.special_views.WDate;
import com.evrevan.player.rebrands.special_views.WDigitalClock;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Live TV screen showing the channel list, current programs and program details.
 */
public class LiveTvDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * Host activity, cast from getActivity in onCreate. It supplies the groups, the cached
     * channels, the current selection and screen navigation to every pane here.
     */
    public LivePlayerActivity activity;
    public LiveVerticalGridView groupGrid;
    public LiveVerticalGridView channelGrid;
    public LinearLayout nowNextLayout;
    public LinearLayout listLayout;
    public FrameLayout placeholderLayout;
    public RelativeLayout detailLayout;
    public ProgressBar loadingBar;
    /**
     * Most recent channel-loading task. loadChannel cancels it if it is still running before
     * starting a new one, so two loads for different groups don't overlap.
     */
    public AsyncTask<Void, Void, Void> loadTask;
    /**
     * Read from the "connectionInfoModel" argument in onCreate, and null when the fragment was
     * created without arguments.
     */
    public ConnectionInfo connectionInfo;
    
    /**
     * Stays null until onCreate runs, so showSchedule must not format times before then.
     */
    public SimpleDateFormat timeFormat = null;
    public TextView titleText;
    public TextView headerText;
    public TextView channelName;
    public TextView noDataText;
    public TextView laterTitle;
    public TextView laterTimeText;
    public TextView nextTimeText;
    public TextView nextTitle;
    public TextView nowDescription;
    public TextView nowTitle;
    public TextView nowTimeText;
    public TextView headerDate;
    public ProgressBar progressBar;
    /**
     * Channel grid adapter, replaced on each setupChannelGrid call and handed to the activity's
     * long-press channel menu.
     */
    public ItemAdapter channelAdapter;

    @Override
    public void onClick(View v) {
        // No-op
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout006b, container, false);
        
        LinearLayout mainLayout = view.findViewById(R.id.id01e4);
        listLayout = (LinearLayout) view.findViewById(R.id.id01ec);
        placeholderLayout = (FrameLayout) view.findViewById(R.id.id0108);
        detailLayout = (RelativeLayout) view.findViewById(R.id.id0286);
        titleText = (TextView) view.findViewById(R.id.id02ff);
        headerText = (TextView) view.findViewById(R.id.id032e);
        groupGrid = (LiveVerticalGridView) view.findViewById(R.id.id0272);
        channelGrid = (LiveVerticalGridView) view.findViewById(R.id.id026c);
        loadingBar = (ProgressBar) view.findViewById(R.id.id0088);
        headerDate = (TextView) view.findViewById(R.id.id01bb);
        WDate detailDate = (WDate) view.findViewById(R.id.id01c7);
        WDigitalClock detailClock = (WDigitalClock) view.findViewById(R.id.id01c5);
        channelName = (TextView) view.findViewById(R.id.id01ba);
        nowNextLayout = (LinearLayout) view.findViewById(R.id.id01ea);
        nowTimeText = (TextView) view.findViewById(R.id.id01be);
        nowTitle = (TextView) view.findViewById(R.id.id01bd);
        nowDescription = (TextView) view.findViewById(R.id.id01bc);
        progressBar = (ProgressBar) view.findViewById(R.id.id01bf);
        nextTimeText = (TextView) view.findViewById(R.id.id01c1);
        nextTitle = (TextView) view.findViewById(R.id.id01c0);
        laterTimeText = (TextView) view.findViewById(R.id.id01c4);
        laterTitle = (TextView) view.findViewById(R.id.id01c3);
        noDataText = (TextView) view.findViewById(R.id.id01c2);

        // Depends on activity, which is assigned in onCreate, so onCreate must run before this view is created.
        loadChannel(activity.selectedGroup);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (LivePlayerActivity) getActivity();
        timeFormat = StreamResolver.createTimeFormat(activity);
        
        // Arguments are optional; without them only connectionInfo is left unset.
        if (getArguments() != null) {
            connectionInfo = getArguments().getParcelable("connectionInfoModel");
            getArguments().getString("param2");
        }
    }

    /**
     * Hides the group list and shows the placeholder and detail panes.
     */
    public final void showDetailView() {
        placeholderLayout.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);
        detailLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Static access to {@link #showSchedule(ChannelEntry)} for the given fragment.
     */
    public static void showScheduleOf(LiveTvDetailFragment fragment, ChannelEntry entry) {
        // Lets package classes such as the loading task refresh the schedule pane without holding
        // a direct reference to the method.
        fragment.showSchedule(entry);
    }

    public static ProgressBar getLoadingBar(LiveTvDetailFragment fragment) {
        return fragment.loadingBar;
    }

    public static ConnectionInfo getConnectionInfo(LiveTvDetailFragment fragment) {
        return fragment.connectionInfo;
    }

    /**
     * Displays program schedule for the given channel in the info pane.
     */
    public final void showSchedule(ChannelEntry entry) {
        // A null entry leaves the pane exactly as it was.
        if (entry != null) {
            Channel channel = entry.channel;
            channelName.setText(channel.name);

            List<Program> programs = entry.programs;
            // A missing or empty program list shows the no-data label and hides the now/next
            // block.
            if (programs == null || programs.size() <= 0) {
                noDataText.setVisibility(View.VISIBLE);
                nowNextLayout.setVisibility(View.GONE);
                return;
            }

            noDataText.setVisibility(View.GONE);
            nowNextLayout.setVisibility(View.VISIBLE);
            // The next and later slots are cleared first, so text from a previously shown channel
            // doesn't linger when fewer upcoming programs exist.
            nextTitle.setText("");
            nextTimeText.setText("");
            laterTitle.setText("");
            laterTimeText.setText("");
            
            // Counts the filled slots: 0 means none, 1 means now is set, 2 means next is set.
            // Slots follow list order, and programs whose end time has passed are skipped. For
            // example, at 10:30 with programs ending at 10:00, 11:00, 12:00 and 13:00, the first
            // is skipped, the 11:00 one becomes now, 12:00 becomes next and 13:00 becomes later.
            int labelIndex = 0;
            for (int i = 0; i < entry.programs.size(); i++) {
                Program program = entry.programs.get(i);
                if (program.endTime > StreamResolver.getNowMillis()) {
                    if (labelIndex == 0) {
                        labelIndex++;
                        nowTitle.setText(program.title);
                        nowDescription.setText(program.description);
                        nowTimeText.setText(String.format("%s - %s",
                                timeFormat.format(program.startTime),
                                timeFormat.format(program.endTime)));
                        
                        // Both values are milliseconds and are cast to int for the ProgressBar.
                        // For example, a 3,600,000 ms program that started 900,000 ms ago shows a
                        // bar filled to one quarter.
                        long totalDuration = program.endTime - program.startTime;
                        long elapsedDuration = StreamResolver.getNowMillis() - program.startTime;
                        progressBar.setMax((int) totalDuration);
                        progressBar.setProgress((int) elapsedDuration);
                    } else if (labelIndex == 1) {
                        labelIndex++;
                        nextTitle.setText(program.title);
                        nextTimeText.setText(String.format("%s - %s",
                                timeFormat.format(program.startTime),
                                timeFormat.format(program.endTime)));
                    } else if (labelIndex == 2) {
                        laterTitle.setText(program.title);
                        laterTimeText.setText(String.format("%s - %s",
                                timeFormat.format(program.startTime),
                                timeFormat.format(program.endTime)));
                        // Stops after the third upcoming program; with fewer than three, the later
                        // slots stay empty.
                        return;
                    }
                }
            }
            // With every program ended, the no-data label shows as for an empty schedule.
            if (labelIndex == 0) {
                noDataText.setVisibility(View.VISIBLE);
                nowNextLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads all channels belonging to the given group.
     */
    public final void loadChannel(String groupName) {
        // A null group name does nothing, so the title and grid keep their previous contents.
        if (groupName != null) {
            // The group name is substituted into the str00d1 format string for the pane title.
            titleText.setText(String.format(activity.getString(R.string.str00d1), groupName));
            
            // With no cached channel map, the channels for the group are fetched in the
            // background. Otherwise the group's list comes straight from the map, and a group
            // missing from the map yields null, which setupChannelGrid ignores.
            if (activity.channelsByGroup == null || activity.channelsByGroup.size() <= 0) {
                // A task that is still running is cancelled so an earlier group's result cannot
                // arrive after this one.
                if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                    loadTask.cancel(true);
                }
                loadTask = new LoadChannelTask(this, groupName).execute();
            } else {
                setupChannelGrid(activity.channelsByGroup.get(groupName), groupName);
            }
        }
    }

    /**
     * Initializes the main channel grid with adapter and scroll/selection listeners.
     */
    public final void setupChannelGrid(final List<ChannelEntry> channels, final String group) {
        // A one-element array lets the selection listener remember the previously highlighted
        // title view across calls and unmark it later.
        final View[] v = new View[1];
        if (channels != null) {
            // The adapter is seeded with the activity's selected channel. The click callbacks use
            // the channels list and group captured here, not later activity state.
            channelAdapter = new ItemAdapter(activity, channels, activity.selectedChannel, true, new ItemAdapter.ItemListener() {
                @Override
                public void onItemClick(RecyclerView.ViewHolder holder, Channel channel, int pos) {
                    ChannelEntry selected = activity.selectedChannel;
                    // Clicking the channel that is already the activity's selection opens screen 1
                    // instead of starting playback again.
                    if (selected != null && selected.channel.id.equals(channel.id)) {
                        activity.showFragment(1);
                    } else {
                        String category = channel.groupName;
                        // Browsing the Favourites group (matched ignoring case) sets the
                        // favourites-only preference and tags playback with "Favourites" instead
                        // of the channel's own group. Any other group clears the flag.
                        if (group.equalsIgnoreCase("Favourites")) {
                            AppComponent.getInstance().getPreferences().setFavouritesOnly(true);
                            category = "Favourites";
                        } else {
                            AppComponent.getInstance().getPreferences().setFavouritesOnly(false);
                        }
                        // pos indexes the same channels list the adapter was built from.
                        activity.playChannel(channels.get(pos), category);
                    }
                }

                @Override
                public void onItemLongClick(RecyclerView.ViewHolder holder, Channel channel, int pos) {
                    activity.showChannelMenu(holder.itemView, channel, pos, channelAdapter);
                }
            });
            
            channelGrid.setLoop(true);
            channelGrid.setAdapter(channelAdapter);
            
            // Restores the grid to the selected channel when it belongs to this group. A result of
            // -1 means it doesn't, and the grid keeps its default position.
            int selectedPos = activity.indexOfSelectedChannel(channels);
            if (selectedPos != -1) {
                channelGrid.setSelectedPosition(selectedPos);
            }
            
            channelGrid.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                @Override
                public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                    // Unmarks the previous row's title first, so only one title view is selected
                    // at a time.
                    if (v[0] != null) {
                        v[0].setSelected(false);
                    }
                    if (child != null) {
                        ItemAdapter.ItemViewHolder itemHolder = (ItemAdapter.ItemViewHolder) child;
                        v[0] = itemHolder.titleView;
                        v[0].setSelected(true);
                        // Each selection change refreshes the schedule pane for the channel at the
                        // new position.
                        showSchedule(channels.get(position));
                    }
                }
            });
        }
    }

    /**
     * Manual key dispatch for D-pad navigation (Left/Right).
     */
    public boolean handleKey(int keyCode) {
        // Returns true when the key was consumed, and false so the caller can handle it otherwise.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // When the guide fragment is on top, Left only closes it.
                if ((activity.currentFragment instanceof GuideFragment)) {
                    activity.hideCurrentFragment();
                    return true;
                }
                // From the detail pane, Left reveals the group list again. It rebuilds the group
                // adapter and restores the selected group position each time. If the list is
                // already showing, the key is not consumed.
                if (listLayout.getVisibility() == View.GONE) {
                    placeholderLayout.setVisibility(View.GONE);
                    listLayout.setVisibility(View.VISIBLE);
                    detailLayout.setVisibility(View.GONE);
                    
                    if (activity.groups != null) {
                        // Both the click listener and the scroll listener receive this fragment
                        // and the same groups list, so they can act on the panel for the chosen
                        // group.
                        EpgChannelAdapter adapter = new EpgChannelAdapter(activity, activity.groups, activity.selectedGroup, new ChannelSelectionListener(this, activity.groups));
                        groupGrid.setLoop(true);
                        groupGrid.setAdapter(adapter);
                        
                        int groupIdx = activity.findSelectedGroupIndex();
                        if (groupIdx != -1) {
                            groupGrid.setSelectedPosition(groupIdx);
                        }
                        groupGrid.setOnChildViewHolderSelectedListener(new ChannelScrollListener(this, activity.groups));
                    }
                    return true;
                }
                return false;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Right opens the detail pane from the list. From the detail pane it opens screen
                // 7 only when ActiveServer.guideScreenEnabled, but consumes the key either way.
                if (listLayout.getVisibility() == View.VISIBLE) {
                    showDetailView();
                    return true;
                }
                if ((activity.currentFragment instanceof LiveTvDetailFragment)) {
                    if (ActiveServer.guideScreenEnabled) {
                        activity.showFragment(7);
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }
}
