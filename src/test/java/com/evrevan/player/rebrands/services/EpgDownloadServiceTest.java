/*
 * Runs the EPG download for one portal connection and checks that the guide reaches the database
 * and is announced. One channel with an EPG id is saved first, then the service's handler runs
 * with the intent carrying the connection. The test checks the credentials sent to the portal, the
 * six programmes stored for that channel with hourly start times, and the last broadcast action.
 */
package com.evrevan.player.rebrands.services;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import app.guide.AppDatabase;
import app.guide.Channel;
import app.guide.ConnectionInfo;
import app.guide.Program;
import app.guide.StandInTestBase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class EpgDownloadServiceTest extends StandInTestBase {

    @Test
    public void guideIsStoredForTheChannelsAndAnnounced() throws Exception {
        ConnectionInfo c = savePortalConnection("demo", "demo123");
        Channel channel = new Channel();
        channel.connectionId = c.id;
        channel.name = "World News 24";
        channel.epgChannelId = "worldnews.st";
        List<Channel> channels = new ArrayList<>();
        channels.add(channel);
        AppDatabase.getInstance(context).saveChannels(channels);

        // as ConnectingActivity.startEpgService starts it
        Intent intent = new Intent(context, EpgDownloadService_real.class).putExtra("connectionInfoModel", c);
        // onHandleIntent is called directly on the created service, so the download runs on the
        // test thread before the assertions.
        Robolectric.buildService(EpgDownloadService_real.class, intent).create().get().onHandleIntent(intent);

        assertEquals("username=demo&password=demo123", standIns.portal.requests().get(0).query);
        List<Program> guide = AppDatabase.getInstance(context).getChannelsForGroup(c.id, "All").get(0).programs;
        assertEquals(6, guide.size());
        assertEquals("Morning Briefing", guide.get(0).title);
        long hour = 3600_000L;
        // Start times are whole hours: the current time is floored to the hour, so 10:37 gives
        // 10:00, and the first programme starts two hours earlier, at 08:00.
        assertEquals(System.currentTimeMillis() / hour * hour - 2 * hour, guide.get(0).startTime);
        assertEquals(guide.get(0).startTime + hour, guide.get(1).startTime);
        List<Intent> sent = shadowOf((Application) context).getBroadcastIntents();
        assertEquals("com.evrevan.iptv.player.utils.epg_download_completed", sent.get(sent.size() - 1).getAction());
    }
}
