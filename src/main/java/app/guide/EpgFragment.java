package app.guide;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evrevan.customers2.rebrands.R;
import com.evrevan.player.rebrands.AppComponent;
import com.evrevan.player.rebrands.connect.LivePlayerActivity;
import com.evrevan.player.rebrands.epg_views.EPGView;
import com.evrevan.player.rebrands.special_views.LiveVerticalGridView;

import java.text.SimpleDateFormat;
import java.util.List;

public class EpgFragment extends Fragment implements View.OnClickListener {

    public List<ChannelEntry> channels;
    public SimpleDateFormat timeFormat;
    public LivePlayerActivity activity;
    public ConnectionInfo connectionInfo;

    public EPGView epgView;
    public ImageView backButton;
    public TextView groupButton;
    public TextView timeText;
    public TextView titleText;
    public TextView descriptionText;

    public LinearLayout groupPanel;
    public TextView extraText;
    public LiveVerticalGridView groupGrid;
    public AsyncTask<Void, Void, Void> loadTask;

    public String groupName;

    public EpgFragment() {
    }

    public static void loadGroupOf(EpgFragment fragment, String groupName) {
        fragment.loadGroup(groupName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a LivePlayerActivity, or this cast throws.
        activity = ((LivePlayerActivity) getActivity());
        timeFormat = StreamResolver.createTimeFormat(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            connectionInfo = bundle.getParcelable("connectionInfoModel");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout006c, container, false);
        backButton = view.findViewById(R.id.id00df);
        groupButton = view.findViewById(R.id.id00e4);
        TextView titleText2 = view.findViewById(R.id.id00e9);
        RelativeLayout viewGroup = view.findViewById(R.id.id0289);
        timeText = view.findViewById(R.id.id00e2);
        titleText = view.findViewById(R.id.id00e1);
        descriptionText = view.findViewById(R.id.id01c6);
        groupPanel = view.findViewById(R.id.id01ec);
        extraText = view.findViewById(R.id.id032e);
        groupGrid = view.findViewById(R.id.id0272);
        epgView = view.findViewById(R.id.id00ea);
        backButton.setOnClickListener(this);
        groupButton.setOnClickListener(this);
        epgView.setOnActionListener(actionListener);
        // The views above must be bound before this call, since loadGroup writes into epgView.
        loadGroup(activity.selectedGroup);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id00df) {
            activity.showFragment(1);
        } else if (id == R.id.id00e4) {
            // The panel is shown but never hidden here; LEFT and RIGHT in handleKey hide it.
            if (groupPanel.getVisibility() == View.GONE) {
                groupPanel.setVisibility(View.VISIBLE);
            }
            List<Channel> groups = activity.groups;
            if (groups != null) {
                EpgChannelAdapter adapter = new EpgChannelAdapter(activity, groups, activity.selectedGroup, new EpgChannelClickListener(this));
                groupGrid.setLoop(true);
                groupGrid.setAdapter(adapter);
                int groupIndex = activity.findSelectedGroupIndex();
                // -1 means the selected group was not found, so the grid keeps its default
                // position.
                if (groupIndex != -1) {
                    groupGrid.setSelectedPosition(groupIndex);
                }
                groupGrid.setOnChildViewHolderSelectedListener(new EpgChannelSelectionListener(this, groups));
            }
        }
    }

    public static void showProgramOf(EpgFragment fragment, Program program) {
        fragment.showProgram(program);
    }

    public static ConnectionInfo getConnectionInfo(EpgFragment fragment) {
        return fragment.connectionInfo;
    }

    public boolean handleKey(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                // The first LEFT or RIGHT closes an open group panel and is consumed, so focus
                // does not move on that press.
                if (groupPanel.getVisibility() == View.VISIBLE) {
                    groupPanel.setVisibility(View.GONE);
                    return true;
                } else if (groupButton.isFocused()) {
                    return backButton.requestFocus();
                } else {
                    return epgView != null && epgView.onKeyDown(keyCode, event);
                }
            }
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                if (groupPanel.getVisibility() == View.VISIBLE) {
                    groupPanel.setVisibility(View.GONE);
                    return true;
                } else if (backButton.isFocused()) {
                    return groupButton.requestFocus();
                } else {
                    return epgView != null && epgView.onKeyDown(keyCode, event);
                }
            }
            // UP falls through to DOWN when the guide is not on its first row
            case KeyEvent.KEYCODE_DPAD_UP: {
                if (groupPanel.getVisibility() == View.VISIBLE) {
                    // While the group panel is open, vertical keys return false so the panel's
                    // list gets them.
                    return false;
                } else if (epgView != null && epgView.selectedIndex == 0) {
                    // The button is made focusable before the focus request, so UP from the first
                    // row can leave the guide.
                    backButton.setFocusable(true);
                    backButton.requestFocus();
                    return true;
                }
            }
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                if (groupPanel.getVisibility() == View.VISIBLE) {
                    return false;
                } else if (backButton != null && backButton.isFocused()
                        || groupButton != null && groupButton.isFocused()) {
                    return epgView != null && epgView.onKeyDown(keyCode, event);
                }
            }
        }
        return false;
    }

    /**
     * A null group name is ignored. Cached per-group channels are used if the activity has any;
     * otherwise the group is loaded in the background.
     */
    public final void loadGroup(String groupName) {
        if (groupName != null) {
            this.groupName = groupName;
            if (activity.channelsByGroup != null && activity.channelsByGroup.size() > 0) {
                List<ChannelEntry> entries = activity.channelsByGroup.get(groupName);
                channels = entries;
                epgView.setEntries(entries, activity.selectedChannel);
            } else {
                // Only a task still running is cancelled before a new one starts, so an older
                // result does not arrive after a newer one.
                if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                    loadTask.cancel(true);
                }
                // The new task writes into channels and epgView when it finishes.
                loadTask = new EpgLoadTask(EpgFragment.this, groupName).execute();
            }
        }
    }

    public EPGView.OnActionListener actionListener = new EPGView.OnActionListener() {
        @Override
        public void onChannelSelected(int channelIndex, Program program) {
            String channelCategory = activity.selectedGroup;
            if (groupName != null) {
                // Selecting from the Favourites group, in any letter case, turns on
                // favourites-only in the settings; any other group turns it off.
                if (groupName.equalsIgnoreCase("Favourites")) {
                    channelCategory = "Favourites";
                    AppComponent.getInstance().getPreferences().setFavouritesOnly(true);
                } else {
                    AppComponent.getInstance().getPreferences().setFavouritesOnly(false);
                }
            }
            // channelIndex is read against channels, the group's list the guide shows.
            activity.playChannel(channels.get(channelIndex), channelCategory);
        }

        @Override
        public void onProgramFocused(int channelIndex, Program program) {
            showProgram(program);
        }
    };

    public final void showProgram(Program program) {
        // A null program leaves the previous title, description and time on screen.
        if (program != null) {
            titleText.setText(program.title);
            descriptionText.setText(program.description);
            timeText.setText(String.format("%s - %s", timeFormat.format(program.startTime), timeFormat.format(program.endTime)));
        }
    }
}
