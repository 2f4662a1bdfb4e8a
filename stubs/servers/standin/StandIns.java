/*
 * Part of the stand-in servers (stubs/servers, built with the tests): starts all five stand-ins
 * on loopback (Xtream portal, vendor configuration, M3U parser, VPNGate, YouTube), points the
 * app's one settings place (app.guide.StreamResolver) at them, prints their request logs and
 * stops them. Used by AppHost/HostRun; a test may use it too (start it inside the test, where
 * the app's classes live).
 */
package standin;

import java.io.IOException;
import java.io.PrintStream;

import app.guide.StreamResolver;

public class StandIns {
    public final XtreamPortalServer portal = new XtreamPortalServer();
    public VendorConfigServer vendor;
    public final M3uParserServer m3u = new M3uParserServer();
    public final VpnGateServer vpnGate = new VpnGateServer();
    public final YoutubeServer youtube = new YoutubeServer();

    public static StandIns start() throws IOException {
        StandIns s = new StandIns();
        s.portal.start();
        s.vendor = new VendorConfigServer(StreamResolver::getKeyName, s.portal.url());
        s.vendor.start();
        s.m3u.start();
        s.vpnGate.start();
        s.youtube.start();
        return s;
    }

    /** Points every address the app contacts at the stand-ins. */
    public StandIns pointApp() {
        StreamResolver.endpointUrl = vendor.endpointUrl();
        StreamResolver.m3uParserUrl = m3u.parserUrl();
        StreamResolver.vpnGateUrl = vpnGate.apiUrl();
        StreamResolver.youtubeWatchUrl = youtube.watchUrl();
        return this;
    }

    public StandInServer[] all() {
        return new StandInServer[]{vendor, portal, m3u, vpnGate, youtube};
    }

    public void printRequests(PrintStream out) {
        for (StandInServer server : all()) {
            out.println(server.getClass().getSimpleName() + " " + server.url() + ":");
            for (StandInServer.Logged request : server.requests())
                out.println("  " + request);
        }
        out.println("VpnGateServer tunnel connections: " + vpnGate.tunnelConnections());
    }

    public void stop() {
        for (StandInServer server : all())
            if (server != null)
                server.stop();
    }
}
