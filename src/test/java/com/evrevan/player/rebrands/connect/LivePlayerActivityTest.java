/*
 * Drives LivePlayerActivity under Robolectric against a portal connection whose five live
 * channels, and a two-programme guide for channel 3, are written straight to the database before
 * each test. Each test builds the activity with start, which waits until a channel is selected and
 * the live fragment has its channel adapter. Remote keys and clicks then go through the key,
 * press, openList and showGroup helpers, and the assertions read views, the database and
 * preferences. The tests cover the home tile menu and its back stack, starting on the last
 * channel, zapping and typed numbers, favourites, the parental PIN and the function panel's track
 * requests.
 */
package com.evrevan.player.rebrands.connect;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.evrevan.customers2.rebrands.R;
import com.evrevan.player.rebrands.AppComponent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.guide.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The signature check stays: the test host's package is given no signature to verify. playChannel's
 * endpoint-length check (random here) stays: to play, a test runs what playChannel runs after it.
 */
public class LivePlayerActivityTest extends StandInTestBase {
    /**
     * Set for each test by storeChannels; every channel, programme and started intent refers to it
     * by id.
     */
    private ConnectionInfo connection;
    private AppDatabase db;
    private AppPreferences prefs;

    /** The portal's live channels and a stored guide for channel 3, as the downloads store them. */
    @Before
    public void storeChannels() {
        db = AppDatabase.getInstance(context);
        prefs = AppComponent.getInstance().getPreferences();
        connection = savePortalConnection("demo", "demo123");
        String[] rows = {"World News 24|News|0", "City Report|News|0", "Football One|Sports|1", "Tennis Live|Sports|1",
                "Cartoon Time|Kids|2"};
        List<Channel> channels = new ArrayList<>();
        for (int i = 0; i < rows.length; i++) {
            String[] r = rows[i].split("\\|");
            Channel c = new Channel();
            // Channel numbers run 1 to 5 and stream paths 1001 to 1005, so channel n plays stream
            // 1000 + n; url(1002) is channel 2, City Report.
            c.connectionId = connection.id; c.num = i + 1; c.name = r[0]; c.streamPath = String.valueOf(1001 + i);
            // The guide id is ch plus the number, so only channel 3, Football One, matches the
            // programmes' ch3.
            c.groupName = r[1]; c.categoryOrder = Long.parseLong(r[2]); c.epgChannelId = "ch" + c.num;
            channels.add(c);
        }
        db.saveChannels(channels);
        List<Program> programs = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (String title : new String[]{"Match", "Studio"}) {
            Program p = new Program();
            p.connectionId = connection.id; p.channelId = "ch3"; p.title = title;
            // Programme k starts 30 minutes before now plus k hours and lasts an hour: Match runs
            // from now minus 30 minutes to now plus 30 and Studio follows it, so Match is on now
            // and Studio is next.
            p.startTime = now - 1800000 + programs.size() * 3600000L; p.endTime = p.startTime + 3600000;
            programs.add(p);
        }
        db.database.getProgramDao().insertAll(programs);
    }

    private LivePlayerActivity start(boolean openMenu) throws InterruptedException {
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures = new Signature[0];
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a TV, driven by the remote
        // The connection travels as the connectionInfoModel extra, the same key id() reads back
        // from the intents the activity starts.
        ActivityController<LivePlayerActivity> c = Robolectric.buildActivity(LivePlayerActivity.class,
                new Intent().putExtra("connectionInfoModel", connection));
        // openMenu adds a true boolean extra keyed by c.get().s(); the home-menu test is the only
        // caller passing true, and it then finds an InfoGridFragment current.
        if (openMenu) c.getIntent().putExtra(c.get().s(), true);
        LivePlayerActivity a = c.setup().get();
        // The channel and the adapter can still be null right after setup(), so the test waits for
        // both before it touches the fragment.
        waitFor(() -> a.selectedChannel != null && live(a).channelAdapter != null);
        return a;
    }

    private static LiveTvFragment live(LivePlayerActivity a) {
        // The fragment is found by its class-name tag, so a test can still reach it while the
        // search or the menu is the current fragment.
        return (LiveTvFragment) a.getSupportFragmentManager().findFragmentByTag(LiveTvFragment.class.getName());
    }

    private static void key(LivePlayerActivity a, int code) {
        // Robolectric's getCurrentFocus() gives what a test sets
        shadowOf(a).setCurrentFocus(a.getWindow().getDecorView().findFocus());
        // onKeyDown is called directly, skipping the focused view's own key handling, which press
        // goes through.
        a.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    /** A remote's key press through the window, to the focused view first. */
    private static void press(LivePlayerActivity a, int code) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        // Idling the main looper runs what the key posted before the test checks any view.
        shadowOf(a.getMainLooper()).idle();
    }

    private static List<String> titles(RecyclerView grid) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++)
            titles.add(((TextView) grid.getChildAt(i).findViewById(grid.getId() == R.id.grd_group_list ? R.id.id0313 : R.id.id0301)).getText().toString());
        return titles;
    }

    private List<String> openList(LiveTvFragment f, int rows) throws InterruptedException {
        ItemAdapter shown = f.channelAdapter;
        // The channel icon swaps in a new ItemAdapter, so waiting for a different adapter instance
        // with the expected row count keeps the old list from passing the check.
        f.channelIcon.performClick();
        waitFor(() -> f.channelAdapter != shown && f.channelGrid.getChildCount() == rows);
        return titles(f.channelGrid);
    }

    /** LEFT on the open channel list opens the groups; a group's click lists its channels. */
    private void showGroup(LivePlayerActivity a, LiveTvFragment f, int row, String... channels) throws InterruptedException {
        key(a, KeyEvent.KEYCODE_DPAD_LEFT);
        // Five group rows, All, Favourites, News, Sports and Kids, so row 1 is Favourites, row 2
        // News and row 3 Sports.
        waitFor(() -> f.categoryGrid.getChildCount() == 5);
        f.categoryGrid.getChildAt(row).performClick();
        // Waits for exactly these names in this order, so the previous group's list does not pass
        // the check.
        waitFor(() -> titles(f.channelGrid).equals(List.of(channels)));
    }

    private static ChannelEntry row(LiveTvFragment f, int i) {
        // Takes the entry from the adapter's items rather than from the row view, because play
        // needs the ChannelEntry.
        return ((ItemAdapter) f.channelGrid.getAdapter()).items.get(i);
    }

    private static long id(Intent started) {
        return ((ConnectionInfo) started.getParcelableExtra("connectionInfoModel")).id;
    }

    private int favs() {
        // Counts the connection's Favourites channels straight from the database, so the tests
        // wait on what was stored rather than on the UI.
        return db.getChannelsForGroup(connection.id, "Favourites").size();
    }

    private String url(int stream) {
        // The address the player is expected to open for a stream path: the portal URL, the demo
        // credentials, the path and .ts.
        return standIns.portal.url() + "/live/demo/demo123/" + stream + ".ts";
    }

    private void enterPin(String pin) {
        // Acts on the newest dialog; the parental test calls it twice in a row, first with a wrong
        // PIN and then with the right one.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.id00d0)).setText(pin);
        d.findViewById(R.id.id00ce).performClick();
    }

    @Test
    public void homeMenuOnStartAndOnBackOpensEachTilesScreen() throws Exception {
        SessionStore.expiryDate = "1767268800";
        prefs.saveLastChannel(9);
        LivePlayerActivity a = start(true);
        // a last channel that this connection lacks: the first group's first channel
        assertEquals("News World News 24", a.selectedGroup + " " + a.selectedChannel.channel.name);
        InfoGridFragment menu = (InfoGridFragment) a.currentFragment;
        assertEquals("01 Jan 2026", menu.dateView.getText().toString());
        // Seven tiles, in the order the loop below records them: Live TV, Movies, Series,
        // Settings, Account, Reload, Exit.
        waitFor(() -> menu.tileGrid.getChildCount() == 7);
        // Tile 0 shows the live fragment in place rather than starting an activity.
        menu.tileGrid.getChildAt(0).performClick();
        assertSame(live(a), a.currentFragment);
        // search, then the menu key's home menu over it: back closes one, then the other
        live(a).searchIcon.performClick();
        key(a, KeyEvent.KEYCODE_MENU);
        // Idling lets the menu key's posted work finish before the first back press.
        shadowOf(a.getMainLooper()).idle();
        a.onBackPressed();
        assertTrue(a.currentFragment instanceof SearchFragment2);
        a.onBackPressed();
        assertSame(live(a), a.currentFragment);
        a.onBackPressed();
        // Back on the live screen returns to the tile menu rather than closing the activity.
        InfoGridFragment again = (InfoGridFragment) a.currentFragment;
        waitFor(() -> again.tileGrid.getChildCount() == 7);
        // remoteConfigFlavour is switched only for the Reload tile's click and then put back, so
        // the loop's later clicks run under the normal flavour.
        AppConstants.remoteConfigFlavour = "AcmeFlavour";
        again.tileGrid.getChildAt(5).performClick();
        AppConstants.remoteConfigFlavour = AppConstants.FLAVOR;
        shadowOf(a.getMainLooper()).idle();
        // That click leaves no progress dialog up; because the loop's first entry finds no started
        // activity, it also started none.
        assertFalse(again.progressDialog.isShowing());
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            MenuAdapter.MenuViewHolder tile = (MenuAdapter.MenuViewHolder) again.tileGrid.findViewHolderForAdapterPosition(i);
            // Tile 0 is not clicked again: it opens a fragment, so its entry is the label alone.
            if (i > 0) tile.itemView.performClick();
            // getNextStartedActivity takes intents off a queue in start order, so each entry pairs
            // a tile with the activity its own click started.
            Intent next = shadowOf(a).getNextStartedActivity();
            // The class name is cut to its last segment and followed by the media_type extra and
            // the connection id that the intent carries.
            opened.add(tile.label.getText() + (next == null ? "" : " " + next.getComponent().getShortClassName().replaceAll(".*\\.", "")
                    + " " + next.getStringExtra("media_type") + " " + id(next)));
        }
        long id = connection.id;
        // Movies and Series open the same browse screen and are told apart by media_type; every
        // started screen gets this connection.
        assertEquals(List.of("Live TV", "Movies VodBrowseActivity movie " + id, "Series VodBrowseActivity series " + id,
                "Settings CategoryMenuActivity null " + id, "Account LoginActivity null " + id,
                "Reload ConnectingActivity null " + id, "Exit"), opened);
        // Exit starts nothing and finishes the activity.
        assertTrue(a.isFinishing());
    }

    @Test
    public void liveTvStartsOnTheLastChannelAndPlaysAChosenOne() throws Exception {
        // Channel 3 is Football One, in Sports, the one channel the guide covers.
        prefs.saveLastChannel(3);
        LivePlayerActivity a = start(false);
        LiveTvFragment f = live(a);
        assertEquals("Sports 3 Football One", a.selectedGroup + " " + f.channelNumberText.getText() + " " + f.channelNameText.getText());
        // Match is airing now and Studio is next, from the times storeChannels gave them.
        assertEquals("Match Studio", f.firstProgramTitle.getText() + " " + f.secondProgramTitle.getText());
        // The list opens on the current channel's group, Sports, with its two channels.
        assertEquals(List.of("Football One", "Tennis Live"), openList(f, 2));
        showGroup(a, f, 2, "World News 24", "City Report");
        assertEquals(List.of("All", "Favourites", "News", "Sports", "Kids"), titles(f.categoryGrid));
        assertEquals("Group: News", f.groupTitleText.getText().toString());
        // A click on a row shows its name in the info bar; playing it is a separate step.
        f.channelGrid.getChildAt(1).performClick();
        assertEquals("City Report", f.channelNameText.getText().toString());
        play(a, row(f, 1), "News");
        // City Report is channel 2, so it plays stream 1002.
        assertEquals(url(1002), a.player.getSource().toString());
        // The played-channel record is written asynchronously, so the test waits for it before
        // checking that it comes first.
        waitFor(() -> db.database.channelDao().getPlayedChannels(connection.id).stream().anyMatch(e -> e.channel.name.equals("City Report")));
        assertEquals("City Report", db.database.channelDao().getPlayedChannels(connection.id).get(0).channel.name);
        // The last channel is stored as the channel number, in string form.
        assertEquals("2", prefs.getLastChannel());
    }

    @Test
    public void zapAndTypedNumber() throws Exception {
        LivePlayerActivity a = start(false);
        LiveTvFragment f = live(a);
        // CHANNEL_UP from the starting channel 1 goes to channel 2.
        key(a, KeyEvent.KEYCODE_CHANNEL_UP);
        waitFor(() -> a.selectedChannel.channel.num == 2);
        assertEquals("City Report", f.channelNameText.getText().toString());
        // The zap shows the menu panel, which hides itself again within 5 seconds.
        assertEquals(View.VISIBLE, f.menuPanel.getVisibility());
        shadowOf(a.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(View.GONE, f.menuPanel.getVisibility());
        key(a, KeyEvent.KEYCODE_4);
        // A typed digit shows at once but is not acted on yet: after 2.9 seconds channel 2 is
        // still playing, and the switch to 4 comes only after that.
        assertEquals("4", f.numberInputText.getText().toString());
        shadowOf(a.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(2, a.selectedChannel.channel.num);
        waitFor(() -> a.selectedChannel.channel.num == 4);
        // Channel 4, Tennis Live, also moves the selected group to Sports.
        assertEquals("Sports Tennis Live", a.selectedGroup + " " + f.channelNameText.getText());
        // No channel has number 9: after the input delay an error shows, it clears 2 seconds
        // later, and channel 4 keeps playing.
        key(a, KeyEvent.KEYCODE_9);
        shadowOf(a.getMainLooper()).idleFor(Duration.ofMillis(3000));
        waitFor(() -> f.errorText.getVisibility() == View.VISIBLE);
        assertEquals("No channel with this number", f.errorText.getText().toString());
        shadowOf(a.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(View.GONE, f.errorText.getVisibility());
        assertEquals(4, a.selectedChannel.channel.num);

        // favourites 1 and 4, playing 4 from them: once 4 leaves them, down goes to 1, the one below
        db.setFavourite(connection.id, db.getChannelByNumber(connection.id, 1).channel.id, true);
        f.favouriteIcon.performClick();
        waitFor(() -> a.selectedChannel.channel.favourite && favs() == 2);
        play(a, a.selectedChannel, "Favourites");
        f.favouriteIcon.performClick();
        waitFor(() -> !a.selectedChannel.channel.favourite && favs() == 1);
        key(a, KeyEvent.KEYCODE_CHANNEL_DOWN);
        waitFor(() -> a.selectedChannel.channel.num == 1);
        // once 1 leaves them too, up with no favourites left goes to 2
        play(a, a.selectedChannel, "Favourites");
        f.favouriteIcon.performClick();
        waitFor(() -> !a.selectedChannel.channel.favourite && favs() == 0);
        key(a, KeyEvent.KEYCODE_CHANNEL_UP);
        waitFor(() -> a.selectedChannel.channel.num == 2);
        assertEquals("City Report", f.channelNameText.getText().toString());
    }

    @Test
    public void favouritesFromStarAndPopup() throws Exception {
        LivePlayerActivity a = start(false);
        LiveTvFragment f = live(a);
        // The star on the starting channel 1, World News 24, stores it as a favourite, and the
        // icon's drawable changes to the one checked here.
        f.favouriteIcon.performClick();
        waitFor(() -> favs() == 1);
        waitFor(() -> shadowOf(f.favouriteIcon.iconView.getDrawable()).getCreatedFromResId() == R.drawable.draw00cf);
        // The list opens on News; showGroup then moves it to Sports.
        openList(f, 2);
        showGroup(a, f, 3, "Football One", "Tennis Live");
        // A long click on Tennis Live opens a popup with two options, the first of which adds the
        // channel to favourites.
        f.channelGrid.getChildAt(1).performLongClick();
        waitFor(() -> a.popupWindow != null && a.popupWindow.isShowing());
        RecyclerView options = a.popupWindow.getContentView().findViewById(R.id.recycler_popup);
        waitFor(() -> options.getChildCount() == 2);
        assertEquals("Add to Favourites", ((TextView) options.getChildAt(0).findViewById(R.id.text_popup_item)).getText().toString());
        options.getChildAt(0).performClick();
        // Once Tennis Live is a favourite its row's marker view turns visible, and the popup
        // closes.
        waitFor(() -> f.channelGrid.getChildAt(1).findViewById(R.id.id0158).getVisibility() == View.VISIBLE);
        assertFalse(a.popupWindow.isShowing());
        // Favourites now holds World News 24 and Tennis Live.
        showGroup(a, f, 1, "World News 24", "Tennis Live");
        f.channelGrid.getChildAt(1).performClick();
        play(a, row(f, 1), "Favourites");
        // Unstarring the playing Tennis Live drops the count to 1 and swaps the icon; starring it
        // again brings the count back to 2.
        f.favouriteIcon.performClick();
        waitFor(() -> favs() == 1 && shadowOf(f.favouriteIcon.iconView.getDrawable()).getCreatedFromResId() == R.drawable.draw00ce);
        f.favouriteIcon.performClick();
        waitFor(() -> favs() == 2);

        // A second activity in the same test opens on the last channel played, Tennis Live, in the
        // group it was played from.
        LivePlayerActivity next = start(false);
        assertEquals("Favourites Tennis Live", next.selectedGroup + " " + next.selectedChannel.channel.name);
        assertEquals(List.of("World News 24", "Tennis Live"), openList(live(next), 2));
    }

    @Test
    public void parentalLockNeedsThePin() throws Exception {
        LivePlayerActivity a = start(false);
        LiveTvFragment f = live(a);
        // With no parental password saved, the lock icon only shows a toast.
        f.lockIcon.performClick();
        assertEquals("Please set parental password from setting.", ShadowToast.getTextOfLatestToast());
        // commit() writes synchronously, so the next click already sees the password.
        prefs.prefs.edit().putString("key_parental_control_password", "1234").commit();
        f.lockIcon.performClick();
        // A wrong PIN shows a toast and locks nothing; 1234 then locks channel 1, the current one,
        // and the lock icon's drawable changes.
        enterPin("0000");
        assertEquals("Wrong PIN", ShadowToast.getTextOfLatestToast());
        enterPin("1234");
        waitFor(() -> db.getChannelByNumber(connection.id, 1).channel.locked);
        waitFor(() -> shadowOf(f.lockIcon.iconView.getDrawable()).getCreatedFromResId() == R.drawable.ic_locked);

        openList(f, 2);
        // City Report, channel 2, plays; clicking the locked World News 24 then asks for the PIN.
        play(a, row(f, 1), "News");
        f.channelGrid.getChildAt(0).performClick();
        enterPin("0000");
        // The wrong PIN leaves stream 1002 playing; only 1234 switches the player to stream 1001.
        assertEquals(url(1002), a.player.getSource().toString());
        enterPin("1234");
        assertEquals(url(1001), a.player.getSource().toString());
        assertEquals("World News 24", a.selectedChannel.channel.name);
    }

    @Test
    public void okOpensTheFunctionPanelAfterBackAndAudioAndSubtitleAskThePlayerForTheirTracks() throws Exception {
        LivePlayerActivity a = start(false);
        LiveTvFragment f = live(a);
        // After OK and then BACK the panel is hidden; the next OK, sent through dispatchKeyEvent
        // to the focused view, shows it.
        press(a, KeyEvent.KEYCODE_DPAD_CENTER);
        press(a, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, f.menuPanel.getVisibility());
        press(a, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, f.menuPanel.getVisibility());
        f.audioIcon.performClick();
        f.subtitlesIcon.performClick();
        // The player records each track request in order, audio first and then subtitle.
        assertEquals(List.of("audio", "subtitle"), a.player.getTrackRequests());
    }
}
