package com.evrevan.player.rebrands.connect;

import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;

import com.evrevan.player.rebrands.services.EpgDownloadService_real;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;
import java.util.stream.Collectors;

import app.guide.AppDatabase;
import app.guide.Channel;
import app.guide.ConnectionInfo;
import app.guide.StandInTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The download ends in the signature check, which stays in force: the test host's package is
 * given no signature to verify, so no home screen opens and the test reads the stored rows.
 */
public class ConnectingActivityTest extends StandInTestBase {

    private ConnectingActivity download(ConnectionInfo c) throws Exception {
        // The empty signature array is set before the activity is built, so the check at the end
        // of the download sees it whenever it runs.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures = new Signature[0];
        ConnectingActivity a = Robolectric.buildActivity(ConnectingActivity.class,
                new Intent().putExtra("connectionInfoModel", c)).setup().get();
        ShadowApplication app = shadowOf((Application) context);
        // The wait ends only when both hold: a service has been started, and the loaded
        // connection's timestamp is above zero.
        waitFor(() -> app.peekNextStartedService() != null
                && AppDatabase.getInstance(context).loadConnectionInfo().timestamp > 0);
        Intent service = app.getNextStartedService();
        assertEquals(EpgDownloadService_real.class.getName(), service.getComponent().getClassName());
        assertEquals(c.id, ((ConnectionInfo) service.getParcelableExtra("connectionInfoModel")).id);
        // Null here confirms that the download's end opened no screen, which is what lets the test
        // read the stored rows.
        assertNull(shadowOf(a).getNextStartedActivity());
        return a;
    }

    private void saveOldChannel(ConnectionInfo owner) {
        Channel channel = new Channel();
        // The old channel sets only its connection id and name, so its other fields keep their
        // defaults; these defaults show up in the "0 Old | null 0 | null" row below.
        channel.connectionId = owner.id;
        channel.name = "Old";
        AppDatabase.getInstance(context).saveChannels(List.of(channel));
    }

    /**
     * Formats each channel of the "All" group as "num name | groupName categoryOrder |
     * streamPath", so one list comparison checks order, numbering, grouping and stream path at
     * once.
     */
    private List<String> stored(long connectionId) {
        return AppDatabase.getInstance(context).getChannelsForGroup(connectionId, "All").stream()
                .map(e -> e.channel.num + " " + e.channel.name + " | " + e.channel.groupName + " " + e.channel.categoryOrder
                        + " | " + e.channel.streamPath)
                .collect(Collectors.toList());
    }

    @Test
    public void portalDownloadReplacesTheConnectionsChannels() throws Exception {
        ConnectionInfo other = savePortalConnection("trial", "trial123");
        ConnectionInfo c = savePortalConnection("demo", "demo123");
        saveOldChannel(c);
        saveOldChannel(other);

        ConnectingActivity a = download(c);
        assertEquals("Connecting to demo…", a.text_connecting_to.getText().toString());
        // Cuts each portal request down to its method and action name by dropping everything up to
        // "action=", so a query ending in "action=get_live_streams" becomes "get_live_streams".
        // The expected list fixes the order of the four calls and that live categories go by POST.
        List<String> calls = standIns.portal.requests().stream()
                .map(r -> r.method + " " + r.query.replaceAll(".*action=", "")).collect(Collectors.toList());
        assertEquals(List.of("GET get_vod_categories", "GET get_series_categories", "POST get_live_categories",
                "GET get_live_streams"), calls);
        String form = standIns.portal.requests().get(2).body;
        // The third request is that POST; its multipart body must carry the username field with a
        // Content-Length of 4, the length of "demo".
        assertTrue(form.contains("name=\"username\"\r\nContent-Length: 4\r\n\r\ndemo"));
        // Portal channels keep bare stream ids as paths, and categories are ordered 0, 1, 2 in the
        // order shown, while "Uncategorised" gets 1000.
        assertEquals(List.of(
                "1 World News 24 | News 0 | 1001",
                "2 City Report | News 0 | 1002",
                "3 Football One | Sports 1 | 1003",
                "4 Tennis Live | Sports 1 | 1004",
                "5 Cartoon Time | Kids 2 | 1005",
                "6 Weather Now | Uncategorised 1000 | 1006"), stored(c.id));
        // The other connection's old row survives unchanged, so the replace is limited to the
        // connection that was downloaded.
        assertEquals(List.of("0 Old | null 0 | null"), stored(other.id));
    }

    @Test
    public void playlistDownloadGoesThroughTheParserAndReplacesTheChannels() throws Exception {
        ConnectionInfo c = new ConnectionInfo();
        c.name = "My List";
        c.type = "playlist";
        c.domainUrl = standIns.m3u.playlistUrl("playlist.m3u");
        c.epgUrl = standIns.portal.url() + "/xmltv.php?username=demo&password=demo123";
        AppDatabase.getInstance(context).database.connectionDao().insert(c);
        saveOldChannel(c);

        download(c);
        assertEquals("url=" + c.domainUrl, standIns.m3u.requests().get(0).query);
        String media = standIns.m3u.url() + "/media/50";
        assertEquals(List.of(
                "1 World News 24 | News 0 | " + media + "1.ts",
                "2 City Report | News 0 | " + media + "2.ts",
                "3 Football One | Sports 0 | " + media + "3.ts",
                "4 Music, Loud | Music 0 | " + media + "4.ts",
                "5 Radio Plain |  0 | " + media + "5.ts"), stored(c.id));
    }
}
