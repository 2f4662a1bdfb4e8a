/*
 * Runs the on-screen controls of a live TV player. These are a menu panel of function icons, an
 * overlay with category and channel grids, a panel for typing a channel number, and an info panel
 * with the current channel's details and programmes. Remote keys arrive through handleKeyCode and
 * clicks through onClick. Both switch view visibility and then either act here or ask the host
 * LivePlayerActivity to show another fragment, play a channel or open track dialogs. The host's
 * selectedGroup, selectedChannel, groups and channelsByGroup are shared state that is read and
 * written here. Database reads run in AsyncTasks that update views in onPostExecute, and
 * onCreateView must run first because it binds every view field.
 */
package app.guide;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.leanback.widget.OnChildSelectedListener;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evrevan.customers2.rebrands.R;
import com.evrevan.player.rebrands.AppComponent;
import com.evrevan.player.rebrands.connect.LivePlayerActivity;
import com.evrevan.player.rebrands.connect.LiveTvActivity;
import com.evrevan.player.rebrands.special_views.FuncIcon;
import com.evrevan.player.rebrands.special_views.LiveVerticalGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class LiveTvFragment extends Fragment implements View.OnClickListener {
    /**
     * Requested with request code 1 when the recording icon is clicked. The user's answer comes
     * back through onRequestPermissionsResult.
     */
    private static final String[] permission_storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public ImageView posterImage, hideButton, backButton;
    public TextView channelNumberText, groupTitleText, noProgramText;
    public TextView channelNameText, firstProgramTitle, firstProgramTime;
    public TextView secondProgramTitle, secondProgramTime, emptyListText;
    public RelativeLayout numberPanel, menuPanel;
    public LinearLayout infoPanel;
    public TextView numberInputText, errorText;
    /**
     * Holds the digits typed so far in the number panel, and handleKeyCode appends one per digit
     * key. An empty string means no entry is in progress, which is also the condition for starting
     * a new one.
     */
    public String numberBuffer = "";
    public FuncIcon channelIcon, epgIcon, historyIcon, settingsIcon;
    public FrameLayout overlayFrame;
    public FuncIcon multiScreenIcon, mainMenuIcon, searchIcon, lockIcon, audioIcon;
    public FuncIcon favouriteIcon, subtitlesIcon, recordingIcon, previewIcon;
    public ProgressBar loadingBar, progressBar;
    public LiveVerticalGridView categoryGrid, channelGrid;
    public ItemAdapter channelAdapter;
    /**
     * Set in onCreate by casting getActivity(), so this fragment has to be attached to a
     * LivePlayerActivity or the cast throws ClassCastException.
     */
    public LivePlayerActivity host;
    /**
     * autoHideView is the same object as menuPanel, assigned in onCreateView, so autoHideRunnable
     * hides the menu panel.
     */
    public View autoHideView, toggleButton, errorView;
    /**
     * Shared by loadChannels and zapToAdjacentChannel. Each of them cancels whichever task is
     * still running before starting its own, so only the latest group load or zap lookup delivers
     * a result.
     */
    public AsyncTask<Void, Void, Void> loadingTask;
    /**
     * Created during field initialisation on the thread that builds the fragment. It only carries
     * the auto-hide timer; the number-entry and retry timers use fresh Handlers.
     */
    public Handler handler = new Handler();
    public ConnectionInfo connectionInfo;
    /**
     * Posted 5 seconds after a channel is found by number, and removed and re-posted on every such
     * find so the delay restarts. The null check covers a run before onCreateView has assigned the
     * view.
     */
    public Runnable autoHideRunnable = new Runnable() {
        @Override
        public void run() {
            if (autoHideView != null) {
                autoHideView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Static forwarder to the instance method of the same name, for callers that hold the fragment
     * as an argument.
     */
    public static void showGroupAt(LiveTvFragment fragment, List list, int position) {
        fragment.showGroupAt(list, position);
    }

    /**
     * Static forwarder to the instance setParentalControl. It writes the lock without the password
     * check that confirmParentalAction adds.
     */
    public static void setParentalControl(LiveTvFragment fragment, String action, Channel channel) {
        fragment.setParentalControl(action, channel);
    }

    /**
     * Returns the number-entry panel of the given fragment, which is null before its onCreateView
     * has run.
     */
    public static RelativeLayout getChannelNumberPanel(LiveTvFragment fragment) {
        return fragment.numberPanel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.host = (LivePlayerActivity) getActivity();
        if (getArguments() != null) {
            // Reads the connection under the key "connectionInfoModel". If it is absent,
            // connectionInfo stays null, and loadChannels and zapToAdjacentChannel then read no
            // channels from the database.
            connectionInfo = getArguments().getParcelable("connectionInfoModel");
            getArguments().getString("param2");
        }
    }

    /**
     * Returns true only when it actually hid the panel, so key and click handlers can tell whether
     * anything changed.
     */
    public final boolean hideMenuPanel() {
        if (menuPanel.getVisibility() == View.VISIBLE) {
            menuPanel.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Closes the innermost open layer. The category grid goes first, with focus returned to the
     * channel grid, then the overlay together with the info panel. With nothing open at all, the
     * host is asked for fragment 7.
     */
    public final boolean handleBack() {
        if (categoryGrid.getVisibility() == View.VISIBLE) {
            categoryGrid.setVisibility(View.GONE);
            channelGrid.requestFocus();
            return true;
        }
        if (overlayFrame.getVisibility() == View.VISIBLE) {
            overlayFrame.setVisibility(View.GONE);
            infoPanel.setVisibility(View.GONE);
            return true;
        }
        if (overlayFrame.getVisibility() == View.GONE && menuPanel.getVisibility() == View.GONE) {
            menuPanel.setVisibility(View.GONE);
            host.showFragment(7);
            return true;
        }
        // Reached when the menu panel is showing, or when the overlay is neither visible nor gone.
        // Only when the host's focused view is lyt_time_in is the menu closed and fragment 7
        // requested. Otherwise false lets the caller handle the key.
        if (overlayFrame.getVisibility() != View.GONE || Objects.requireNonNull(host.getCurrentFocus()).getId() != R.id.lyt_time_in) {
            return false;
        }
        menuPanel.setVisibility(View.GONE);
        host.showFragment(7);
        return true;
    }

    public final boolean showMenuPanel() {
        // Opens the menu only when both the overlay and the menu are hidden, so the menu never
        // opens on top of the channel list.
        if (overlayFrame.getVisibility() == View.GONE && menuPanel.getVisibility() == View.GONE) {
            menuPanel.setVisibility(View.VISIBLE);
            // The panel has just been made visible, so focus moves to the main menu icon only when
            // none of the panel's children already holds focus.
            if (menuPanel.getVisibility() != View.VISIBLE || menuPanel.getFocusedChild() != null) {
                return true;
            }
            mainMenuIcon.requestFocus();
            return true;
        }
        return false;
    }

    /**
     * Each call advances one step. Nothing open reloads the current group and shows the overlay
     * with the channel grid focused. An open menu with focus on lyt_time_in is closed first and
     * then does the same. An open overlay without the category grid adds the category grid on top.
     * Any other state returns false.
     */
    public final boolean showChannelList() {
        if (overlayFrame.getVisibility() == View.GONE && menuPanel.getVisibility() == View.GONE) {
            showGroup(host.selectedGroup);
            infoPanel.setVisibility(View.VISIBLE);
            overlayFrame.setVisibility(View.VISIBLE);
            channelGrid.requestFocus();
            return true;
        }
        if (overlayFrame.getVisibility() == View.GONE && host.getCurrentFocus() != null && host.getCurrentFocus().getId() == R.id.lyt_time_in) {
            menuPanel.setVisibility(View.GONE);
            showGroup(host.selectedGroup);
            infoPanel.setVisibility(View.VISIBLE);
            overlayFrame.setVisibility(View.VISIBLE);
            channelGrid.requestFocus();
            return true;
        }
        if (overlayFrame.getVisibility() != View.VISIBLE || host.getCurrentFocus() == null || categoryGrid.getVisibility() != View.GONE) {
            return false;
        }
        List<Channel> groups = host.groups;
        if (groups != null) {
            // Group clicks and group selection both work on host.groups, and host.selectedGroup
            // lets the adapter mark the current group.
            EpgChannelAdapter groupAdapter = new EpgChannelAdapter(host, groups, host.selectedGroup, new GroupClickListener(this, groups));
            categoryGrid.setLoop(false);
            categoryGrid.setAdapter(groupAdapter);
            // A result of -1 means the current group is not in the list, and the grid keeps its
            // default selection.
            int index = host.findSelectedGroupIndex();
            if (index != -1) {
                categoryGrid.setSelectedPosition(index);
            }
            // Group selection and click listeners both get the same group list that built the
            // adapter.
            categoryGrid.setOnChildViewHolderSelectedListener(new GroupSelectedListener(this, groups));
        }
        // The grid is shown and focused even when host.groups is null, in which case it keeps
        // whatever adapter it had before.
        categoryGrid.setVisibility(View.VISIBLE);
        categoryGrid.requestFocus();
        return true;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Dispatches by the clicked view's id. Most entries close the menu panel first and then
        // either ask the host for a fragment by number or run an action on the selected channel.
        switch (v.getId()) {
            case R.id.lyt_multiscreen:
                intent = new Intent(host, LiveTvActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                startActivity(intent);
                break;

            case R.id.lyt_channel:
                hideMenuPanel();
                // The list style preference defaults to "Normal". Only the exact string "Classic"
                // sends the user to fragment 2; any other value opens this fragment's own overlay
                // list.
                if (AppComponent.getInstance().getPreferences().prefs.getString("key_list_type", "Normal").equals("Classic")) {
                    host.showFragment(2);
                } else {
                    showChannelList();
                }
                break;

            case R.id.lyt_preview:
                hideMenuPanel();
                host.showFragment(2);
                break;

            case R.id.lyt_epg:
                hideMenuPanel();
                host.showFragment(3);
                break;

            case R.id.lyt_history:
                hideMenuPanel();
                host.showFragment(4);
                break;

            case R.id.lyt_search:
                hideMenuPanel();
                host.showFragment(5);
                break;

            case R.id.lyt_subtitles:
                hideMenuPanel();
                host.showSubtitleTracks();
                break;

            case R.id.lyt_audio:
                hideMenuPanel();
                host.showAudioTracks();
                break;

            case R.id.lyt_main_menu:
                hideMenuPanel();
                host.showFragment(6);
                break;

            case R.id.lyt_favourite:
                // Whether to add or remove follows the channel's current favourite flag; with no
                // channel selected yet nothing happens.
                if (host.selectedChannel == null) {
                    break;
                }
                Channel favouriteChannel = host.selectedChannel.channel;
                if (favouriteChannel.favourite) {
                    new FavouriteTask(this, "remove", favouriteChannel).execute();
                } else {
                    new FavouriteTask(this, "add", favouriteChannel).execute();
                }
                break;

            // Locking and unlocking go through confirmParentalAction, so both directions need the
            // parental password. Whether to lock or unlock follows the channel's current locked
            // flag.
            case R.id.lyt_lock_channel:
                if (host.selectedChannel == null) {
                    break;
                }
                Channel channel = host.selectedChannel.channel;
                if (channel.locked) {
                    confirmParentalAction("remove_parental_control", channel);
                } else {
                    confirmParentalAction("add_parental_control", channel);
                }
                break;

            // The menu is hidden before showChannelList runs, so with the overlay gone the first
            // branch applies and the channel list opens.
            case R.id.lyt_back:
                menuPanel.setVisibility(View.GONE);
                showChannelList();
                break;

            case R.id.txt_hide:
                hideMenuPanel();
                break;

            case R.id.lyt_recording:
                hideMenuPanel();
                // Request code 1 is passed to the permission request. The recording dialog opens
                // later from onRequestPermissionsResult, and only if permission is granted.
                ActivityCompat.requestPermissions(host, permission_storage, 1);
                break;

            case R.id.lyt_functions_panel_info:
                // The info toggle works both ways: it closes the overlay through handleBack when
                // the overlay is open, and otherwise opens the menu panel.
                if (overlayFrame.getVisibility() == View.VISIBLE) {
                    handleBack();
                } else {
                    showMenuPanel();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout and binds every view field, labels the function icons and routes
        // their clicks to onClick. Then it loads the host's current group and applies the Settings
        // flags to icon visibility.
        View view = inflater.inflate(R.layout.frm_live_tv, container, false);
        RelativeLayout rooView = view.findViewById(R.id.lyt_tv);
        toggleButton = view.findViewById(R.id.lyt_functions_panel_info);
        loadingBar = view.findViewById(R.id.pgb_channel_loading);
        infoPanel = view.findViewById(R.id.lyt_info_panel);
        ImageView listButton = view.findViewById(R.id.btn_toggle_display);
        groupTitleText = view.findViewById(R.id.txt_group);
        categoryGrid = view.findViewById(R.id.grd_group_list);
        channelGrid = view.findViewById(R.id.grd_channel_list);
        overlayFrame = view.findViewById(R.id.lyt_overlay);
        emptyListText = view.findViewById(R.id.txt_empty_list);
        channelIcon = view.findViewById(R.id.lyt_channel);
        previewIcon = view.findViewById(R.id.lyt_preview);
        epgIcon = view.findViewById(R.id.lyt_epg);
        historyIcon = view.findViewById(R.id.lyt_history);
        settingsIcon = view.findViewById(R.id.lyt_settings);
        searchIcon = view.findViewById(R.id.lyt_search);
        lockIcon = view.findViewById(R.id.lyt_lock_channel);
        subtitlesIcon = view.findViewById(R.id.lyt_subtitles);
        audioIcon = view.findViewById(R.id.lyt_audio);
        favouriteIcon = view.findViewById(R.id.lyt_favourite);
        recordingIcon = view.findViewById(R.id.lyt_recording);
        mainMenuIcon = view.findViewById(R.id.lyt_main_menu);
        multiScreenIcon = view.findViewById(R.id.lyt_multiscreen);
        menuPanel = view.findViewById(R.id.lyt_functions_panel);
        // Making autoHideView the menu panel means autoHideRunnable, posted from
        // showChannelByNumber, hides this panel after its delay.
        autoHideView = menuPanel;
        LinearLayout menuDetailsPanel = view.findViewById(R.id.lyt_details_panel);
        posterImage = view.findViewById(R.id.img_program_logo);
        channelNumberText = view.findViewById(R.id.txt_channel_number);
        channelNameText = view.findViewById(R.id.txt_channel_name);
        progressBar = view.findViewById(R.id.pgb_funcs_channel);
        RelativeLayout timeInpanel = view.findViewById(R.id.lyt_time_in);
        backButton = view.findViewById(R.id.lyt_back);
        hideButton = view.findViewById(R.id.txt_hide);
        firstProgramTime = view.findViewById(R.id.txt_first_program_time);
        firstProgramTitle = view.findViewById(R.id.txt_first_program_name);
        secondProgramTime = view.findViewById(R.id.txt_second_program_time);
        secondProgramTitle = view.findViewById(R.id.txt_second_program_name);
        noProgramText = view.findViewById(R.id.txt_no_program);
        numberPanel = view.findViewById(R.id.lyt_channel_number);
        numberInputText = view.findViewById(R.id.txt_channel_number_input);
        errorView = view.findViewById(R.id.lyt_hint);
        errorText = view.findViewById(R.id.txt_error);
        // Each icon gets a drawable from the host and a label. The third argument is null for
        // every icon here.
        mainMenuIcon.setContent(host.getDrawable(R.drawable.ic_menu), "Main Menu", null);
        multiScreenIcon.setContent(host.getDrawable(R.drawable.ic_multiscreen), "Multi Screen", null);
        channelIcon.setContent(host.getDrawable(R.drawable.ic_classic), "Channel", null);

        epgIcon.setContent(host.getDrawable(R.drawable.ic_epg), "EPG", null);
        historyIcon.setContent(host.getDrawable(R.drawable.ic_history), "History", null);
        settingsIcon.setContent(host.getDrawable(R.drawable.ic_settings), "Settings", null);
        searchIcon.setContent(host.getDrawable(R.drawable.ic_seacrh), "Search", null);
        lockIcon.setContent(host.getDrawable(R.drawable.ic_lock), "Lock", null);
        audioIcon.setContent(host.getDrawable(R.drawable.ic_audio), "Audio", null);
        previewIcon.setContent(host.getDrawable(R.drawable.ic_preview), "Preview", null);
        subtitlesIcon.setContent(host.getDrawable(R.drawable.ic_subtitles), "Subtitles", null);
        favouriteIcon.setContent(host.getDrawable(R.drawable.ic_star_empty), "Favourite", null);
        recordingIcon.setContent(host.getDrawable(R.drawable.ic_recording), "Recording", null);
        channelIcon.setOnClickListener(this);
        previewIcon.setOnClickListener(this);
        epgIcon.setOnClickListener(this);
        historyIcon.setOnClickListener(this);
        settingsIcon.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        lockIcon.setOnClickListener(this);
        audioIcon.setOnClickListener(this);
        subtitlesIcon.setOnClickListener(this);
        favouriteIcon.setOnClickListener(this);
        recordingIcon.setOnClickListener(this);
        backButton.setOnClickListener(this);
        hideButton.setOnClickListener(this);
        mainMenuIcon.setOnClickListener(this);
        multiScreenIcon.setOnClickListener(this);
        groupTitleText.setOnClickListener(this);
        toggleButton.setOnClickListener(this);
        hideMenuPanel();
        // With host.selectedGroup null nothing is loaded and the channel grid stays as the layout
        // defines it.
        showGroup(host.selectedGroup);
        // A one-shot flag: when it is set, the user goes straight to fragment 2 and the flag is
        // cleared. A later onCreateView therefore stays on this screen.
        if (AppComponent.getInstance().getPreferences().prefs.getBoolean("to_show_classic_fragment", false)) {
            hideMenuPanel();
            host.showFragment(2);
            AppComponent.getInstance().getPreferences().setShowClassicFragment(false);
        }
        // Settings is always hidden here even though its click listener is set.
        settingsIcon.setVisibility(View.GONE);
        // Preview shows when either preview or EPG is enabled, but the EPG icon needs epgEnabled
        // itself. When both flags are off, both icons keep the visibility set in the layout.
        if (Settings.previewEnabled || Settings.epgEnabled) {
            previewIcon.setVisibility(View.VISIBLE);
            if (Settings.epgEnabled) {
                epgIcon.setVisibility(View.VISIBLE);
            }
        }
        if (Settings.multiScreenEnabled) {
            multiScreenIcon.setVisibility(View.VISIBLE);
        } else {
            multiScreenIcon.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Closes the menu and sets the formatted group title. It fills the channel grid from the
     * host's in-memory map when that map has entries, and otherwise loads from the database.
     */
    public final void showGroup(String groupName) {
        hideMenuPanel();
        if (groupName != null) {
            groupTitleText.setText(String.format(host.getString(R.string.group_title), groupName));
            if (host.channelsByGroup == null || host.channelsByGroup.size() <= 0) {
                loadChannels(groupName);
            } else {
                // If the map has no entry for groupName, get returns null and populateChannelList
                // shows the empty-list text.
                populateChannelList(host.channelsByGroup.get(groupName), groupName);
            }
        }
    }

    @SuppressLint({"StaticFieldLeak"})
    public final void loadChannels(final String groupName) {
        // Cancelling with true interrupts the running doInBackground, and AsyncTask then skips
        // onPostExecute for it. An older load therefore cannot overwrite the newer group's list.
        if (loadingTask != null && loadingTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadingTask.cancel(true);
        }
        loadingTask = new AsyncTask<Void, Void, Void>() {
            public List<ChannelEntry> channels;

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                // The loading bar is shown in every build flavour except one named SampleFlavour,
                // compared without case.
                if (!"SampleFlavour".equalsIgnoreCase(AppConstants.flavorName)) {
                    loadingBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public Void doInBackground(Void... voids) {
                if (connectionInfo != null) {
                    // channels stays null when there is no connection, and onPostExecute then
                    // shows the empty-list state.
                    channels = AppDatabase.getInstance(host).getChannelsForGroup(connectionInfo.id, groupName);
                }
                return null;
            }

            @Override
            public void onPostExecute(Void res) {
                super.onPostExecute(res);
                loadingBar.setVisibility(View.GONE);
                // Auto-play happens only the first time, when the host has no channel selected
                // yet. The startup channel is preferred over the list's first entry, and playback
                // uses host.selectedGroup, not groupName.
                if (channels != null && channels.size() > 0 && host.selectedChannel == null) {
                    if (host.startupChannel != null) {
                        host.selectedChannel = host.startupChannel;
                    } else {
                        host.selectedChannel = channels.get(0);
                    }
                    host.playChannel(host.selectedChannel, host.selectedGroup);
                }
                // This returns early when nothing is selected, which happens when the list came
                // back empty on first start.
                showChannelDetails(host.selectedChannel);
                populateChannelList(channels, groupName);
                // Focus goes to the channel grid only while the category grid is closed, so an
                // open category grid keeps focus.
                if (categoryGrid.getVisibility() == View.GONE) {
                    channelGrid.requestFocus();
                }
            }
        }.execute();
    }

    /**
     * Returns true when the key was consumed. Most branches are gated on which of the overlay,
     * menu and number panels are showing, so the same key can mean different things in different
     * states.
     */
    public boolean handleKeyCode(int keyCode) {
        int number;
        switch (keyCode) {
            case KeyEvent.KEYCODE_C:
                return showMenuPanel();
            case KeyEvent.KEYCODE_DPAD_CENTER:
                return showMenuPanel();
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // When the channel icon has focus, focus moves to the main menu icon first. The
                // key's result is then whatever showChannelList returns.
                if (channelIcon != null && channelIcon.isFocused()) {
                    mainMenuIcon.requestFocus();
                }
                return showChannelList();
            case KeyEvent.KEYCODE_DPAD_UP:
                // The key is consumed whenever nothing is open, even when EPG is disabled and no
                // fragment is shown.
                if (overlayFrame.getVisibility() == View.GONE && menuPanel.getVisibility() == View.GONE) {
                    if (Settings.epgEnabled) {
                        host.showFragment(2);
                    }
                    return true;
                }
                return false;
            case KeyEvent.KEYCODE_U:
            case KeyEvent.KEYCODE_CHANNEL_UP:
                // Zapping works only while the overlay list is hidden. Otherwise false leaves the
                // key to the list for normal navigation.
                if (overlayFrame.getVisibility() == View.GONE) {
                    zapToAdjacentChannel(host.selectedGroup, AppConstants.CHANNEL_UP_ACTION);
                    return true;
                }
                return false;
            case KeyEvent.KEYCODE_D:
            case KeyEvent.KEYCODE_CHANNEL_DOWN:
                if (overlayFrame.getVisibility() == View.GONE) {
                    zapToAdjacentChannel(host.selectedGroup, AppConstants.CHANNEL_DOWN_ACTION);
                    return true;
                }
                return false;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (overlayFrame.getVisibility() == View.GONE && menuPanel.getVisibility() == View.GONE) {
                    if (Settings.epgEnabled) {
                        host.showFragment(3);
                    }
                    return true;
                }
                return false;

            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return handleBack();

            case KeyEvent.KEYCODE_0:
            case KeyEvent.KEYCODE_1:
            case KeyEvent.KEYCODE_2:
            case KeyEvent.KEYCODE_3:
            case KeyEvent.KEYCODE_4:
            case KeyEvent.KEYCODE_5:
            case KeyEvent.KEYCODE_6:
            case KeyEvent.KEYCODE_7:
            case KeyEvent.KEYCODE_8:
            case KeyEvent.KEYCODE_9:
                // A new entry starts when the panel is hidden or the buffer is empty. It closes
                // the menu and overlay, clears any earlier error and schedules
                // NumberInputResetRunnable once, 3000 ms from this first digit. Later digits only
                // append and start no further timer.
                if (numberPanel.getVisibility() == View.GONE || TextUtils.isEmpty(numberBuffer)) {
                    menuPanel.setVisibility(View.GONE);
                    overlayFrame.setVisibility(View.GONE);
                    numberPanel.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                    errorText.setVisibility(View.GONE);
                    new Handler().postDelayed(new NumberInputResetRunnable(this), 3000);
                }
                switch (keyCode) {
                    case KeyEvent.KEYCODE_0:
                        number = 0;
                        break;
                    case KeyEvent.KEYCODE_1:
                        number = 1;
                        break;
                    case KeyEvent.KEYCODE_2:
                        number = 2;
                        break;
                    case KeyEvent.KEYCODE_3:
                        number = 3;
                        break;
                    case KeyEvent.KEYCODE_4:
                        number = 4;
                        break;
                    case KeyEvent.KEYCODE_5:
                        number = 5;
                        break;
                    case KeyEvent.KEYCODE_6:
                        number = 6;
                        break;
                    case KeyEvent.KEYCODE_7:
                        number = 7;
                        break;
                    case KeyEvent.KEYCODE_8:
                        number = 8;
                        break;
                    case KeyEvent.KEYCODE_9:
                        number = 9;
                        break;
                    default:
                        number = -1;
                        break;
                }
                // The digit is appended as text, so pressing 1 then 2 gives "12" in both the
                // buffer and the panel.
                if (number != -1) {
                    numberBuffer = numberBuffer + String.valueOf(number);
                    numberInputText.setText(numberBuffer);
                }
                return true;
            default:
                return false;
        }
    }

    @SuppressLint({"StaticFieldLeak"})
    public final void zapToAdjacentChannel(String groupName, String action) {
        if (loadingTask != null && loadingTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadingTask.cancel(true);
        }
        loadingTask = new AsyncTask<Void, Void, Void>() {
            public ArrayList<Long> numbers = new ArrayList<>();

            @Override
            public Void doInBackground(Void... voids) {
                if (connectionInfo != null) {
                    List<ChannelEntry> channels = AppDatabase.getInstance(host).getChannelsForGroup(connectionInfo.id, groupName);
                    if (channels != null) {
                        for (int index = 0; index < channels.size(); index++) {
                            Channel channel = channels.get(index).channel;
                            // Only channels of the current connection are counted. Duplicate
                            // numbers are kept, which the sort and binary search below tolerate.
                            if (channel.connectionId == connectionInfo.id) {
                                numbers.add(channel.num);
                            }
                        }
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void res) {
                super.onPostExecute(res);
                // The current channel's number is the starting point for the zap, so with no
                // channel selected yet nothing happens.
                if (host.selectedChannel == null) {
                    return;
                }
                long number = host.selectedChannel.channel.num;
                // Sorting is required because both branches use Collections.binarySearch and read
                // the first and last element as the smallest and largest.
                Collections.sort(numbers);
                if (action.equalsIgnoreCase(AppConstants.CHANNEL_UP_ACTION)) {
                    // Skip gaps in the numbering by jumping to the next listed channel, the first
                    // one above number, whether or not number itself is listed. With no numbers
                    // listed, number + 1 is requested directly.
                    if (!numbers.isEmpty() && !numbers.contains(1 + number) && 1 + number < numbers.get(numbers.size() - 1)) {
                        // number + 1 is not in the list, so binarySearch returns -(insertion
                        // point) - 1, and this expression recovers the insertion point. With [1,
                        // 2, 5, 9] and current 2, searching 3 returns -3, index is 2, and 5 is
                        // shown.
                        int index = -Collections.binarySearch(numbers, 1 + number) - 1;
                        showChannelByNumber(numbers.get(index));
                        return;
                    }
                    // Reached when number + 1 is listed or is not below the largest number. From
                    // current 9 in [1, 2, 5, 9] this requests 10, which showChannelByNumber may
                    // not find, and then it shows its error.
                    showChannelByNumber(1 + number);
                    return;
                }
                if (action.equals(AppConstants.CHANNEL_DOWN_ACTION)) {
                    // Down mirrors up: with numbers [1, 2, 5, 9] and current 5 (or 4, not listed),
                    // 4 (or 3) is not listed and is > 1, so the last listed channel below the
                    // current one, 2, is shown. Otherwise number - 1 is requested directly.
                    if (!numbers.isEmpty() && !numbers.contains(number - 1) && number - 1 > numbers.get(0)) {
                        // Subtracting 2 instead of 1 takes the element just before the insertion
                        // point. With [1, 2, 5, 9] and current 5, searching 4 returns -3, index is
                        // 3 - 2 = 1, and 2 is shown.
                        int index = -Collections.binarySearch(numbers, number - 1) - 2;
                        showChannelByNumber(numbers.get(index));
                        return;
                    }
                    showChannelByNumber(number - 1);
                }
            }
        }.execute();
    }

    /**
     * Fills the channel grid with a fresh adapter, or shows the empty-list text for a null or
     * empty list. Click and long-click handlers capture this list, so positions refer to it.
     */
    public final void populateChannelList(List<ChannelEntry> channels, final String groupName) {
        // A one-element array so the anonymous selection listener can replace the remembered title
        // view. It holds the title currently marked selected.
        final View[] selectedView = new View[1];
        if (channels != null && channels.size() > 0) {
            channelGrid.setVisibility(View.VISIBLE);
            emptyListText.setVisibility(View.GONE);
            // host.selectedChannel is passed so the adapter can tell which row is the current
            // channel.
            channelAdapter = new ItemAdapter(host, channels, host.selectedChannel, false, new ItemAdapter.ItemListener() {
                @Override
                public void onItemClick(RecyclerView.ViewHolder holder, Channel channel, int position) {
                    String playGroup = channel.groupName;
                    // The group is compared without case. Clicking from the Favourites group turns
                    // on favourites-only mode and plays under "Favourites", while any other group
                    // turns the mode off and plays under the channel's own group.
                    if (groupName.equalsIgnoreCase("Favourites")) {
                        AppComponent.getInstance().getPreferences().setFavouritesOnly(true);
                        playGroup = "Favourites";
                    } else {
                        AppComponent.getInstance().getPreferences().setFavouritesOnly(false);
                    }
                    // The entry is taken from the captured list by position rather than from the
                    // channel argument, because playChannel and showChannelDetails take the entry
                    // type.
                    host.playChannel(channels.get(position), playGroup);
                    showChannelDetails(channels.get(position));
                }

                @Override
                public void onItemLongClick(RecyclerView.ViewHolder holder, Channel channel, int position) {
                    // The adapter is handed over together with the row view and position, so the
                    // host's menu can act on this row.
                    host.showChannelMenu(holder.itemView, channel, position, channelAdapter);
                }
            });
            channelGrid.setLoop(false);
            channelGrid.setAdapter(channelAdapter);
            channelGrid.setOnChildSelectedListener(new OnChildSelectedListener() {
                @Override
                public void onChildSelected(ViewGroup parent, View view, int position, long id) {
                }
            });
            // A result of -1 means the selected channel is not in this list, and the grid keeps
            // its default position.
            int index = host.indexOfSelectedChannel(channels);
            if (index != -1) {
                channelGrid.setSelectedPosition(index);
            }
            channelGrid.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                @Override
                public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                    // Only one title is selected at a time: the previous one is cleared before the
                    // newly selected row's title is marked.
                    if (selectedView[0] != null) {
                        selectedView[0].setSelected(false);
                    }
                    selectedView[0] = ((ItemAdapter.ItemViewHolder) child).titleView;
                    selectedView[0].setSelected(true);
                }
            });
        } else {
            channelGrid.setVisibility(View.GONE);
            emptyListText.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public final void setParentalControl(String action, Channel channel) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                if (action.equalsIgnoreCase("add_parental_control")) {
                    AppDatabase.getInstance(host).setChannelLocked(channel.connectionId, channel.id, true);
                    channel.locked = true;
                } else {
                    AppDatabase.getInstance(host).setChannelLocked(channel.connectionId, channel.id, false);
                    channel.locked = false;
                }
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (action.equalsIgnoreCase("add_parental_control")) {
                    lockIcon.setContent(host.getDrawable(R.drawable.ic_locked), "Lock", null);
                } else {
                    lockIcon.setContent(host.getDrawable(R.drawable.ic_unlock), "Lock", null);
                }
            }
        }.execute();
    }

    public final void confirmParentalAction(final String action, final Channel channel) {
        // The dialog is offered only when a parental password is stored. Without one the user gets
        // a toast asking to set it, and the lock stays unchanged.
        if (AppComponent.getInstance().getPreferences().getParentalPassword() != null) {
            hideMenuPanel();
            DialogHelper.showPasswordDialog(host, new PasswordCallback() {
                @Override
                public void onPasswordEntered(Dialog dialog, String password) {
                    // The password is read again when the user submits, so a password changed
                    // while the dialog was open is the one compared.
                    String parentalPassword = AppComponent.getInstance().getPreferences().getParentalPassword();
                    if (parentalPassword != null && Objects.equals(parentalPassword, password)) {
                        setParentalControl(action, channel);
                    } else {
                        Toast.makeText(host, "Incorrect parental password.", Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            Toast.makeText(host, "Please set parental password from setting.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The position indexes into the given list. The raw group name is set first, then showGroup
     * replaces it with the formatted title when the name is not null.
     */
    public final void showGroupAt(List<Channel> channels, int position) {
        Channel channel = channels.get(position);
        groupTitleText.setText(channel.groupName);
        showGroup(channel.groupName);
    }

    /**
     * Fills the info panel for an entry: number, name, favourite and lock icons, logo, and up to
     * two programmes. Nothing happens for a null entry or before the host is set.
     */
    public final void showChannelDetails(ChannelEntry entry) {
        if (entry == null || host == null) {
            return;
        }
        Channel channel = entry.channel;
        channelNumberText.setText(String.valueOf(channel.num));
        channelNameText.setText(channel.name);
        if (entry.channel.favourite) {
            favouriteIcon.setContent(host.getDrawable(R.drawable.ic_star_filled), "Favourite", null);
        } else {
            favouriteIcon.setContent(host.getDrawable(R.drawable.ic_star_empty), "Favourite", null);
        }
        if (entry.channel.locked) {
            lockIcon.setContent(host.getDrawable(R.drawable.ic_locked), "Lock", null);
        } else {
            lockIcon.setContent(host.getDrawable(R.drawable.ic_unlock), "Lock", null);
        }
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.banner);
        options.error(R.drawable.banner);
        // The banner drawable serves both while the logo loads and when loading fails, so the
        // poster is never left without an image.
        Glide.with(host).load(channel.icon).apply(options).into(posterImage);
        if (entry.programs != null && entry.programs.size() > 0) {
            noProgramText.setVisibility(View.GONE);
            secondProgramTitle.setVisibility(View.VISIBLE);
            secondProgramTime.setVisibility(View.VISIBLE);
            firstProgramTime.setVisibility(View.VISIBLE);
            firstProgramTitle.setVisibility(View.VISIBLE);
            SimpleDateFormat format = StreamResolver.createTimeFormat(host);
            int programIndex = 0;
            // Programmes are read in list order. The first two whose end time is still ahead of
            // now fill the first and second slots, and the method returns as soon as the second
            // slot is filled.
            for (int index = 0; index < entry.programs.size(); index++) {
                Program record = entry.programs.get(index);
                if (record.endTime > StreamResolver.getNowMillis()) {
                    if (programIndex == 0) {
                        programIndex++;
                        firstProgramTitle.setText(record.title);
                        firstProgramTime.setText(String.format("%s - %s", format.format(record.startTime), format.format(record.endTime)));
                        // For a programme running 20:00 to 21:00 with now at 20:15, duration is
                        // 3,600,000 ms and elapsed is 900,000 ms, so the bar shows 25%. The int
                        // casts hold for durations up to about 24 days.
                        long duration = record.endTime - record.startTime;
                        long elapsed = StreamResolver.getNowMillis() - record.startTime;
                        progressBar.setMax((int) duration);
                        progressBar.setProgress((int) elapsed);
                    } else if (programIndex == 1) {
                        secondProgramTitle.setText(record.title);
                        secondProgramTime.setText(String.format("%s - %s", format.format(record.startTime), format.format(record.endTime)));
                        return;
                    }
                }
            }
            // Reached when fewer than two current programs exist: the second slot is emptied,
            // and with none at all the no-program text below is shown.
            secondProgramTitle.setText("");
            secondProgramTime.setText("");
            if (programIndex > 0) {
                return;
            }
        }
        // Reached when the entry has no programmes or none still running. The bar is reset and the
        // no-programme text replaces all four programme views.
        progressBar.setProgress(0);
        noProgramText.setVisibility(View.VISIBLE);
        secondProgramTitle.setVisibility(View.GONE);
        secondProgramTime.setVisibility(View.GONE);
        firstProgramTime.setVisibility(View.GONE);
        firstProgramTitle.setVisibility(View.GONE);
    }

    @SuppressLint("StaticFieldLeak")
    public final void showChannelByNumber(final long number) {
        new AsyncTask<Void, Void, Void>() {
            public ChannelEntry entry;

            @Override
            public Void doInBackground(Void... voids) {
                this.entry = AppDatabase.getInstance(host).getChannelByNumber(connectionInfo.id, number);
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (this.entry != null) {
                    // A found channel closes the number panel, shows its details and menu, and
                    // restarts the 5 second auto-hide timer.
                    getChannelNumberPanel(LiveTvFragment.this).setVisibility(View.GONE);
                    // The assignment inside the call makes the found entry the host's selected
                    // channel before its details are shown.
                    showChannelDetails(host.selectedChannel = this.entry);
                    menuPanel.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(autoHideRunnable);
                    handler.postDelayed(autoHideRunnable, 5000);
                    String groupName = entry.channel.groupName;
                    // Favourites-only mode is kept only when the found channel is itself a
                    // favourite. Otherwise the channel's own group becomes current and the mode is
                    // switched off.
                    if (AppComponent.getInstance().getPreferences().isFavouritesOnly() && this.entry.channel.favourite) {
                        host.selectedGroup = "Favourites";
                    } else {
                        host.selectedGroup = groupName;
                        AppComponent.getInstance().getPreferences().setFavouritesOnly(false);
                    }
                    // host.selectedChannel is already set here, so the load skips its own
                    // first-start auto-play. Playback starts on the next line instead.
                    loadChannels(host.selectedGroup);
                    host.playChannel(host.selectedChannel, host.selectedGroup);
                } else {
                    errorView.setVisibility(View.VISIBLE);
                    errorText.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new ChannelRetryRunnable(LiveTvFragment.this), 2000);
                }
            }
        }.execute();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper helper = new PermissionHelper(host);
        PermissionHelper.instance = helper;
        helper.request(requestCode, grantResults, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                // The output name is the channel name followed by ".mp4", and the stream address
                // is built from the connection, the channel's stream path and the "live" and "ts"
                // arguments.
                String outputPath = StringUtils.concat(new StringBuilder(), host.selectedChannel.channel.name, ".mp4");
                String streamUrl = StreamResolver.buildStreamUrl(connectionInfo, "live", host.selectedChannel.channel.streamPath, "ts");
                DialogHelper.showRecordDialog(host, outputPath, streamUrl);
            }
        });
    }
}
