/*
 * Shows a multi-tile live TV screen where each focusable frame in a flow layout hosts a
 * VideoPlayerFragment, using the frame's view id as the fragment container id. onCreate starts
 * LoadChannelsTask to read the groups and restore the last channel. Focusing a tile through
 * setFocusedPosition opens the category panel, and loadGroup fills the channel grid either from
 * the channelsByGroup cache or through LoadGroupTask. Picking a channel calls selectChannel, which
 * swaps a new fragment into the tile named by focusedPosition. showFullscreen and onBackPressed
 * move that tile's view into and out of a fullscreen container, and the back and D-pad keys close
 * the layered panels one level at a time.
 */
package com.evrevan.player.rebrands.connect;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.widget.OnChildSelectedListener;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.evrevan.customers2.rebrands.R;
import com.evrevan.player.rebrands.AppComponent;
import com.evrevan.player.rebrands.special_views.FlowLayout;
import com.evrevan.player.rebrands.special_views.LiveVerticalGridView;
import com.evrevan.player.rebrands.special_views.WDate;
import com.evrevan.player.rebrands.special_views.WDigitalClock;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import app.guide.AppConstants;
import app.guide.StreamResolver;
import app.guide.AppDatabase;
import app.guide.BaseActivity;
import app.guide.Channel;
import app.guide.ChannelClickListener;
import app.guide.ChannelEntry;
import app.guide.ChannelFocusListener;
import app.guide.ConnectionInfo;
import app.guide.DialogHelper;
import app.guide.EpgChannelAdapter;
import app.guide.EpisodeLongClickListener;
import app.guide.GroupChildSelectedListener;
import app.guide.GroupSelectListener;
import app.guide.ItemAdapter;
import app.guide.LoadAccountTask;
import app.guide.LoadGroupTask;
import app.guide.PasswordCallback;
import app.guide.PlaylistDialogListener;
import app.guide.Program;
import app.guide.VideoPlayerFragment;

public class LiveTvActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Holds the tile frames created by addChannelLayouts.
	 */
	public FlowLayout channelFlowLayout;
	/**
	 * Incremented before each new frame, so frame ids start at 1 and stay unique across calls;
	 * each id is both the view id and the fragment container id.
	 */
	public int layoutCounter = 0;
	/**
	 * Static view id of the tile that receives the next selected channel; -1 means no tile, and
	 * selectChannel then adds no fragment.
	 */
	public static int focusedPosition = -1;
	public static int lastFocusedPosition = -1;
	public FrameLayout playerContainer;
	public FrameLayout fullscreenContainer;
	public FrameLayout fullscreenFrame;
	public RelativeLayout programInfoLayout;
	public TextView channelNameText;
	public TextView channelNumberText;
	public ImageView channelLogo;
	public TextView programTimeText;
	public TextView programTitleText;
	public TextView programDescriptionText;
	public TextView nextProgramTimeText, thirdProgramTimeText;
	public TextView secondProgramTitleText, thirdProgramTitleText;
	public TextView noEpgText;
	/**
	 * The LoadGroupTask currently in flight; loadGroup cancels it while it is running before
	 * starting another.
	 */
	public AsyncTask<Void, Void, Void> loadTask;
	public LiveVerticalGridView channelGrid;
	public LiveVerticalGridView groupGrid;
	public FragmentManager fragmentManager;
	/**
	 * True from the moment showFullscreen moves a tile's view out until onBackPressed moves it
	 * back.
	 */
	public boolean fullscreenMode;
	public TextView groupTitleText;
	public String selectedGroup = null;
	/**
	 * The tile frame whose child was moved into fullscreenContainer; back press reattaches the
	 * child here.
	 */
	public View savedParentView;
	public FrameLayout categoryPanel;
	public LinearLayout categoryContainer;
	public PopupWindow popupWindow;
	public List<Channel> groups;
	public ProgressBar epgProgress;
	/**
	 * Maps a group name to its channels; while non-empty, loadGroup reads from it instead of
	 * starting LoadGroupTask.
	 */
	public HashMap<String, List<ChannelEntry>> channelsByGroup;
	public ProgressBar loadingProgress;
	public TextView emptyGroupText;
	public SimpleDateFormat timeFormat;
	public ConnectionInfo connectionInfo;
	/**
	 * The entry found by the saved last-channel name, used only to choose the starting group.
	 */
	public ChannelEntry selectedChannel = null;
	/**
	 * selectChannel appends focusedPosition on every selection, including -1.
	 */
	public ArrayList<Integer> positionHistory = new ArrayList<>();
	public LiveTvActivity activity;
	/**
	 * The channel chosen most recently; the grids preselect it by channel number, and its number
	 * is saved as the last channel.
	 */
	public ChannelEntry currentChannel = null;

	public native String P(String key);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout0025);
		activity = this;
		channelFlowLayout = findViewById(R.id.id010b);
		playerContainer = findViewById(R.id.id00ff);
		fullscreenContainer = findViewById(R.id.id0120);
		fullscreenFrame = findViewById(R.id.id024f);
		programInfoLayout = findViewById(R.id.id028b);
		WDate date = findViewById(R.id.id01c7);
		WDigitalClock clock = findViewById(R.id.id01c5);
		channelNameText = findViewById(R.id.id020a);
		channelNumberText = findViewById(R.id.id0202);
		channelLogo = findViewById(R.id.id0201);
		programTimeText = findViewById(R.id.id01cf);
		programTitleText = findViewById(R.id.id01cd);
		programDescriptionText = findViewById(R.id.id01bc);
		epgProgress = findViewById(R.id.id01d0);
		nextProgramTimeText = findViewById(R.id.id01d5);
		secondProgramTitleText = findViewById(R.id.id01d4);
		thirdProgramTimeText = findViewById(R.id.id01d7);
		thirdProgramTitleText = findViewById(R.id.id01d6);
		noEpgText = findViewById(R.id.id01d8);
		channelGrid = findViewById(R.id.id026c);
		groupGrid = findViewById(R.id.id0272);
		ProgressBar bar = findViewById(R.id.id0262);
		fullscreenContainer.setOnClickListener(this);
		programInfoLayout.setOnClickListener(this);
		categoryPanel = findViewById(R.id.id011b);
		loadingProgress = findViewById(R.id.id0265);
		categoryContainer = findViewById(R.id.id01a9);
		ImageView view = findViewById(R.id.id016c);
		emptyGroupText = findViewById(R.id.id031f);
		groupTitleText = findViewById(R.id.id032d);
		// Used by showFullscreen to print program start and end times.
		timeFormat = StreamResolver.createTimeFormat(activity);
		fragmentManager = getSupportFragmentManager();
		// LoadChannelsTask dereferences connectionInfo.id, so this extra must be present.
		connectionInfo = getIntent().getParcelableExtra("connectionInfoModel");
		if (connectionInfo != null) {
			if (connectionInfo.type.equalsIgnoreCase(P(AppConstants.ACCOUNT_TYPE_KEY))) {
				// Account-type connections load their account details in the background; a
				// playlist connection only shows a confirmation dialog.
				new LoadAccountTask(LiveTvActivity.this).execute();
			}
			else if (connectionInfo.type.equalsIgnoreCase("playlist")) {
				DialogHelper.showConfirmDialog(
						activity, "Please make sure your playlist supports multiple request at a time.", new PlaylistDialogListener(this));
			}
		}
		// Runs for every connection type, in parallel with the account task.
		new LoadChannelsTask().execute();
	}

	@SuppressLint("StaticFieldLeak")
	public class LoadChannelsTask extends AsyncTask<Void, Void, Void> {
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			loadingProgress.setVisibility(View.VISIBLE);
		}

		@Override
		public Void doInBackground(Void... voids) {
			// The cache is reset to empty on every run, before any group is read.
			channelsByGroup = new HashMap<>();
			groups = AppDatabase.getInstance(activity).getGroups(connectionInfo.id, true);
			if (groups != null) {
				String lastChannelName = AppComponent.getInstance().getPreferences().getLastChannel();
				// Restores the last played channel by name; when it is found, its group becomes
				// the starting group.
				selectedChannel = AppDatabase.getInstance(activity).findChannel(connectionInfo.id, lastChannelName);
				if (selectedChannel != null) {
					selectedGroup = selectedChannel.channel.groupName;
				}
				else {
					// Fallback group: the third group if there are more than two, otherwise the
					// first. For example [All, Fav, News] gives News and [All] gives All; an empty
					// list leaves selectedGroup unchanged.
					if (groups.size() > 2) {
						selectedGroup = groups.get(2).groupName;
					}
					else if (groups.size() > 0) {
						selectedGroup = groups.get(0).groupName;
					}
					if (selectedGroup != null && channelsByGroup.get(selectedGroup) != null) {
						// Picks the third channel of the group if it has more than two, otherwise
						// the first.
						if (Objects.requireNonNull(channelsByGroup.get(selectedGroup)).size() > 2) {
							currentChannel = Objects.requireNonNull(channelsByGroup.get(selectedGroup)).get(2);
						}
						else {
							currentChannel = Objects.requireNonNull(channelsByGroup.get(selectedGroup)).get(0);
						}
					}
				}
			}
			return null;
		}

		@Override
		public void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			loadingProgress.setVisibility(View.GONE);
			// Runs on the main thread; a null or empty group list shows the empty text.
			if (groups != null && groups.size() > 0) {
				getEmptyGroupText(LiveTvActivity.this).setVisibility(View.GONE);
			}
			else {
				getEmptyGroupText(LiveTvActivity.this).setVisibility(View.VISIBLE);
			}
		}
	}

	public static TextView getEmptyGroupText(LiveTvActivity activity) {
		return activity.emptyGroupText;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Left and right act only while the category panel is visible: left opens the next level
		// through showCategoryPanel and right closes one level through hidePanels. Every other key
		// goes to the default handling.
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (categoryPanel.getVisibility() == View.VISIBLE) {
					return showCategoryPanel();
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (categoryPanel.getVisibility() == View.VISIBLE) {
					return hidePanels();
				}
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Opens in two stages. If the panel is gone, it shows the channels of selectedGroup
	 * (defaulting to "All") and focuses the channel grid. If the panel is already showing,
	 * something has focus and the group grid is hidden, it builds and shows the group grid. It
	 * returns true only when it changed the UI, so onKeyDown consumes the key.
	 */
	public final boolean showCategoryPanel() {
		if (categoryPanel.getVisibility() == View.GONE) {
			if (selectedGroup == null) {
				selectedGroup = "All";
			}
			loadGroup(selectedGroup);
			categoryContainer.setVisibility(View.VISIBLE);
			categoryPanel.setVisibility(View.VISIBLE);
			channelGrid.requestFocus();
			return true;
		}
		else if (categoryPanel.getVisibility() == View.VISIBLE) {
			if (activity.getCurrentFocus() == null) {
			}
			else {
				if (groupGrid.getVisibility() == View.GONE) {
					List<Channel> groups = activity.groups;
					if (groups != null) {
						// A new adapter is built on every open, so the group grid always reflects
						// the current groups and selection.
						EpgChannelAdapter adapter = new EpgChannelAdapter(activity, groups, activity.selectedGroup, new GroupSelectListener(this, groups));
						groupGrid.setLoop(false);
						groupGrid.setAdapter(adapter);
						int selection = activity.getSelectedGroupIndex();
						if (selection != -1) {
							// Preselects the row whose name equals selectedGroup, so the group
							// grid opens on the active group.
							groupGrid.setSelectedPosition(selection);
						}
						groupGrid.setOnChildViewHolderSelectedListener(new GroupChildSelectedListener(this, groups));
					}
					groupGrid.setVisibility(View.VISIBLE);
					groupGrid.requestFocus();
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Linear search by group name that returns the first match, or -1 when nothing matches or
	 * either value is null.
	 */
	public int getSelectedGroupIndex() {
		if (groups != null && selectedGroup != null) {
			for (int i = 0; i < groups.size(); i++) {
				if (groups.get(i).groupName.equals(selectedGroup)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Matches by channel number. For example, channels numbered 5, 7 and 9 with the current
	 * channel at 7 give 1; no match gives -1.
	 */
	public int indexOfCurrentChannel(List<ChannelEntry> items) {
		if (items != null && currentChannel != null) {
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).channel.num == currentChannel.channel.num) {
					return i;
				}
			}
		}
		return -1;
	}

	public final void loadGroup(String selectedGroup) {
		if (selectedGroup != null) {
			// Sets the header from the formatted string resource, with the group name filled in.
			groupTitleText.setText(String.format(activity.getString(R.string.str00d1), selectedGroup));
			if (activity.channelsByGroup != null && activity.channelsByGroup.size() > 0) {
				// A group missing from a non-empty cache passes null, which showChannels treats as
				// empty.
				showChannels(activity.channelsByGroup.get(selectedGroup));
			}
			else {
				if (loadTask != null) {
					if (loadTask.getStatus() == AsyncTask.Status.RUNNING) {
						loadTask.cancel(true);
					}
				}
				// The task keeps a reference to this activity so it can deliver the loaded
				// channels.
				loadTask = new LoadGroupTask(this, selectedGroup).execute();
			}
		}
	}

	public final void showChannels(List<ChannelEntry> channels) {
		// A one-element array lets the anonymous selection listener below remember and replace the
		// highlighted title view.
		final View[] selectedView = {null};
		if (channels != null && channels.size() > 0) {
			channelGrid.setVisibility(View.VISIBLE);
			emptyGroupText.setVisibility(View.GONE);
			ItemAdapter adapter = new ItemAdapter(activity, channels, activity.currentChannel, false, new ItemAdapter.ItemListener() {
				@Override
				public void onItemClick(RecyclerView.ViewHolder holder, Channel item, int position) {
					// Uses the entry at the clicked position in this list, paired with the group
					// name carried by the clicked item.
					selectChannel(channels.get(position), item.groupName);
				}

				@Override
				public void onItemLongClick(RecyclerView.ViewHolder holder, Channel item, int position) {

				}
			});

			channelGrid.setLoop(false);
			channelGrid.setAdapter(adapter);
			channelGrid.setOnChildSelectedListener(new OnChildSelectedListener() {
				@Override
				public void onChildSelected(ViewGroup parent, View view, int position, long id) {

				}
			});
			// Keeps the playing channel highlighted when the grid opens.
			int selection = activity.indexOfCurrentChannel(channels);
			if (selection != -1) {
				channelGrid.setSelectedPosition(selection);
			}
			channelGrid.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
				@Override
				public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
					if (selectedView[0] != null) {
						selectedView[0].setSelected(false);
					}
					// Clears the previous highlight before marking the new title, so only one
					// title stays selected.
					selectedView[0] = ((ItemAdapter.ItemViewHolder) child).titleView;
					selectedView[0].setSelected(true);
				}
			});
		}
		else {
			// A null or empty list hides the grid and shows the empty text instead.
			channelGrid.setVisibility(View.GONE);
			emptyGroupText.setVisibility(View.VISIBLE);
		}
	}

	public final void selectGroup(List<Channel> groups, int newPosition) {
		Channel group = groups.get(newPosition);
		// loadGroup immediately overwrites this text with the formatted header.
		groupTitleText.setText(group.groupName);
		loadGroup(group.groupName);
	}

	/**
	 * Closes one level per call, the group grid first and then the whole panel. It returns false
	 * when nothing is open, so the key falls through to default handling.
	 */
	public final boolean hidePanels() {
		if (groupGrid.getVisibility() == View.VISIBLE) {
			groupGrid.setVisibility(View.GONE);
			channelGrid.requestFocus();
			return true;
		}
		else {
			if (categoryPanel.getVisibility() == View.VISIBLE) {
				categoryPanel.setVisibility(View.GONE);
				categoryContainer.setVisibility(View.GONE);
				return true;
			}
			else {
				return false;
			}
		}
	}

	/**
	 * Adds four tiles on each call, continuing from layoutCounter: the first call uses ids 1 to 4
	 * and a second call 5 to 8. Each tile gets its own click, long-click and focus listeners bound
	 * to its id.
	 */
	public static void addChannelLayouts(LiveTvActivity activity) {
		for (int i = 0; i < 4; i++) {
			activity.layoutCounter++;
			int layoutId = activity.layoutCounter;
			FrameLayout layout = new FrameLayout(activity);
			layout.setBackgroundResource(R.drawable.draw0074);
			layout.setFocusable(true);
			layout.setFocusableInTouchMode(true);
			layout.setId(layoutId);
			layout.setOnClickListener(new ChannelClickListener(activity, layoutId));
			layout.setOnLongClickListener(new EpisodeLongClickListener(activity, layoutId));
			layout.setOnFocusChangeListener(new ChannelFocusListener(activity, layoutId));
			// Places a player fragment with no channel in each new tile. The frame has its id
			// before the fragment is attached.
			activity.addFragment(layoutId, null);
			activity.channelFlowLayout.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		// Switches the flow layout to its type-2 arrangement after the four tiles are added.
		activity.channelFlowLayout.setCurrentLayoutType(2);
	}

	/**
	 * Ignores a null entry or group. A locked channel runs the same steps as an unlocked one, but
	 * only after the password dialog calls back.
	 */
	public void selectChannel(ChannelEntry entry, String group) {
		if (entry != null && group != null) {
			if (entry.channel.locked) {
				DialogHelper.showPasswordDialog(activity, new PasswordCallback() {
					@Override
					public void onPasswordEntered(Dialog dialog, String password) {
						hidePanels();
						currentChannel = entry;
						selectedGroup = group;
						// Clears and hides the player container before a channel is assigned to a
						// tile.
						playerContainer.setVisibility(View.GONE);
						playerContainer.removeAllViews();
						positionHistory.add(focusedPosition);
						if (focusedPosition != -1) {
							// Replaces the tile's current fragment with one that plays this entry.
							addFragment(focusedPosition, entry);
						}
						if (currentChannel != null) {
							// Stores the channel number as the last channel for the next launch.
							AppComponent.getInstance().getPreferences().saveLastChannel(currentChannel.channel.num);
						}
					}
				});
			}
			else {
				hidePanels();
				currentChannel = entry;
				selectedGroup = group;
				playerContainer.setVisibility(View.GONE);
				playerContainer.removeAllViews();
				positionHistory.add(focusedPosition);
				if (focusedPosition != -1) {
					addFragment(focusedPosition, entry);
				}
				if (currentChannel != null) {
					AppComponent.getInstance().getPreferences().saveLastChannel(currentChannel.channel.num);
				}
			}
		}
	}

	/**
	 * Records the tile that the next selection will fill, then opens the category panel.
	 */
	public void setFocusedPosition(int position) {
		focusedPosition = position;
		lastFocusedPosition = position;
		showCategoryPanel();
	}

	/**
	 * Passes the container id and the channel to the fragment as arguments. commit() is
	 * asynchronous, so the fragment is not attached yet when this method returns.
	 */
	public final Fragment addFragment(int layoutId, ChannelEntry entry) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Fragment fragment = new VideoPlayerFragment();
		Bundle args = new Bundle();
		args.putInt("container_id", layoutId);
		args.putParcelable("liveChannelWithEpgModel", entry);
		fragment.setArguments(args);
		transaction.replace(layoutId, fragment, "");
		transaction.commit();
		return fragment;
	}

	/**
	 * position is a tile's view id, and it also names the fragment that findFragmentById looks up.
	 */
	public final void showFullscreen(int position) {
		focusedPosition = position;
		lastFocusedPosition = position;
		this.savedParentView = findViewById(position);
		if (savedParentView != null) {
			// Detaches the tile's first child, the fragment's view, and reparents it into the
			// fullscreen container; onBackPressed reverses this move.
			View child = ((ViewGroup) savedParentView).getChildAt(0);
			((ViewGroup) savedParentView).removeAllViews();
			fullscreenFrame.setVisibility(View.VISIBLE);
			fullscreenContainer.addView(child);
			fullscreenMode = true;
			Fragment fragment = fragmentManager.findFragmentById(focusedPosition);
			if (fragment instanceof VideoPlayerFragment) {
				VideoPlayerFragment playerFragment = (VideoPlayerFragment) fragment;
				if (playerFragment.mediaPlayer.isPlaying()) {
					// Raises a playing tile to full volume while it is fullscreen.
					playerFragment.mediaPlayer.setVolume(1.0F, 1.0F);
				}
			}
		}
		Fragment fragment = fragmentManager.findFragmentById(focusedPosition);
		if (fragment instanceof VideoPlayerFragment) {
			ChannelEntry entry = ((VideoPlayerFragment) fragment).channel;
			if (entry != null) {
				Channel data = entry.channel;
				channelNameText.setText(data.name);
				// The channel number is cast to int so it prints without a fraction.
				channelNumberText.setText(String.valueOf((int) data.num));
				RequestOptions options = new RequestOptions();
				options.placeholder(R.drawable.draw013c);
				options.error(R.drawable.draw013c);
				Glide.with(activity).load(data.icon).apply(options).into(channelLogo);

				List<Program> epgItems = entry.programs;
				if (epgItems != null && epgItems.size() > 0) {
					noEpgText.setVisibility(View.GONE);
					secondProgramTitleText.setVisibility(View.VISIBLE);
					nextProgramTimeText.setVisibility(View.VISIBLE);
					programTimeText.setVisibility(View.VISIBLE);
					programTitleText.setVisibility(View.VISIBLE);
					// Walks the programs in order, skipping any whose end time has passed, and
					// fills at most three slots: the current program with a progress bar, the next
					// one, and the third, after which the loop stops.
					int currentCount = 0;
					for (int i = 0; i < entry.programs.size(); i++) {
						Program current = entry.programs.get(i);
						if (current.endTime > System.currentTimeMillis()) {
							if (currentCount == 0) {
								currentCount++;
								programTitleText.setText(current.title);
								programDescriptionText.setText(current.description);
								programTimeText.setText(String.format("%s - %s",
										timeFormat.format(current.startTime),
										timeFormat.format(current.endTime)));
								// The bar's range is the program length and its progress is the
								// time elapsed. For a 20:00 to 21:00 program viewed at 20:15, max
								// is 3,600,000 ms and progress is 900,000 ms, a quarter of the
								// bar.
								long total = (current.endTime - current.startTime);
								long remaining = (System.currentTimeMillis() - current.startTime);
								epgProgress.setVisibility(View.VISIBLE);
								epgProgress.setMax((int) total);
								epgProgress.setProgress((int) remaining);
							}
							else if (currentCount == 1) {
								currentCount++;
								secondProgramTitleText.setText(current.title);
								nextProgramTimeText.setText(String.format("%s - %s",
										timeFormat.format(current.startTime),
										timeFormat.format(current.endTime)));
							}
							else if (currentCount == 2) {
								thirdProgramTitleText.setText(current.title);
								thirdProgramTimeText.setText(String.format("%s - %s",
										timeFormat.format(current.startTime),
										timeFormat.format(current.endTime)));
								break;
							}
						}
					}
				}
				else {
					// Without EPG data, the time and title fields are hidden and the no-EPG text
					// is shown.
					epgProgress.setVisibility(View.INVISIBLE);
					secondProgramTitleText.setVisibility(View.GONE);
					nextProgramTimeText.setVisibility(View.GONE);
					programTimeText.setVisibility(View.GONE);
					programTitleText.setVisibility(View.GONE);
					noEpgText.setVisibility(View.VISIBLE);
				}
			}
			// The overlay opens and takes focus whenever the tile holds a player fragment, even if
			// that fragment has no channel.
			programInfoLayout.setVisibility(View.VISIBLE);
			programInfoLayout.requestFocus();
		}
	}

	@Override
	public void onBackPressed() {
		// Back unwinds in this order: the category panel, then the info overlay, then fullscreen,
		// and last it leaves for LivePlayerActivity.
		if (categoryPanel.getVisibility() == View.VISIBLE) {
			categoryPanel.setVisibility(View.GONE);
			categoryContainer.setVisibility(View.GONE);
		}
		else {
			if (programInfoLayout.getVisibility() == View.VISIBLE) {
				programInfoLayout.setVisibility(View.GONE);
				fullscreenContainer.requestFocus();
			}
			else {
				if (fullscreenMode) {
					if (savedParentView != null) {
						// Moves the player view back into the tile it came from.
						View child = fullscreenContainer.getChildAt(0);
						fullscreenContainer.removeAllViews();
						((ViewGroup) savedParentView).addView(child);
						fullscreenFrame.setVisibility(View.GONE);
						fullscreenMode = false;
						Fragment fragment = fragmentManager.findFragmentById(focusedPosition);
						programInfoLayout.setVisibility(View.GONE);
						if (fragment instanceof VideoPlayerFragment) {
							VideoPlayerFragment playerFragment = (VideoPlayerFragment) fragment;
							// The fragment's onPlaybackComplete runs once its view is back in the
							// tile.
							playerFragment.onPlaybackComplete();
						}
					}
				}
				else {
					// Passes the same connection along and finishes this screen, so back does not
					// return here.
					Intent intent = new Intent(activity, LivePlayerActivity.class);
					intent.putExtra("connectionInfoModel", connectionInfo);
					startActivity(intent);
					finish();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// A click on the fullscreen area opens the info overlay, and a click on the overlay closes
		// it and refocuses the fullscreen area.
		switch (v.getId()) {
			case R.id.id0120:
				programInfoLayout.setVisibility(View.VISIBLE);
				programInfoLayout.requestFocus();
				break;
			case R.id.id028b:
				programInfoLayout.setVisibility(View.GONE);
				fullscreenContainer.requestFocus();
				break;
		}
	}
}
