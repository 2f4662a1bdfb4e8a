/*
 * Every test first calls start, which stores a portal connection with three channels and their
 * programmes, opens LivePlayerActivity through Robolectric, waits for the live list and plays the
 * selected channel. It then opens one screen through open, checks its texts with row, text and
 * titles, and plays channels through play, checking the result with playing. Expected times are
 * derived from base through hm, so they follow the clock the test runs at.
 */
package app.guide;

import android.content.Intent;
import android.content.pm.Signature;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.customers2.rebrands.R;
import com.evrevan.player.rebrands.connect.LivePlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screens 2, 3, 4, 5 and 7, opened from the live screen's menu. The signature check stays: the
 * package is given no signature to verify, so onCreate goes on to screen 1. playChannel's
 * endpoint-length check stays: a channel chosen on a screen is played from behind it.
 */
public class LiveGuideScreensTest extends StandInTestBase {
    static final long HOUR = 3600_000L;
    /**
     * Rounded down to the hour and moved back two hours: at 14:20 base is 12:00, show s starts at
     * 12:00 plus s hours, and show 2, 14:00 to 15:00, is on air.
     */
    final long base = System.currentTimeMillis() / HOUR * HOUR - 2 * HOUR;
    /**
     * Uses Locale.US and a 24-hour pattern to match the 24-hour setting that start writes.
     */
    final SimpleDateFormat hm = new SimpleDateFormat("HH:mm", Locale.US);
    LivePlayerActivity a;

    /** Three channels; six hourly shows from two hours ago (the third on air) and one two days on, for two. */
    void start() throws Exception {
        ConnectionInfo connection = savePortalConnection("demo", "demo123");
        List<Channel> channels = new ArrayList<>();
        List<Program> programs = new ArrayList<>();
        // Each row is name|group|EPG id. The third row's id is empty, so split drops it and leaves
        // two entries; r[2] is read only for the first two rows.
        String[] rows = {"World News 24|News|news", "City Report|News|city", "Football One|Sports|"};
        for (int i = 0; i < 3; i++) {
            Channel c = new Channel();
            String[] r = rows[i].split("\\|");
            c.connectionId = connection.id; c.num = i + 1; c.name = r[0]; c.groupName = r[1];
            c.streamPath = String.valueOf(1001 + i); c.epgChannelId = i < 2 ? r[2] : null;
            channels.add(c);
            // Only the two news channels get shows: shows 0 to 5 run hourly from base, and show 6
            // starts twelve hours after dayOf(base + 50 hours).
            for (int s = 0; s < 7 && i < 2; s++) {
                Program p = new Program();
                // Titles combine the EPG id and the show number, such as "news 2"; descriptions
                // are "About 2".
                p.connectionId = connection.id; p.channelId = r[2]; p.title = r[2] + " " + s; p.description = "About " + s;
                p.startTime = s < 6 ? base + s * HOUR : GuideFragment.dayOf(base + 50 * HOUR) + 12 * HOUR;
                p.endTime = p.startTime + HOUR;
                programs.add(p);
            }
        }
        AppDatabase.getInstance(context).saveChannels(channels);
        AppDatabase.getInstance(context).database.getProgramDao().insertAll(programs);
        // The app's time labels then use 24-hour time, like hm.
        Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "24");
        // Leaves the package with an empty signature list.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures = new Signature[0];
        a = Robolectric.buildActivity(LivePlayerActivity.class, new Intent().putExtra("connectionInfoModel", connection)).setup().get();
        waitFor(() -> a.currentFragment instanceof LiveTvFragment && ((LiveTvFragment) a.currentFragment).channelAdapter != null);
        play(a, a.selectedChannel, a.selectedGroup);
    }

    <T> T open(int menuEntry, Class<T> screen) throws Exception {
        // Clicks the menu entry and waits until the activity's current fragment is of the
        // requested class.
        a.findViewById(menuEntry).performClick();
        waitFor(() -> screen.isInstance(a.currentFragment));
        return screen.cast(a.currentFragment);
    }

    String playing() { // the VLC stand-in's source
        // Gives, for example, "1002.ts City Report": the last segment of the player's source, then
        // the selected channel's name.
        return a.player.getSource().getLastPathSegment() + " " + a.selectedChannel.channel.name;
    }

    void key(int keyCode) throws Exception {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        waitFor(() -> true);
    }

    static View row(RecyclerView list, int position) {
        // Only rows the list has laid out have a holder; any other position gives null, and this
        // throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View v, int... ids) {
        StringBuilder s = new StringBuilder();
        // Joins the texts of the given ids with " | "; each id must be a TextView inside v.
        for (int id : ids) s.append(s.length() > 0 ? " | " : "").append(((TextView) v.findViewById(id)).getText());
        return s.toString();
    }

    static List<String> titles(RecyclerView list) {
        List<String> t = new ArrayList<>();
        // Reads the id0301 text at every adapter position, so every item must be laid out.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) t.add(text(row(list, i), R.id.id0301));
        return t;
    }

    void longPressOpensThePopup(RecyclerView list) throws Exception {
        row(list, 0).performLongClick();
        waitFor(() -> a.popupWindow != null && a.popupWindow.isShowing());
        RecyclerView items = a.popupWindow.getContentView().findViewById(R.id.recycler_popup);
        assertEquals("Add to Favourites", ((TextView) ((ViewGroup) items.getChildAt(0)).getChildAt(0)).getText().toString());
    }

    String span(int show) {
        // With base at 12:00, span(2) is "14:00 - 15:00".
        return hm.format(base + show * HOUR) + " - " + hm.format(base + (show + 1) * HOUR);
    }

    @Test
    public void previewListShowsNowNextLaterAndPlays() throws Exception {
        start();
        LiveTvDetailFragment f = open(R.id.lyt_preview, LiveTvDetailFragment.class);
        waitFor(() -> f.channelAdapter != null);
        assertEquals("Group: News", f.titleText.getText().toString());
        assertEquals(List.of("World News 24", "City Report"), titles(f.channelGrid));
        // Expects the channel, the on-air show 2 with its time span and description, then shows 3
        // and 4 with their spans.
        assertEquals("World News 24 | news 2 | " + span(2) + " | About 2 | news 3 | " + span(3) + " | news 4 | " + span(4),
                text(f.getView(), R.id.id01ba, R.id.id01bd, R.id.id01be, R.id.id01bc, R.id.id01c0, R.id.id01c1, R.id.id01c3, R.id.id01c4));
        play(a, f.channelAdapter.items.get(1), "News");
        assertEquals("1002.ts City Report", playing());
        row(f.channelGrid, 1).performClick(); // the playing channel: back to screen 1
        waitFor(() -> a.currentFragment instanceof LiveTvFragment);
    }

    @Test
    public void guideGridShowsTheWindowShiftsAndPlays() throws Exception {
        start();
        EpgFragment f = open(R.id.lyt_epg, EpgFragment.class);
        waitFor(() -> f.epgView.adapter != null);
        TextView[] labels = f.epgView.timeLabels;
        // The first and fifth labels are two hours apart, so the five labels step by half an hour
        // from the on-air hour.
        assertEquals(hm.format(base + 2 * HOUR) + " " + hm.format(base + 4 * HOUR), labels[0].getText() + " " + labels[4].getText());
        ViewGroup news = (ViewGroup) row(f.epgView.gridView, 0);
        ViewGroup shows = (ViewGroup) news.getChildAt(1);
        // Child 0 of the show row is news 2 and child 2 is news 4.
        assertEquals("World News 24 news 2 news 4", ((TextView) news.getChildAt(0)).getText() + " "
                + ((TextView) shows.getChildAt(0)).getText() + " " + ((TextView) shows.getChildAt(2)).getText());

        f.backButton.requestFocus();
        key(KeyEvent.KEYCODE_DPAD_DOWN); // into the guide, on the playing channel's show
        assertEquals("news 2 | " + span(2) + " | About 2", text(f.getView(), R.id.id00e1, R.id.id00e2, R.id.id01c6));
        shows.getChildAt(2).requestFocus(); // the show running past the window's edge
        // Right from the show that crosses the edge moves the window by one hour and keeps news 4
        // as the shown details.
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(hm.format(base + 3 * HOUR), labels[0].getText().toString());
        assertEquals("news 4 | " + span(4), text(f.getView(), R.id.id00e1, R.id.id00e2));

        play(a, f.channels.get(1), a.selectedGroup);
        assertEquals("1002.ts City Report", playing());

        f.groupButton.performClick();
        waitFor(() -> true);
        row(f.groupGrid, 1).performClick(); // "Favourites": none
        waitFor(() -> "No EPG data found.".equals(ShadowToast.getTextOfLatestToast()));

        // a group the activity holds already: the guide's choices are that group's channels
        a.channelsByGroup.put("News", AppDatabase.getInstance(context).getChannelsForGroup(a.connectionInfo.id, "News"));
        f.groupButton.performClick();
        waitFor(() -> true);
        row(f.groupGrid, 2).performClick();
        play(a, f.channels.get(1), a.selectedGroup);
        assertEquals("1002.ts City Report", playing());
    }

    @Test
    public void historyListsPlayedChannelsNewestFirst() throws Exception {
        start();
        AppDatabase db = AppDatabase.getInstance(context);
        ChannelDaoImpl history = db.database.channelDao();
        long id = a.connectionInfo.id;
        waitFor(() -> history.getPlayedChannels(id).size() == 1);
        // Keeps the two plays' recorded times apart, so the newest-first order is fixed.
        Thread.sleep(5);
        play(a, db.getChannelsForGroup(id, "Sports").get(0), "Sports");
        waitFor(() -> history.getPlayedChannels(id).size() == 2);
        ChannelGridFragment f = open(R.id.lyt_history, ChannelGridFragment.class);
        waitFor(() -> f.gridAdapter != null);
        assertEquals(List.of("Football One", "World News 24"), titles(f.gridView));

        play(a, f.gridAdapter.items.get(1), "News");
        assertEquals("1001.ts World News 24", playing());
        // Replaying World News 24 moves it to the head of the history; the grid shows this only
        // after the reload.
        waitFor(() -> history.getPlayedChannels(id).get(0).channel.num == 1);
        f.reloadButton.performClick();
        waitFor(() -> titles(f.gridView).equals(List.of("World News 24", "Football One")));
        longPressOpensThePopup(f.gridView);
    }

    @Test
    public void searchListsMatchingChannels() throws Exception {
        start();
        SearchFragment2 f = open(R.id.lyt_search, SearchFragment2.class);
        // "xyz" matches no channel, so the empty text shows and the grid hides.
        f.searchEdit.setText("xyz");
        waitFor(() -> f.emptyText.getVisibility() == View.VISIBLE && f.resultsGrid.getVisibility() == View.GONE);
        f.searchEdit.setText("Fo");
        waitFor(() -> f.resultsGrid.getVisibility() == View.VISIBLE);
        // "Fo" matches Football One alone.
        assertEquals(List.of("Football One"), titles(f.resultsGrid));
        play(a, f.resultsAdapter.items.get(0), "Sports");
        assertEquals("1003.ts Football One", playing());
        longPressOpensThePopup(f.resultsGrid);
    }

    @Test
    public void programmeGuideShowsTheDaysOfTheChosenChannel() throws Exception {
        start();
        LiveTvDetailFragment detail = open(R.id.lyt_preview, LiveTvDetailFragment.class);
        waitFor(() -> detail.channelAdapter != null);
        detail.channelGrid.setSelectedPosition(1);
        // D-pad right from the second channel opens that channel's programme guide.
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        waitFor(() -> a.currentFragment instanceof GuideFragment);
        GuideFragment f = (GuideFragment) a.currentFragment;
        assertEquals("City Report", f.channelName.getText().toString());
        long today = GuideFragment.dayOf(System.currentTimeMillis());
        // The day list contains today, and its tile is selected on opening.
        View tile = row(f.dayList, f.days.indexOf(today));
        assertEquals(new SimpleDateFormat("EEEE | MMMM dd", Locale.US).format(today), text(tile, R.id.id030d, R.id.id030c));
        assertTrue(tile.isSelected());
        View show = row(f.programList, f.programList.getSelectedPosition());
        assertEquals(hm.format(base + 2 * HOUR) + " | city 2 | About 2", text(show, R.id.id0308, R.id.id030f, R.id.id030e));
        assertTrue(show.isSelected());

        // The last day holds show 6 alone.
        row(f.dayList, f.days.size() - 1).performClick();
        waitFor(() -> true);
        assertEquals(1, f.programList.getAdapter().getItemCount());
        row(f.programList, 0).performClick();
        // Clicking a show returns to the same detail fragment instance.
        waitFor(() -> a.currentFragment == detail);
    }
}
