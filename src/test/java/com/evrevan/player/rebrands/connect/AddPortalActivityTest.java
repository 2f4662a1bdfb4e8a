/*
 * Drives the add-playlist form through its field checks and a successful save, then opens the
 * connection list that follows. Each press of the connect text is matched to the error on the
 * first empty field, and the saved row is then read back from the database by its "playlist" type.
 */
package com.evrevan.player.rebrands.connect;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import app.guide.AppDatabase;
import app.guide.ConnectionInfo;
import app.guide.StandInTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddPortalActivityTest extends StandInTestBase {
    private Intent next;

    @Test
    public void addPlaylistChecksTheFieldsSavesItAndTheListShowsIt() throws Exception {
        AddPortalActivity a = Robolectric.buildActivity(AddPortalActivity.class).setup().get();
        // With both fields empty, only the name error is checked; the URL error is checked once a
        // name has been entered.
        a.text_connect.performClick();
        assertEquals("Please enter a name", a.et_friendly_name.getError().toString());
        a.et_friendly_name.setText("My List");
        a.text_connect.performClick();
        assertEquals("Please enter the playlist URL", a.et_portal_url.getError().toString());
        String url = standIns.m3u.playlistUrl("playlist.m3u");
        a.et_portal_url.setText(url.substring("http://".length()));
        a.text_connect.performClick();

        // The save completes off the main thread, so the looper is pumped until an activity has
        // been started; the assignment inside the lambda keeps that intent in the field.
        waitFor(() -> (next = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(ConnectionListActivity.class.getName(), next.getComponent().getClassName());
        List<ConnectionInfo> saved = AppDatabase.getInstance(context).database.connectionDao().findByType("playlist");
        assertEquals(1, saved.size());
        assertEquals("My List", saved.get(0).name);
        assertEquals(url, saved.get(0).domainUrl);
        assertTrue(a.isFinishing());

        // The list is built from the intent the form started, so it receives whatever extras the
        // form passed.
        ConnectionListActivity list = Robolectric.buildActivity(ConnectionListActivity.class, next).setup().get();
        waitFor(() -> ConnectionListActivityTest.text(list.getWindow().getDecorView(), "My List") != null);
        assertNotNull(ConnectionListActivityTest.text(list.getWindow().getDecorView(), "Add Playlist"));
    }
}
