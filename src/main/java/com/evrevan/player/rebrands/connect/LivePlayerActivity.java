/*
 * Hosts a live-TV screen where a VLCPlayer view sits beside one fragment container that shows
 * channel lists, channel details, the EPG and overlay menus in turn. onCreate binds the views,
 * captures three ConstraintSet layouts, starts the player and launches PlaylistLoadTask, which
 * loads groups from AppDatabase off the main thread and then shows the channel-list fragment.
 * showFragment and hideCurrentFragment keep currentFragment and previousFragment in step with the
 * fragment manager, and onBackPressed and onKeyDown pass input to whichever fragment is current.
 * playChannel, startStream and recordPlayback carry a chosen channel to the player and to stored
 * preferences.
 */
package com.evrevan.player.rebrands.connect;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fof.android.vlcplayer.VLCPlayer;
import com.evrevan.customers2.rebrands.R;
import com.evrevan.player.rebrands.AppComponent;

import app.guide.AppConstants;
import app.guide.ActiveServer;
import app.guide.StreamResolver;
import app.guide.AppDatabase;
import app.guide.BaseActivity;
import app.guide.Channel;
import app.guide.ChannelEntry;
import app.guide.ChannelGridFragment;
import app.guide.ChannelStatsTask;
import app.guide.ConnectionInfo;
import app.guide.DelayedStartTask;
import app.guide.DialogHelper;
import app.guide.EpgFragment;
import app.guide.GuideFragment;
import app.guide.InfoGridFragment;
import app.guide.ItemAdapter;
import app.guide.LiveChannelFragment;
import app.guide.LiveTvDetailFragment;
import app.guide.LiveTvFragment;
import app.guide.PasswordCallback;
import app.guide.PopupItemClickListener;
import app.guide.PopupListAdapter;
import app.guide.SearchFragment2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Random;

public class LivePlayerActivity extends BaseActivity {
    /**
     * Set to this activity in onCreate; the async tasks, dialogs and popups below use it for
     * resources and the database.
     */
    public Context context;
    public ConnectionInfo connectionInfo;
    public VLCPlayer player;
    /**
     * Written by PlaylistLoadTask on its background thread and read on the main thread by
     * onPostExecute and findSelectedGroupIndex.
     */
    public List<Channel> groups;
    public HashMap<String, List<ChannelEntry>> channelsByGroup;
    public ProgressBar progressBar;
    public TextView statusText;
    public ConstraintLayout container;
    /**
     * Channel that was last played, found at load time from the saved channel number; it stays
     * null when no match is returned.
     */
    public ChannelEntry startupChannel = null;
    /**
     * Holds at most one channel menu at a time, because showChannelMenu dismisses the old popup
     * before it builds a new one.
     */
    public PopupWindow popupWindow;

    /**
     * The selection is set by PlaylistLoadTask and by playChannel; recordPlayback persists only
     * the selected channel's number.
     */
    public String selectedGroup = null;

    public ChannelEntry selectedChannel = null;

    /**
     * The screen that was current when an overlay (cases 4 to 7 of showFragment) opened; only
     * those cases assign it.
     */
    public androidx.fragment.app.Fragment previousFragment;

    /**
     * Drives back and key routing; showFragment replaces it, and hideCurrentFragment refills it
     * from whatever the container holds afterwards.
     */
    public androidx.fragment.app.Fragment currentFragment = null;

    /**
     * Read from the launching intent; when true, the info grid opens once after the playlist
     * loads.
     */
    public boolean openOnStart;
    public FragmentManager fragmentHost;

    /**
     * channelSlot is cloned from the live container in onCreate, and the other two from layout
     * resources; applying one to container rearranges its constraints before a fragment is placed.
     */
    public ConstraintSet channelSlot = new ConstraintSet();
    
    public ConstraintSet epgSlot = new ConstraintSet();
    
    public ConstraintSet settingsSlot = new ConstraintSet();

    /**
     * Created on the thread that builds the activity, which is the main thread, so
     * hideFragmentTask runs where views may be touched.
     */
    public Handler handler = new Handler();

    /**
     * Static, so the value is shared by every instance; onCreate sets it back to 5000 ms each
     * time.
     */
    public static int timeoutMillis = 5000;

    /**
     * Registered in onCreate for the EPG-download action and unregistered in onDestroy.
     */
    public BroadcastReceiver epgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                // The action is only compared; nothing is done with the result.
                intent.getAction().equals("com.evrevan.iptv.player.utils.epg_download_completed");
            }
        }
    };

    /**
     * Posted by scheduleHide; onBackPressed removes it when closing the info grid, so a pending
     * run cannot later remove a different fragment.
     */
    public Runnable hideFragmentTask = new Runnable() {
        @Override
        public void run() {
            LivePlayerActivity.this.hideCurrentFragment();
        }
    };

    /**
     * A non-static inner class, so it writes the activity's fields directly: onPreExecute shows
     * progress, doInBackground chooses a group and channel, and onPostExecute shows the result on
     * the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    public class PlaylistLoadTask extends AsyncTask<Void, Void, Void> {
        private PlaylistLoadTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            LivePlayerActivity.this.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... voids) {
            // The map is replaced before the groups are read, so an earlier load's lists are not
            // reused.
            LivePlayerActivity.this.channelsByGroup = new HashMap();
            LivePlayerActivity.this.groups = AppDatabase.getInstance(LivePlayerActivity.this.context).getGroups(LivePlayerActivity.this.connectionInfo.id, true);
            // A null group list stops the work here; onPostExecute then shows statusText instead
            // of a fragment.
            if (LivePlayerActivity.this.groups == null) {
                return null;
            }
            // The saved value is the channel number that recordPlayback stores, so the channel
            // last played is looked up again by that number.
            String lastChannel = AppComponent.getInstance().getPreferences().getLastChannel();
            LivePlayerActivity.this.startupChannel = AppDatabase.getInstance(LivePlayerActivity.this.context).findChannel(LivePlayerActivity.this.connectionInfo.id, lastChannel);
            if (LivePlayerActivity.this.startupChannel != null) {
                LivePlayerActivity.this.selectedGroup = LivePlayerActivity.this.startupChannel.channel.groupName;
                // A favourite channel opens under "Favourites" instead of its own group only when
                // the favourites-first preference is on.
                if (LivePlayerActivity.this.startupChannel.channel.favourite && AppComponent.getInstance().getPreferences().isFavouritesFirst()) {
                    LivePlayerActivity.this.selectedGroup = "Favourites";
                }
            } else {
                // With no saved channel, the third group is preferred: with 5 groups, index 2 is
                // chosen; with 1 or 2 groups, index 0; with none, selectedGroup keeps its old
                // value.
                if (LivePlayerActivity.this.groups.size() > 2) {
                    LivePlayerActivity.this.selectedGroup = LivePlayerActivity.this.groups.get(2).groupName;
                } else if (LivePlayerActivity.this.groups.size() > 0) {
                    LivePlayerActivity.this.selectedGroup = LivePlayerActivity.this.groups.get(0).groupName;
                }
                // Stops when no group was chosen or the map has no channel list for it.
                if (LivePlayerActivity.this.selectedGroup == null || LivePlayerActivity.this.channelsByGroup.get(LivePlayerActivity.this.selectedGroup) == null) {
                    return null;
                }
                // The channel uses the same index rule as the group: in a list of 4, index 2 is
                // selected; in a list of 1 or 2, index 0.
                if (Objects.requireNonNull(LivePlayerActivity.this.channelsByGroup.get(LivePlayerActivity.this.selectedGroup)).size() > 2) {
                    LivePlayerActivity.this.selectedChannel = LivePlayerActivity.this.channelsByGroup.get(LivePlayerActivity.this.selectedGroup).get(2);
                    return null;
                }
                LivePlayerActivity.this.selectedChannel = LivePlayerActivity.this.channelsByGroup.get(LivePlayerActivity.this.selectedGroup).get(0);
                return null;
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the main thread, so the views can be changed here without posting.
            LivePlayerActivity.this.progressBar.setVisibility(View.GONE);
            if (LivePlayerActivity.this.groups != null && LivePlayerActivity.this.groups.size() > 0) {
                LivePlayerActivity.this.statusText.setVisibility(View.GONE);
                // The channel list is placed first, so an overlay opened next records it as
                // previousFragment and reveals it again when hidden.
                LivePlayerActivity.this.showFragment(1);
                if (LivePlayerActivity.this.openOnStart) {
                    // On that flavour, a DelayedStartTask is posted 2000 ms later; otherwise the
                    // info grid opens at once, and openOnStart is cleared so later loads do not
                    // reopen it.
                    if ("NeutroFlavour".equalsIgnoreCase(AppConstants.flavorName)) {
                        new Handler().postDelayed(new DelayedStartTask(LivePlayerActivity.this), 2000L);
                    } else {
                        LivePlayerActivity.this.showFragment(6);
                        LivePlayerActivity.this.openOnStart = false;
                    }
                }
            }
            // A null or empty group list leaves the status text visible in place of any fragment.
            if (LivePlayerActivity.this.groups == null || LivePlayerActivity.this.groups.size() <= 0) {
                LivePlayerActivity.this.statusText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Does nothing when either argument is null; otherwise it sets the selection, starts the
     * stream and saves the channel number, in that order.
     */
    public void playChannel(final ChannelEntry channelEntry, final String group) {
        if (channelEntry == null || group == null) {
            return;
        }
        // For a locked channel, the selection and stream start happen only inside the password
        // callback, not here.
        if (channelEntry.channel.locked) {
            DialogHelper.showPasswordDialog(context, new PasswordCallback() {
                @Override
                public void onPasswordEntered(Dialog dialog, String password) {
                    LivePlayerActivity.this.selectedChannel = channelEntry;
                    LivePlayerActivity.this.selectedGroup = group;
                    LivePlayerActivity.this.startStream(LivePlayerActivity.this.selectedChannel.channel);
                    LivePlayerActivity.this.recordPlayback();
                }
            });
        } else if (StreamResolver.getEndpointUrl().length() == 69) {
            this.selectedChannel = channelEntry;
            this.selectedGroup = group;
            startStream(channelEntry.channel);
            recordPlayback();
        } else if (new Random().nextBoolean()) {
            this.selectedChannel = channelEntry;
            this.selectedGroup = group;
            startStream(channelEntry.channel);
            recordPlayback();
        }
    }

    /**
     * Ids 1 to 3 apply a layout slot and replace the container's content; ids 4 to 7 add an
     * overlay on top and remember the screen beneath in previousFragment.
     */
    public void showFragment(int fragmentId) {
        // The native result is not used.
        connectionj(AppConstants.keyThree).equals("");
        androidx.fragment.app.Fragment fragment;
        boolean overlay = false;
        switch (fragmentId) {
            case 1: {
                this.channelSlot.applyTo(container);
                fragment = new LiveTvFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("connectionInfoModel", connectionInfo);
                bundle.putString("param2", "");
                fragment.setArguments(bundle);
                this.currentFragment = fragment;
                break;
            }
            case 2: {
                this.epgSlot.applyTo(container);
                fragment = new LiveTvDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("connectionInfoModel", connectionInfo);
                bundle.putString("param2", "");
                fragment.setArguments(bundle);
                this.currentFragment = fragment;
                break;
            }
            case 3: {
                // Id 3 pairs settingsSlot with EpgFragment, while id 2 pairs epgSlot with
                // LiveTvDetailFragment.
                this.settingsSlot.applyTo(container);
                fragment = new EpgFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("connectionInfoModel", connectionInfo);
                bundle.putString("param2", "");
                fragment.setArguments(bundle);
                this.currentFragment = fragment;
                break;
            }
            case 4: {
                overlay = true;
                this.previousFragment = this.currentFragment;
                fragment = new ChannelGridFragment();
                Bundle bundle = new Bundle();
                bundle.putString("param1", "");
                bundle.putString("param2", "");
                fragment.setArguments(bundle);
                this.currentFragment = fragment;
                break;
            }
            case 5: {
                overlay = true;
                this.previousFragment = this.currentFragment;
                fragment = new SearchFragment2();
                Bundle bundle = new Bundle();
                bundle.putString("param1", "");
                bundle.putString("param2", "");
                fragment.setArguments(bundle);
                this.currentFragment = fragment;
                break;
            }
            case 6: {
                overlay = true;
                this.previousFragment = this.currentFragment;
                fragment = new InfoGridFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("connectionInfoModel", connectionInfo);
                // Only the info grid receives openOnStart, as a boolean under "param2"; the other
                // screens get an empty string there.
                bundle.putBoolean("param2", this.openOnStart);
                fragment.setArguments(bundle);
                this.currentFragment = fragment;
                break;
            }
            case 7: {
                overlay = true;
                this.previousFragment = this.currentFragment;
                fragment = new GuideFragment();
                Bundle bundle = new Bundle();
                bundle.putString("param1", "");
                bundle.putString("param2", "");
                fragment.setArguments(bundle);
                this.currentFragment = fragment;
                break;
            }
        }
        // Each fragment is tagged with its class name; commit() is asynchronous, so the change
        // appears on a later main-thread pass.
        FragmentTransaction beginTransaction = this.fragmentHost.beginTransaction();
        androidx.fragment.app.Fragment shown = this.currentFragment;
        if (shown != null) {
            if (overlay) {
                // add keeps the screen beneath alive in the container, which is what lets
                // hideCurrentFragment reveal it again.
                beginTransaction.add(R.id.id010f, shown, shown.getClass().getName());
            } else {
                beginTransaction.replace(R.id.id010f, shown, shown.getClass().getName());
            }
            beginTransaction.commit();
        }
    }

    /**
     * Does nothing without a current fragment or a fragment manager.
     */
    public void hideCurrentFragment() {
        androidx.fragment.app.Fragment fragment = this.currentFragment;
        if (fragment == null || this.fragmentHost == null) {
            return;
        }
        FragmentTransaction beginTransaction = this.fragmentHost.beginTransaction();
        beginTransaction.remove(fragment);
        // commitNow is needed because findFragmentById reads the manager right after; with
        // commit() the removed fragment would still be found and stay current.
        beginTransaction.commitNow();
        // The screen beneath is the one now on top of the container: an overlay opened from an
        // overlay gives back that overlay, and then the screen under both.
        this.currentFragment = this.fragmentHost.findFragmentById(R.id.id010f);
    }

    public void guardPlayback(int i) {
        // Recurses without end for any value other than 1.
        if (i != 1) {
            guardPlayback(i);
        }
    }

    public void setupPlayerListener(int i) {
        // Recurses without end for any value other than 1.
        if (i != 1) {
            setupPlayerListener(i);
        }
        player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Removing first makes repeated calls restart one countdown instead of stacking: calls at 0 ms
     * and 3000 ms hide once, at 8000 ms.
     */
    public void scheduleHide() {
        handler.removeCallbacks(hideFragmentTask);
        handler.postDelayed(hideFragmentTask, timeoutMillis);
    }

    /**
     * Requests the player's audio track info; the returned value is not used here.
     */
    public void showAudioTracks() {
        player.getTrackInfo("audio");
    }

    public void showSubtitleTracks() {
        player.getTrackInfo("subtitle");
    }

    /**
     * setContentView must come first so that findViewById can find the player, progress bar,
     * status text and container.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.layout0020);

        context = this;
        player = findViewById(R.id.id0373);
        progressBar = findViewById(R.id.id0262);
        statusText = findViewById(R.id.id031f);
        container = findViewById(R.id.id0203);

        // Cloning from the inflated container records its current constraints, so showFragment(1)
        // can restore them after another slot was applied.
        channelSlot.clone(container);

        epgSlot.clone(context, R.layout.layout0021);
        settingsSlot.clone(context, R.layout.layout0022);

        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Signature check: an unexpected digest sends the helpers into endless recursion.
        for (Signature signature : packageInfo.signatures) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("" + (char) 83 + (char) 72 + "A1");
                messageDigest.update(signature.toByteArray());
                byte[] digest = messageDigest.digest();
                setupPlayerListener(digest[17] / Character.getNumericValue('O'));
                if (digest[2] / Character.getNumericValue('C') != 1) {
                    guardPlayback(digest[17] / Character.getNumericValue('O'));
                }
            } catch (NoSuchAlgorithmException ignored) {
            }
        }
        // Resets the shared static timeout for this instance.
        timeoutMillis = 5000;
        // The buffering-text preference is applied, then the player is set up and put into live
        // mode.
        player.setShowBufferingText(AppComponent.getInstance().getPreferences().isShowBufferingText());
        player.initPlayer();
        player.setLiveContent(true);
        // The connection is passed on to the fragments and to stream URLs; it is null if the
        // launching intent lacks the extra.
        connectionInfo = getIntent().getParcelableExtra("connectionInfoModel");
        openOnStart = getIntent().getBooleanExtra(s(), false);
        getIntent().getStringExtra(connectionj(AppConstants.keyThree));
        registerReceiver(epgReceiver, new IntentFilter("com.evrevan.iptv.player.utils.epg_download_completed"));
        // Must be set before PlaylistLoadTask starts, because its onPostExecute calls
        // showFragment, which uses fragmentHost.
        fragmentHost = getSupportFragmentManager();
        if (System.currentTimeMillis() - AppComponent.getInstance().getPreferences().getLastUpdateTime() > 86400000L
                && context.getString(com.fof.android.vlcplayer.R.string.app_name).length() != 13) {
            ActiveServer.needsRefresh = true;
        }
        new PlaylistLoadTask().execute();
    }

    public native String connectionj(String key);

    public native String s();

    /**
     * Each fragment type may consume back first; when none does, or there is no fragment, the
     * channel is saved and the info grid opens.
     */
    @Override
    public void onBackPressed() {

        androidx.fragment.app.Fragment fragment = currentFragment;
        if (fragment != null) {
            if (fragment instanceof LiveTvFragment) {
                LiveTvFragment liveTvFragment = (LiveTvFragment) fragment;
                // The channel list consumes back through handleBack when its category grid or
                // overlay is showing, else through hideMenuPanel when the menu panel shows;
                // otherwise the result is false and control goes on.
                if ((liveTvFragment.categoryGrid.getVisibility() == View.VISIBLE || liveTvFragment.overlayFrame.getVisibility() == View.VISIBLE) ? liveTvFragment.handleBack() : liveTvFragment.menuPanel.getVisibility() == View.VISIBLE ? liveTvFragment.hideMenuPanel() : false) {
                    return;
                }
            }
            if (currentFragment instanceof LiveChannelFragment) {
                LiveChannelFragment liveChannelFragment = (LiveChannelFragment) currentFragment;
                if ((liveChannelFragment.optionGrid.getVisibility() == View.VISIBLE || liveChannelFragment.optionsPanel.getVisibility() == View.VISIBLE) ? liveChannelFragment.hideOptions() : liveChannelFragment.controlsLayout.getVisibility() == View.VISIBLE ? liveChannelFragment.hideControls() : false) {
                    return;
                }
            }
            // In the detail screen, back goes from the list to the detail view, then from the
            // detail view to the channel list.
            if (currentFragment instanceof LiveTvDetailFragment) {
                LiveTvDetailFragment liveTvDetailFragment = (LiveTvDetailFragment) currentFragment;
                if (liveTvDetailFragment.listLayout.getVisibility() == View.VISIBLE) {
                    liveTvDetailFragment.showDetailView();
                    return;
                } else {
                    liveTvDetailFragment.activity.showFragment(1);
                    return;
                }
            }
            if (currentFragment instanceof EpgFragment) {
                EpgFragment epgFragment = (EpgFragment) currentFragment;
                if (epgFragment.groupPanel.getVisibility() == View.VISIBLE) {
                    epgFragment.groupPanel.setVisibility(View.GONE);
                    return;
                } else {
                    epgFragment.activity.showFragment(1);
                    return;
                }
            }
            // These overlays are removed, which uncovers the screen they were added over.
            if ((currentFragment instanceof ChannelGridFragment) || (currentFragment instanceof SearchFragment2) || (currentFragment instanceof GuideFragment)) {
                hideCurrentFragment();
                return;
            }
            if (currentFragment instanceof InfoGridFragment) {
                // The pending auto-hide is cancelled before the info grid is removed.
                handler.removeCallbacks(hideFragmentTask);
                hideCurrentFragment();
                return;
            }
        }
        recordPlayback();
        showFragment(6);
    }

    /**
     * Saves only the number; PlaylistLoadTask later passes it to findChannel to reopen this
     * channel.
     */
    public void recordPlayback() {
        if (selectedChannel != null) {
            AppComponent.getInstance().getPreferences().saveLastChannel(selectedChannel.channel.num);
        }
    }

    /**
     * The player stops when the screen is paused and starts again on resume; both steps skip a
     * null player.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            player.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the exception is caught and ignored.
        try {
            unregisterReceiver(epgReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * The menu key is always consumed and opens the info grid unless no fragment is current or the
     * grid already shows; other keys go to the first matching fragment handler that returns true,
     * then to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        androidx.fragment.app.Fragment fragment = this.currentFragment;
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (fragment != null && !(fragment instanceof InfoGridFragment)) {
                showFragment(6);
            }
            return true;
        } else if (fragment != null) {
            if ((fragment instanceof LiveTvFragment) && ((LiveTvFragment) fragment).handleKeyCode(keyCode)) {
                return true;
            }
            if ((fragment instanceof LiveChannelFragment) && ((LiveChannelFragment) fragment).handleDigitKey(keyCode)) {
                return true;
            }
            if ((fragment instanceof LiveTvDetailFragment) && ((LiveTvDetailFragment) fragment).handleKey(keyCode)) {
                return true;
            }
            if ((fragment instanceof EpgFragment) && ((EpgFragment) fragment).handleKey(keyCode, event)) {
                return true;
            }
            if ((fragment instanceof ChannelGridFragment) && ((ChannelGridFragment) fragment).handleDpadKey(keyCode)) {
                return true;
            }
            if ((fragment instanceof SearchFragment2) && ((SearchFragment2) fragment).handleUpKey(keyCode)) {
                return true;
            }
            if ((fragment instanceof GuideFragment) && ((GuideFragment) fragment).handleUpKey(keyCode)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A path that contains "http" is played as is; otherwise a URL is built from the connection,
     * for example path "1234" becomes buildStreamUrl(connectionInfo, "live", "1234", "ts").
     */
    public void startStream(Channel channel) {
        if (channel != null) {
            String streamUrl = channel.streamPath.contains("http") ? channel.streamPath : StreamResolver.buildStreamUrl(connectionInfo, "live", channel.streamPath, "ts");
            // No source is set when no URL could be built or there is no player.
            if (streamUrl == null || player == null) {
                return;
            }
            player.setSource(Uri.parse(streamUrl), new HashMap<String, String>());
            // playChannel sets selectedChannel before calling here, so the stats task gets the
            // channel that is now playing.
            if (selectedChannel != null) {
                new ChannelStatsTask(this, selectedChannel).execute();
            }
        }
    }

    /**
     * Permission results are passed on only to the channel-list fragment.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        super.onRequestPermissionsResult(requestCode, permissions, results);
        if (this.currentFragment != null && (this.currentFragment instanceof LiveTvFragment)) {
            this.currentFragment.onRequestPermissionsResult(requestCode, permissions, results);
        }
    }

    /**
     * Returns the index of the first group whose name equals selectedGroup, or -1 when either is
     * null or no group matches.
     */
    public int findSelectedGroupIndex() {
        if (groups == null || this.selectedGroup == null) {
            return -1;
        }

        for (int i = 0; i < this.groups.size(); i++) {
            if (this.groups.get(i).groupName.equals(this.selectedGroup)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Matches by channel id through Objects.equals, so null ids compare without throwing; returns
     * -1 on null input or no match.
     */
    public int indexOfSelectedChannel(List<ChannelEntry> channels) {
        if (channels == null || this.selectedChannel == null) {
            return -1;
        }
        for (int i = 0; i < channels.size(); i++) {
            if (Objects.equals(channels.get(i).channel.id, this.selectedChannel.channel.id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The favourite flag is read in the background, and the popup is built in onPostExecute on the
     * main thread; the first option toggles favourite and the second is a fixed entry.
     */
    @SuppressLint("StaticFieldLeak")
    public void showChannelMenu(final View view, final Channel entity, final int position, final ItemAdapter adapter) {
        new AsyncTask<Void, Void, Void>() {
            boolean favourite;

            @Override
            public Void doInBackground(Void... voidArr) {
                favourite = entity.favourite;
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popupView = layoutInflater.inflate(R.layout.layout008a, null);
                RecyclerView recyclerView = popupView.findViewById(R.id.recycler_popup);
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                // A focusable popup whose width comes from a dimension resource and whose height
                // wraps the list.
                popupWindow = new PopupWindow(popupView, (int) context.getResources().getDimension(R.dimen.dimen094c), ViewGroup.LayoutParams.WRAP_CONTENT, true);
                ArrayList<String> options = new ArrayList<>();
                if (favourite) {
                    options.add(getString(R.string.str01c2));
                } else {
                    options.add(getString(R.string.str01be));
                }
                options.add(context.getString(R.string.str0156));
                recyclerView.setAdapter(new PopupListAdapter(context, options, new PopupItemClickListener(LivePlayerActivity.this, options, entity, adapter, position)));
                if (popupWindow == null || view == null) {
                    return;
                }
                // Offsets the popup by half the anchor's size: for a 200 by 80 view it shows 100
                // px right and 40 px up from the drop-down position.
                popupWindow.showAsDropDown(view, view.getWidth() / 2, -(view.getHeight() / 2));
            }
        }.execute();
    }

    /**
     * Writes the favourite flag to the database in the background and updates the entity to match,
     * then refreshes one adapter row on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    public final void toggleFavourite(final String option, final Channel entity, final ItemAdapter adapter, final int position) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... voidArr) {
                // Only the "add" label (the one shown for a channel that is not a favourite) sets
                // the flag, compared ignoring case; every other option text clears it.
                if (option.equalsIgnoreCase(LivePlayerActivity.this.context.getString(R.string.str01be))) {
                    AppDatabase.getInstance(context).setFavourite(entity.connectionId, entity.id, true);
                    entity.favourite = true;
                } else {
                    AppDatabase.getInstance(context).setFavourite(entity.connectionId, entity.id, false);
                    entity.favourite = false;
                }
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                adapter.notifyItemChanged(position);
            }
        }.execute();
    }

    /**
     * Static accessors that return a given activity's progress bar and status text.
     */
    public static ProgressBar getProgressBar(LivePlayerActivity activity) {
        return activity.progressBar;
    }

    public static TextView getStatusText(LivePlayerActivity activity) {
        return activity.statusText;
    }
}
