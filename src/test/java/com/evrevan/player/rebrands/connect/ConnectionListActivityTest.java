/*
 * Opens the connection list with one portal and one playlist connection, then checks the section
 * headers and each card's badge. Each card is then clicked in turn to check which screen it opens.
 * text() searches the window's view tree for a visible label, and click() presses that label's
 * parent and waits for the next started activity, keeping it in the shared field.
 */
package com.evrevan.player.rebrands.connect;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrevan.customers2.rebrands.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.guide.AppDatabase;
import app.guide.ConnectionInfo;
import app.guide.StandInTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class ConnectionListActivityTest extends StandInTestBase {
    private Intent next;

    /** The shown view whose text is this, or null. */
    static TextView text(View v, String text) {
        // Compares text by content and accepts only views that are shown, so hidden views with the
        // same text are skipped; the search is depth-first and returns the first match.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown())
            return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = text(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    static ConnectionListActivity openList(boolean fromMain) {
        Intent intent = new Intent().putExtra("fromMain", fromMain);
        return Robolectric.buildActivity(ConnectionListActivity.class, intent).setup().get();
    }

    private String click(ConnectionListActivity a, String card) throws Exception {
        ((View) text(a.getWindow().getDecorView(), card).getParent()).performClick();
        // Each call overwrites next, so the extra checks after a click read the intent from that
        // click.
        waitFor(() -> (next = shadowOf(a).getNextStartedActivity()) != null);
        return next.getComponent().getClassName();
    }

    @Test
    public void listShowsTheSectionsAndOpensWhatEachCardStands() throws Exception {
        ConnectionInfo portal = savePortalConnection("demo", "demo123");
        ConnectionInfo playlist = new ConnectionInfo();
        playlist.name = "My List";
        playlist.domainUrl = standIns.m3u.playlistUrl("playlist.m3u");
        playlist.type = "playlist";
        // The playlist gets a timestamp one minute in the past while the portal has none. The
        // checks below differ along that line: the playlist card shows its badge and opens the
        // player directly, while the portal card hides it and goes to ConnectingActivity.
        playlist.timestamp = System.currentTimeMillis() - 60_000L;
        AppDatabase.getInstance(context).database.connectionDao().insert(playlist);

        ConnectionListActivity a = openList(true);
        View root = a.getWindow().getDecorView();
        waitFor(() -> text(root, "My List") != null);
        assertNotNull(text(root, "Portal"));
        assertNotNull(text(root, "Playlist"));
        View badge = ((View) text(root, "My List").getParent()).findViewById(R.id.id0357);
        assertEquals(View.VISIBLE, badge.getVisibility());
        badge = ((View) text(root, "demo").getParent()).findViewById(R.id.id0357);
        assertEquals(View.GONE, badge.getVisibility());

        // Clicks run in order on the same activity, and each one waits for its own started intent
        // before the next click.
        assertEquals(LoginActivity.class.getName(), click(a, "Add Portal"));
        assertEquals(AddPortalActivity.class.getName(), click(a, "Add Playlist"));
        assertEquals(LivePlayerActivity.class.getName(), click(a, "My List"));
        assertEquals(playlist.id, ((ConnectionInfo) next.getParcelableExtra("connectionInfoModel")).id);
        assertEquals(ConnectingActivity.class.getName(), click(a, "demo"));
        assertEquals(portal.id, ((ConnectionInfo) next.getParcelableExtra("connectionInfoModel")).id);
        // Opening the portal card first queries the portal with the saved credentials, then stores
        // a user-info row under the portal's id.
        assertEquals("username=demo&password=demo123", standIns.portal.requests().get(0).query);
        assertEquals(portal.id, AppDatabase.getInstance(context).getUserInfo(portal.id).connectionId);
    }
}
