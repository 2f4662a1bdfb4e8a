/*
 * Drives the live-TV overlay. It shows the channel grid for a group, a group list, a row of
 * control buttons, and an info panel with the current and next programmes. It also handles numeric
 * channel entry from remote keys. Most state lives on the hosting LivePlayerActivity
 * (selectedGroup, selectedChannel, channelsByGroup, groups), which this fragment both reads and
 * overwrites. onCreate must set playerActivity before onCreateView binds the views and loads the
 * selected group. Database reads and lock changes run on AsyncTasks, whose onPostExecute updates
 * the views on the main thread.
 */
package app.guide;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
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

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.OnChildSelectedListener;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evrevan.customers2.rebrands.R;
import com.evrevan.player.rebrands.AppComponent;
import com.evrevan.player.rebrands.connect.LivePlayerActivity;
import com.evrevan.player.rebrands.special_views.LiveVerticalGridView;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Acts as its own click listener; onClick dispatches on the view id of each button bound in
 * onCreateView.
 */
public class LiveChannelFragment extends Fragment implements View.OnClickListener {

    public LiveVerticalGridView optionGrid;
    public LiveVerticalGridView channelGrid;

    public TextView groupButton, lockButton, favouriteButton;

    /**
     * Made with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment; it is used only to post and cancel autoHideRunnable.
     */
    public Handler handler = new Handler();


    public View autoHideView;


    public RelativeLayout numberPanel;
    public RelativeLayout controlsLayout;
    public FrameLayout optionsPanel;
    public LinearLayout infoBar;

    public TextView emptyText;
    public TextView categoryText;
    public TextView numberInputText;


    public ImageView posterImage;
    public TextView channelNumberText;
    public TextView channelNameText;
    public ProgressBar progressBar;
    public TextView startTimeText;
    public TextView endTimeText;
    public TextView programTitleText;
    public TextView nextStartText;
    public TextView nextTitleText;
    public TextView next2StartText;
    public TextView next2TitleText;
    public LinearLayout detailsLayout;
    public RelativeLayout timesLayout;
    public View detailsDivider;

    /**
     * Digits typed so far, appended by handleDigitKey; while it is empty, the next digit is
     * treated as the start of a new entry.
     */
    public String typedChannelNumber = "";
    /**
     * Read from the arguments in onCreate; its id scopes the channel queries, and loadChannels
     * skips the query when it is null.
     */
    public ConnectionInfo connectionInfo;

    public ProgressBar loadingBar;
    public View errorView;
    public TextView errorText;

    /**
     * Hides whichever view autoHideView points to; loadChannelByNumber posts it 5000 ms after showing
     * the controls.
     */
    public Runnable autoHideRunnable = new Runnable() {
        @Override
        public void run() {
            if (autoHideView != null) {
                autoHideView.setVisibility(View.GONE);
            }
        }
    };


    public LivePlayerActivity playerActivity;


    public View toggleOptionsButton;


    public TextView epgButton;
    public TextView historyButton;
    public TextView searchButton;
    public TextView mainMenuButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host must be a LivePlayerActivity or this cast throws ClassCastException; it is set
        // here because onCreateView and every handler read it.
        playerActivity = (LivePlayerActivity) getActivity();
        if (getArguments() != null) {
            connectionInfo = getArguments().getParcelable("connectionInfoModel");
            String mParam2 = getArguments().getString("param2");
        }


    }

    /**
     * Returns whether anything was hidden, so a caller can report an event as consumed only when
     * the controls were actually showing.
     */
    public final boolean hideControls() {
        if (controlsLayout.getVisibility() == View.VISIBLE) {
            controlsLayout.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Closes one layer per call: the group list if it is open, otherwise the options panel
     * together with its info bar. With the group list open, closing both takes two calls.
     */
    public final boolean hideOptions() {
        if (this.optionGrid.getVisibility() == View.VISIBLE) {
            this.optionGrid.setVisibility(View.GONE);
            return true;
        }
        if (optionsPanel.getVisibility() == View.VISIBLE) {
            optionsPanel.setVisibility(View.GONE);
            infoBar.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Opens the controls only when neither the options panel nor the controls are showing, and
     * focuses the group button so remote navigation starts there.
     */
    public final boolean showOptions() {
        if (optionsPanel.getVisibility() == View.GONE && controlsLayout.getVisibility() == View.GONE) {
            controlsLayout.setVisibility(View.VISIBLE);
            groupButton.requestFocus();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Opening takes two steps. The first call loads the selected group and shows the panel. A call
     * with the panel open and the group list hidden builds and shows the group list. Returns false
     * while the controls are visible or when both are already open.
     */
    public final boolean showChannelList() {
        if (optionsPanel.getVisibility() == View.GONE && controlsLayout.getVisibility() == View.GONE) {
            loadCategory(playerActivity.selectedGroup);
            infoBar.setVisibility(View.VISIBLE);
            optionsPanel.setVisibility(View.VISIBLE);
            return true;
        } else if (optionsPanel.getVisibility() == View.VISIBLE && optionGrid.getVisibility() == View.GONE) {
            if (playerActivity.groups != null) {
                // The group adapter is rebuilt on each opening from playerActivity.groups, with
                // the selected group passed in and clicks routed through
                // ChannelGroupClickListener.
                EpgChannelAdapter optionAdapter = new EpgChannelAdapter(playerActivity, playerActivity.groups,
                        playerActivity.selectedGroup, new ChannelGroupClickListener(this, playerActivity.groups));
                optionGrid.setLoop(false);
                optionGrid.setAdapter(optionAdapter);

                // -1 means the selected group is not in the list, and the grid then keeps its
                // default position.
                int currentIndex = playerActivity.findSelectedGroupIndex();
                if (currentIndex != -1) {
                    optionGrid.setSelectedPosition(currentIndex);
                }
                optionGrid.setOnChildViewHolderSelectedListener(new GridSelectListener(this, playerActivity.groups));
            }
            // Shown even when groups is null; the grid then keeps whatever adapter it had before.
            optionGrid.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // The group, EPG, history, search and main-menu buttons hide the controls and ask the
        // activity for fragments 2, 3, 4, 5 and 6. The lock and favourite buttons toggle the
        // selected channel. The category text and toggle button open or close the lists.
        switch (view.getId()) {
            case R.id.id01af:
                hideControls();
                playerActivity.showFragment(2);
                break;
            case R.id.id01b0:
                hideControls();
                playerActivity.showFragment(3);
                break;
            case R.id.id01b2:
                hideControls();
                playerActivity.showFragment(4);
                break;
            case R.id.id01b7:
                hideControls();
                playerActivity.showFragment(5);
                break;
            case R.id.id01b4:
                // With no channel selected yet nothing happens.
                if (playerActivity.selectedChannel == null) {
                    break;
                }
                Channel channel = playerActivity.selectedChannel.channel;
                // The action string follows the current lock flag, so each press toggles it;
                // checkParentalLock asks for the password before anything changes.
                if (channel.locked) {
                    checkParentalLock("remove_parental_control", channel);

                } else {
                    checkParentalLock("add_parental_control", channel);
                }
                break;
            case R.id.id01b1:

                /*
                 add to favourites.*/
                if (playerActivity.selectedChannel == null) {
                    break;
                }
                Channel favouriteChannel = playerActivity.selectedChannel.channel;
                // FavouriteTask gets "remove" or "add" from the current flag, so each press
                // toggles the favourite state.
                if (favouriteChannel.favourite) {
                    new FavouriteTask(this, "remove", favouriteChannel).execute();
                } else {
                    new FavouriteTask(this, "add", favouriteChannel).execute();
                }
                break;
            case R.id.id01db:
                hideControls();
                playerActivity.showFragment(6);
                break;

            case R.id.id032d:
                // Closes the group list when it is showing; otherwise showChannelList opens the
                // panel or, if the panel is already open, the group list.
                if (optionGrid.getVisibility() == View.VISIBLE) {
                    hideOptions();
                } else {
                    showChannelList();
                }
                break;
            case R.id.id0374:
                // Closes one options layer when the panel is open; otherwise shows the control
                // buttons.
                if (optionsPanel.getVisibility() == View.VISIBLE) {
                    hideOptions();
                } else {
                    showOptions();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Keeps only the latest loadChannels task, so a still-running one can be cancelled when
     * another group starts loading.
     */
    public AsyncTask<Void, Void, Void> channelLoadTask;


    /**
     * Uses the activity's cached group map when it has entries, and queries the database
     * otherwise. A group missing from a non-empty map yields null, and showChannelGrid then shows
     * the empty text. A null group only hides the controls.
     */
    public final void loadCategory(String channelGroup) {
        hideControls();
        if (channelGroup != null) {
            categoryText.setText(String.format(playerActivity.
                    getString(R.string.str00d1), channelGroup));
            if (playerActivity.channelsByGroup != null && playerActivity.channelsByGroup.size() > 0) {
                List<ChannelEntry> channels = playerActivity.channelsByGroup.get(channelGroup);
                showChannelGrid(channels);

            } else {
                loadChannels(channelGroup);
            }
        }
    }


    /**
     * Loads the group of the channel at selectedIndex; an index outside the list throws
     * IndexOutOfBoundsException.
     */
    public void onItemSelected(List<Channel> groupChannels, int selectedIndex) {
        Channel channel = groupChannels.get(selectedIndex);
        categoryText.setText(channel.groupName);
        loadCategory(channel.groupName);
    }

    @SuppressLint("StaticFieldLeak")
    public final void loadChannels(String channelGroup) {

        // A cancelled AsyncTask does not run onPostExecute, so a slower query for an earlier group
        // cannot overwrite the grid for the newer one.
        if (channelLoadTask != null && channelLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
            channelLoadTask.cancel(true);
        }

        channelLoadTask = new AsyncTask<Void, Void, Void>() {
            // Written in doInBackground and read in onPostExecute; stays null when connectionInfo
            // is null.
            List<ChannelEntry> channelList;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected Void doInBackground(Void... params) {
                if (connectionInfo != null) {
                    // Runs off the main thread, filtered by both the connection id and the group
                    // name.
                    channelList = AppDatabase.getInstance(playerActivity).getChannelsForGroup(
                            connectionInfo.id, channelGroup);
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                loadingBar.setVisibility(View.GONE);
                if (channelList != null && channelList.size() > 0) {
                    // Only when nothing is selected does the group's first channel become selected
                    // and start playing; an existing selection is kept, even one from another
                    // group.
                    if (playerActivity.selectedChannel == null) {
                        playerActivity.selectedChannel = channelList.get(0);
                        playerActivity.playChannel(playerActivity.
                                selectedChannel, playerActivity.selectedGroup);
                    }

                }
                // showChannel ignores null, so with no selection the info panel keeps its old
                // content while the grid shows the empty text.
                showChannel(playerActivity.selectedChannel);
                showChannelGrid(channelList);
            }
        }.execute();
    }


    public final void checkParentalLock(final String action, final Channel channel) {
        // Lock changes need a stored parental password; without one, only a toast appears.
        if (AppComponent.getInstance().getPreferences().getParentalPassword() != null) {
            hideControls();
            DialogHelper.showPasswordDialog(playerActivity, new PasswordCallback() {
                @Override
                public void onPasswordEntered(Dialog dialog, String password) {

                    /*
                     set parental lock.*/
                    if (password != null && password.equals(
                            AppComponent.getInstance().getPreferences().getParentalPassword())) {
                        setParentalLock(action, channel);
                    } else {
                        Toast.makeText(playerActivity, "Incorrect parental password.", Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            Toast.makeText(playerActivity, "Please set parental password from setting.", Toast.LENGTH_LONG).show();
        }
    }

    @SuppressLint("StaticFieldLeak")
    public final void setParentalLock(final String action, final Channel channel) {
        new AsyncTask<Void, Void, Void>() {


            @Override
            protected Void doInBackground(Void... params) {
                if (action.equalsIgnoreCase("add_parental_control")) {
                    AppDatabase.getInstance(playerActivity).setChannelLocked(
                            channel.connectionId, channel.id, true);
                    channel.locked = true;
                } else {
                    AppDatabase.getInstance(playerActivity).setChannelLocked(
                            channel.connectionId, channel.id, false);
                    channel.locked = false;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (action.equalsIgnoreCase("add_parental_control")) {
                    lockButton.setText("Unlock");
                } else {
                    lockButton.setText("Lock");
                }
            }
        }.execute();
    }

    /**
     * Fills the info panel from a ChannelEntry: number, name, favourite and lock labels, icon, and
     * programme schedule. A null entry leaves the panel unchanged.
     */
    public final void showChannel(ChannelEntry channelEntry) {

        if (channelEntry != null) {
            Channel channel = channelEntry.channel;

            channelNumberText.setText(String.valueOf(channel.num));
            channelNameText.setText(channel.name);

            if (channelEntry.channel.favourite) {
                favouriteButton.setText("Remove From Favourite");
            } else {
                favouriteButton.setText("Add to Favourite");
            }
            if (channelEntry.channel.locked) {
                lockButton.setText("Unlock");
            } else {
                lockButton.setText("lock");
            }
            // The same drawable is the placeholder while loading and the fallback when the icon
            // fails to load.
            RequestOptions imageOptions = new RequestOptions()
                    .placeholder(R.drawable.draw013c)
                    .error(R.drawable.draw013c);

            Glide.with(playerActivity)
                    .load(channel.icon)
                    .apply(imageOptions)
                    .into(posterImage);

            if (channelEntry.programs != null && channelEntry.programs.size() > 0) {
                detailsLayout.setVisibility(View.VISIBLE);
                detailsDivider.setVisibility(View.VISIBLE);

                timesLayout.setVisibility(View.VISIBLE);

                // One format object from StreamResolver formats every start and end time below.
                SimpleDateFormat timeFormat = StreamResolver.createTimeFormat(playerActivity);
                int count = 0;
                // Programs whose end time has passed are skipped. The first upcoming or current
                // program fills the main row and the next two fill the "next" rows; the loop stops
                // at the third. Rows that no program fills stay empty, and with none the main row
                // shows the no-program text.
                programTitleText.setText(playerActivity.getText(R.string.str01b7));
                // Clearing before the loop is what keeps unfilled rows empty rather than holding
                // the previous channel's text.
                startTimeText.setText("");
                endTimeText.setText("");
                progressBar.setProgress(0);
                nextTitleText.setText("");
                nextStartText.setText("");
                next2TitleText.setText("");
                next2StartText.setText("");
                for (int i = 0; i < channelEntry.programs.size(); i++) {
                    Program program = channelEntry.programs.get(i);
                    // Rows are filled in list order, not by comparing times: the first entry in
                    // the list that has not yet ended fills the main row.
                    if (program.endTime > System.currentTimeMillis()) {
                        if (count == 0) {
                            count++;
                            programTitleText.setText(program.title);
                            startTimeText.setText(String.format("%s", timeFormat.format(
                                    program.startTime)));
                            endTimeText.setText(String.format("%s", timeFormat.format(
                                    program.endTime)));

                            // Values are in milliseconds. A programme from 20:00 to 21:00 viewed
                            // at 20:15 gives max 3600000 and progress 900000, a quarter of the
                            // bar. elapsed is negative for a programme that has not started.
                            long duration = program.endTime - program.startTime;
                            long elapsed = System.currentTimeMillis() - program.startTime;
                            progressBar.setMax((int) duration);
                            progressBar.setProgress((int) elapsed);
                        } else if (count == 1) {
                            count++;
                            nextTitleText.setText(program.title);
                            nextStartText.setText(String.format("%s - ",
                                    timeFormat.format(program.startTime)));
                        } else if (count == 2) {
                            next2TitleText.setText(program.title);
                            next2StartText.setText(String.format("%s - ",
                                    timeFormat.format(program.startTime)));
                            break;
                        }
                    }
                }
            } else {
                // Without programme data, the schedule views are hidden and only the no-programme
                // text is set.
                detailsLayout.setVisibility(View.GONE);
                detailsDivider.setVisibility(View.GONE);
                timesLayout.setVisibility(View.GONE);
                programTitleText.setText(playerActivity.getText(R.string.str01b7));
            }

        }
    }

    /**
     * Builds a new ItemAdapter for the list on each call and moves the grid to the activity's
     * selected channel. For a null or empty list it shows the empty text instead of the grid.
     */
    public final void showChannelGrid(final List<ChannelEntry> channels) {

        // A one-element array lets the anonymous listener below keep and replace the last
        // highlighted view, since captured locals must be effectively final.
        final View[] selection = new View[1];
        if (channels != null && channels.size() > 0) {
            channelGrid.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);

            ItemAdapter channelAdapter = new ItemAdapter(playerActivity, channels,
                    playerActivity.selectedChannel, false, new ItemAdapter.ItemListener() {
                @Override
                public void onItemClick(RecyclerView.ViewHolder itemHolder, Channel channel, int position) {
                    // The entry is taken from the list by position, while the group name passed to
                    // playChannel comes from the clicked Channel.
                    playerActivity.playChannel(channels.get(position), channel.groupName);
                    showChannel(channels.get(position));
                }

                @Override
                public void onItemLongClick(RecyclerView.ViewHolder itemHolder, Channel channel, int position) {

                }
            });
            channelGrid.setLoop(false);
            channelGrid.setAdapter(channelAdapter);
            channelGrid.setOnChildSelectedListener(new OnChildSelectedListener() {
                @SuppressLint("DefaultLocale")
                @Override
                public void onChildSelected(ViewGroup parent, View view, int position, long id) {

                }
            });

            // -1 when the selected channel is not in this list; the grid then keeps its default
            // position.
            int position = playerActivity.indexOfSelectedChannel(channels);
            if (position != -1) {
                channelGrid.setSelectedPosition(position);
            }
            channelGrid.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                @Override
                public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child,
                                                      int position, int subposition) {

                    /*
                     This is simple logic to highlight focused
                     item after moved from one to another*/
                    if (selection[0] != null) {

                        /*
                         previously focused item will be
                         set unselected*/
                        selection[0].setSelected(false);
                    }

                    ItemAdapter.ItemViewHolder current = (ItemAdapter.ItemViewHolder) child;
                    selection[0] = current.titleView;
                    selection[0].setSelected(true);/*
                     Current focused item will be set selected*/
                }
            });

        } else {
            channelGrid.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Binds every view field and registers this fragment as click listener on nine views. It then
     * starts with the controls hidden and loads the activity's selected group, so the channel list
     * is filled when the view first appears.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout0070, container, false);
        LinearLayout leftBar = view.findViewById(R.id.id019d);

        toggleOptionsButton = view.findViewById(R.id.id0374);
        ImageView backButton = view.findViewById(R.id.id016c);

        numberInputText = view.findViewById(R.id.id0356);
        loadingBar = view.findViewById(R.id.id0265);
        infoBar = view.findViewById(R.id.id01a9);

        //category
        categoryText = view.findViewById(R.id.id032d);

        //option grid
        optionGrid = view.findViewById(R.id.id0272);
        channelGrid = view.findViewById(R.id.id026c);

        //option panel
        optionsPanel = view.findViewById(R.id.id011b);
        emptyText = view.findViewById(R.id.id031f);
        groupButton = view.findViewById(R.id.id01af);
        epgButton = view.findViewById(R.id.id01b0);
        historyButton = view.findViewById(R.id.id01b2);
        searchButton = view.findViewById(R.id.id01b7);
        lockButton = view.findViewById(R.id.id01b4);
        favouriteButton = view.findViewById(R.id.id01b1);
        mainMenuButton = view.findViewById(R.id.id01db);
        controlsLayout = view.findViewById(R.id.id027d);

        posterImage = view.findViewById(R.id.id0201);
        channelNumberText = view.findViewById(R.id.id0202);
        channelNameText = view.findViewById(R.id.id020a);
        progressBar = view.findViewById(R.id.id01d0);
        startTimeText = view.findViewById(R.id.id01ce);
        endTimeText = view.findViewById(R.id.id01cc);
        programTitleText = view.findViewById(R.id.id01cd);
        nextStartText = view.findViewById(R.id.id01d5);
        nextTitleText = view.findViewById(R.id.id01d4);
        next2StartText = view.findViewById(R.id.id01d7);
        next2TitleText = view.findViewById(R.id.id01d6);
        timesLayout = view.findViewById(R.id.id028c);
        detailsLayout = view.findViewById(R.id.id01f0);
        detailsDivider = view.findViewById(R.id.id01f1);
        numberPanel = view.findViewById(R.id.id0285);

        errorView = view.findViewById(R.id.id0370);
        errorText = view.findViewById(R.id.id02fe);

        groupButton.setOnClickListener(this);
        epgButton.setOnClickListener(this);
        historyButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        favouriteButton.setOnClickListener(this);
        mainMenuButton.setOnClickListener(this);
        categoryText.setOnClickListener(this);
        toggleOptionsButton.setOnClickListener(this);

        hideControls();
        // Must follow the lookups above, because loadCategory writes to categoryText, the grids
        // and the info panel.
        loadCategory(playerActivity.selectedGroup);

        return view;
    }

    static {
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // A new PermissionHelper is stored in its static instance field on every result.
        PermissionHelper.instance = new PermissionHelper(playerActivity);
        PermissionHelper.instance.request(requestCode, grantResults, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                /*
                 start live stream recording.*/
                String fileName = playerActivity.selectedChannel.channel.name + ".mp4";
                String streamUrl = StreamResolver.buildStreamUrl(connectionInfo, "live",
                        playerActivity.selectedChannel.channel.streamPath, "ts");
                DialogHelper.showRecordDialog(playerActivity, fileName, streamUrl);
            }
        });
    }

    /**
     * Returns true when the key is consumed. Digits build typedChannelNumber. Left opens the
     * channel panel or group list, centre opens the controls, and right closes one list layer;
     * each of these returns what the called method returns. Other keys return false.
     */
    public boolean handleDigitKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_1:
            case KeyEvent.KEYCODE_2:
            case KeyEvent.KEYCODE_3:
            case KeyEvent.KEYCODE_4:
            case KeyEvent.KEYCODE_5:
            case KeyEvent.KEYCODE_6:
            case KeyEvent.KEYCODE_7:
            case KeyEvent.KEYCODE_8:
            case KeyEvent.KEYCODE_9:
            case KeyEvent.KEYCODE_0:
                // The number panel is reset and a 3000 ms hide scheduled only at the start of an
                // entry. Later digits just append to the typed number.
                if (numberPanel.getVisibility() == View.GONE || TextUtils.isEmpty(typedChannelNumber)) {
                    // Starting an entry closes the controls, the options panel and any earlier
                    // error, so only the number panel shows.
                    controlsLayout.setVisibility(View.GONE);
                    optionsPanel.setVisibility(View.GONE);
                    numberPanel.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                    errorText.setVisibility(View.GONE);
                    // Posted only for the first digit, so the 3000 ms run from the start of the
                    // entry, not from the last key.
                    new Handler().postDelayed(new HideDigitsRunnable(this), 3000);
                }

                // Maps the key code to its digit; the outer case labels admit only digit keys, so
                // -1 never survives. Pressing 1, 0, 5 builds "105".
                int digit = -1;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_0:
                        digit = 0;
                        break;
                    case KeyEvent.KEYCODE_1:
                        digit = 1;
                        break;
                    case KeyEvent.KEYCODE_2:
                        digit = 2;
                        break;
                    case KeyEvent.KEYCODE_3:
                        digit = 3;
                        break;
                    case KeyEvent.KEYCODE_4:
                        digit = 4;
                        break;
                    case KeyEvent.KEYCODE_5:
                        digit = 5;
                        break;
                    case KeyEvent.KEYCODE_6:
                        digit = 6;
                        break;
                    case KeyEvent.KEYCODE_7:
                        digit = 7;
                        break;
                    case KeyEvent.KEYCODE_8:
                        digit = 8;
                        break;
                    case KeyEvent.KEYCODE_9:
                        digit = 9;
                        break;
                }

                if (digit != -1) {
                    typedChannelNumber += String.valueOf(digit);
                    numberInputText.setText(typedChannelNumber);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:/*
                open category list.*/
                return showChannelList();
            case KeyEvent.KEYCODE_DPAD_CENTER:
                return showOptions();
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                /*
                 hide category list */
                return hideOptions();
        }
        return false;
    }

    @SuppressLint("StaticFieldLeak")
    public final void loadChannelByNumber(final long number) {
        new AsyncTask<Void, Void, Void>() {

            ChannelEntry entry;

            @Override
            protected Void doInBackground(Void... voids) {
                entry = AppDatabase.getInstance(playerActivity).
                        getChannelByNumber(connectionInfo.id, number);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // A null entry means the connection has no channel with this number.
                if (entry != null) {
                    /* hide number editor . */
                    getNumberPanel(LiveChannelFragment.this).setVisibility(View.GONE);

                    playerActivity.selectedChannel = entry;
                    showChannel(playerActivity.selectedChannel);

                    /* show the controls and start disappear timer */
                    controlsLayout.setVisibility(View.VISIBLE);
                    // Removing the pending run first restarts the 5000 ms countdown instead of
                    // letting an earlier one fire sooner.
                    handler.removeCallbacks(autoHideRunnable);
                    handler.postDelayed(autoHideRunnable, 5000);

                    /* update the group and reload its channels. */
                    playerActivity.selectedGroup = entry.channel.groupName;
                    // The selection set above survives the reload, since loadChannels picks the
                    // group's first channel only when none is selected.
                    loadChannels(playerActivity.selectedGroup);

                    playerActivity.playChannel(playerActivity.selectedChannel, playerActivity.selectedGroup);
                } else {
                    errorView.setVisibility(View.VISIBLE);
                    errorText.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new ErrorRetryRunnable(LiveChannelFragment.this), 2000);
                }
            }
        }.execute();
    }

    /**
     * Forwards to onItemSelected on the given fragment, with the same index rules.
     */
    public static void selectItem(LiveChannelFragment liveChannelFragment, List<Channel> channels, int position) {
        liveChannelFragment.onItemSelected(channels, position);
    }

    /**
     * Forwards to setParentalLock, skipping the password check that checkParentalLock performs.
     */
    public static void lockChannel(LiveChannelFragment liveChannelFragment, String action, Channel channel) {
        liveChannelFragment.setParentalLock(action, channel);
    }


    public static RelativeLayout getNumberPanel(LiveChannelFragment fragment) {
        return fragment.numberPanel;
    }
}
